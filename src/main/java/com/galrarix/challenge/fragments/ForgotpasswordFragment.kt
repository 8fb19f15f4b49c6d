/*
 * Takes a mobile number with its country code, sends it to the forgot-password endpoint and, on
 * success, moves to the OTP verification screen with that number. When the view is created it
 * wires the click handlers and asks for the SMS read and receive permissions through Dexter. The
 * send button runs isValidate first, and only input that passes reaches callApiForForgotPassword.
 * That method checks connectivity, shows a progress dialog and enqueues the request. Both the
 * success and the failure callbacks hide the progress dialog.
 */
package com.galrarix.challenge.fragments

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
import com.hbb20.CountryCodePicker
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class ForgotpasswordFragment : BaseFragment() {


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.forgot_password_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setClick()

        requireView().findViewById<ImageView>(R.id.imgCloseLogin).setOnClickListener {
            activity?.onBackPressed()
        }
        // Asks for both SMS permissions as one batch, and the listener receives a single report
        // covering both.
        Dexter.withContext(requireActivity())
            .withPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // The report is queried, but no action is taken on the result
                    if (report.areAllPermissionsGranted()) {

                    }

                    if (report.isAnyPermissionPermanentlyDenied) {

                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest?>?,
                    token: PermissionToken
                ) {
                    // Continuing the token skips any custom explanation and lets the request go on
                    // to the system permission prompt.
                    token.continuePermissionRequest()
                }
            }).onSameThread()
            .check()
    }

    private fun setClick() {

        requireView().findViewById<LinearLayout>(R.id.ln_forgot_login).setOnClickListener {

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
        // The untrimmed text is measured, so spaces count toward the minimum: "12345" (5
        // characters) fails, while "123456" or "12345 " passes. The check is on length only, not
        // on digits.
        if (requireView().findViewById<EditText>(R.id.et_forgot_mobno).text.toString().length < 6) {
            getDialogUtil().showDialog("Please enter your mobile number")
            requireView().findViewById<EditText>(R.id.et_forgot_mobno).requestFocus()
            return  false
        }

        else {
            return true
        }

    }


    private fun callApiForForgotPassword() {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        val jsonBody: MutableMap<String, String> = HashMap()

        // The key is the country code with its plus sign joined to the trimmed number, for example
        // "+91" + "9876543210" gives "+919876543210".
        jsonBody["emailOrPhone"] =
            requireView().findViewById<CountryCodePicker>(R.id.ccp_mobNo).selectedCountryCodeWithPlus + requireView().findViewById<EditText>(
                R.id.et_forgot_mobno
            ).text.toString().trim()

        // The progress dialog stays up until one of the two callbacks below hides it.
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().apiService.forgotPassword(jsonBody)
            .enqueue(object : ServiceCallback<CommonResponse>() {
                override fun onSuccess(response: CommonResponse) {
                    // An exception here, including one raised by a null flag or a null message, is
                    // caught and printed. The finally block hides the progress dialog on every
                    // path, including the early return in the else branch.
                    try {
                        // Either of the two success flags counts as success
                        if (response.sucess!! || response.success!!) {

                            // The number is read from the views again, in the same format as the
                            // request key, and passed to the OTP screen under "PhoneNumber".
                            val bundle = Bundle()
                            bundle.putString(
                                "PhoneNumber",
                                requireView().findViewById<CountryCodePicker>(R.id.ccp_mobNo).selectedCountryCodeWithPlus + requireView().findViewById<EditText>(
                                    R.id.et_forgot_mobno
                                ).text.toString().trim()
                            )
                            getNavController().navigate(
                                R.id.navigation_otpverifyforgotpass,
                                bundle
                            )

                        } else {
                            // Shows the server's message when neither flag is true. The return
                            // still runs the finally block.
                            dialogUtil.showDialog(response.message!!)
                            return
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }
                }

                // On failure the dialog is hidden before the error message is shown.
                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error.getMessage())
                }
            })
    }
}
