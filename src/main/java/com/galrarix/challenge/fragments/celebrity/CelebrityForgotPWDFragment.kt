/*
 * Lets a celebrity user ask for a password reset by email or phone. When the view is created, it
 * wires the back, close and send clicks and asks for SMS read and receive permissions through
 * Dexter. Send checks the single input and the network, shows a progress dialog, and posts the
 * value with isCelebrity set to true to forgotPassword. On success it navigates to the OTP
 * verification destination, passing the input as "PhoneNumber"; otherwise it shows the server
 * message.
 */
package com.galrarix.challenge.fragments.celebrity

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.model.CommonResponse
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import java.util.HashMap

class CelebrityForgotPWDFragment: BaseFragment() {

    /**
     * This only inflates the layout; all view lookups wait until onViewCreated, because
     * requireView() is not usable before this returns.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_celebrity_forgot_p_w_d, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setClick relies on requireView(), so it must run after the view exists.
        setClick()
        requireView().findViewById<ImageView>(R.id.imgCloseLogin).setOnClickListener {
            activity?.onBackPressed()

        }

        // Requests the SMS permissions each time the view is created; onSameThread delivers the
        // listener callbacks on the calling thread.
        Dexter.withContext(requireActivity())
            .withPermissions(
                Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                    }
                    if (report.isAnyPermissionPermanentlyDenied) {
                    }
                }
                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>?,
                    token: PermissionToken
                ) {
                    // Continuing the token lets the system permission dialog appear without a
                    // custom rationale first.
                    token.continuePermissionRequest()
                }
            }).onSameThread().check()
    }

    private fun setClick() {
        requireView().findViewById<LinearLayout>(R.id.ln_forgot_login).setOnClickListener {
            // Returns to the previous destination in the navigation graph.
            getNavController().popBackStack()
        }
        requireView().findViewById<LinearLayout>(R.id.forgot_ln_send).setOnClickListener {
            if (isValidate()) {
                callApiForForgotPassword()
            }
        }
        requireView().findViewById<ImageView>(R.id.imgCloseLogin).setOnClickListener {
            activity?.onBackPressed()

        }

    }
    private fun isValidate(): Boolean {
        // Only blankness after trimming is checked, so "   " fails and focus moves back to the
        // field.
        if (requireView().findViewById<EditText>(R.id.et_forgot_mobno).text.toString().trim().isEmpty()) {
            getDialogUtil().showDialog("Please enter your email")
            requireView().findViewById<EditText>(R.id.et_forgot_mobno).requestFocus()
            return false
        }
        return true

    }

    private fun callApiForForgotPassword() {
        // Returns before the progress dialog is shown, so none is left open when offline.
        if (!getUtils().isNetworkStatusAvialable(requireActivity())) {
            getDialogUtil().showDialog(resources.getString(R.string.no_internet))
            return
        }
        val urlParams = HashMap<String, String>()
        urlParams["emailOrPhone"] = requireView().findViewById<EditText>(R.id.et_forgot_mobno).text.toString().trim()
        // Sent as the string "true" because the map holds only strings.
        urlParams["isCelebrity"] = "true"
        getProgressDialogUtil().showProgressDialog(resources.getString(R.string.please_wait))

        BaseApplication.getDefaultContext().apiService.forgotPassword(urlParams)
            .enqueue(object : ServiceCallback<CommonResponse>() {
                override fun onFail(error: ServiceError) {
                    getProgressDialogUtil().hideProgressDialog()
                    getDialogUtil().showDialog(error.message)
                }

                override fun onSuccess(response: CommonResponse) {
                    try {
                        // Either flag being true counts as success; success is read only when
                        // sucess is false.
                        if (response.sucess!! || response.success!!) {
                            val bundle = Bundle()
                            // The input is read again from the field when the response arrives,
                            // not captured when the request was sent.
                            bundle.putString("PhoneNumber",requireView().findViewById<EditText>(R.id.et_forgot_mobno).text.toString().trim())
                            getNavController(). navigate(R.id.navigation_otpverifyforgotpass, bundle)
                        } else {
                            getDialogUtil().showDialog(response.message!!)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // Runs after either branch and after a caught exception, so a success
                        // callback always hides the progress dialog.
                        getProgressDialogUtil().hideProgressDialog()
                    }
                }
            })
    }

}
