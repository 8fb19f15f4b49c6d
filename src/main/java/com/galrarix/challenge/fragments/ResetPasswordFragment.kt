/*
 * Lets a user set a new password once an OTP has been verified, for either a phone number or an
 * e-mail identifier. The identifier comes from the "PhoneNumber" argument. After the two password
 * fields pass validation, one of two near-identical request builders is chosen by whether the
 * identifier contains "@". Each builder checks connectivity, shows a progress dialog and enqueues
 * an asynchronous reset call. Its callback hides the progress dialog and then shows either the
 * server's message as an error or a confirmation dialog that navigates to the matching login
 * screen.
 */
package com.galrarix.challenge.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog

import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.model.CommonResponse
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError


class ResetPasswordFragment : BaseFragment() {

    /**
     * Replaced in onViewCreated before any click listener is attached, so the request builders
     * never see this initial value.
     */
    var strMobile: String = " "
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reset_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the argument is missing, toString on the null result yields the text "null", which
        // has no "@" and so goes down the phone path.
        strMobile = this.requireArguments().getString("PhoneNumber").toString()
        setClick()
    }


    private fun setClick() {
        requireView().findViewById<LinearLayout>(R.id.ln_resetpass).setOnClickListener {
            // Nothing is sent unless validation passes; only then is the endpoint variant picked.
            if (isValidate()) {
                // An identifier containing "@" is treated as an e-mail address
                if (strMobile.contains("@")) {
                    callApiForResetEmailPassword()
                } else {
                    callApiForResetPassword()
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.backReset).setOnClickListener{
            // The back arrow defers to the activity's own back handling and does nothing while the
            // fragment is detached.
            if(activity != null){
                activity?.onBackPressed()
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows a dialog and focuses the
     * offending field. Values are compared after trimming, so "abc " and "abc" count as matching.
     */
    private fun isValidate(): Boolean {
        if (requireView().findViewById<EditText>(R.id.et_newpass).text.toString().trim().isEmpty()) {
            dialogUtil.showDialog("Enter New Password")
            requireView().findViewById<EditText>(R.id.et_newpass).requestFocus()
            return false
        }
        if (requireView().findViewById<EditText>(R.id.et_repeatpass).text.toString().trim().isEmpty()) {
            dialogUtil.showDialog("Enter Repeat Password")
            requireView().findViewById<EditText>(R.id.et_repeatpass).requestFocus()
            return false
        }
        if (requireView().findViewById<EditText>(R.id.et_newpass).text.toString().trim() != requireView().findViewById<EditText>(R.id.et_repeatpass).text.toString().trim()) {
            dialogUtil.showDialog(R.string.enter_password_match)
            requireView().findViewById<EditText>(R.id.et_repeatpass).requestFocus()
            return false
        }
        return true
    }

    private fun callApiForResetPassword() {
        if (!utils!!.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        // The form body carries the OTP-verified flag, the phone identifier and the non-celebrity
        // flag, which route the reset to the phone account.
        val map: MutableMap<String, String> = HashMap()
        map["otpVerified"] = "true"
        map["phone"] = strMobile
        map["isCelebrity"] = "false"

        // The repeat field is sent; after validation it equals the trimmed new-password field.
        map["newPassword"] = requireView().findViewById<EditText>(R.id.et_repeatpass).text.toString().trim()

        // Every callback path hides this dialog: onFail does so directly, and onSuccess does so in
        // its finally block, even after the early return.
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().getApiService()!!.forgotResetPassword(map).enqueue(object : ServiceCallback<CommonResponse>() {

            public override fun onFail(error: ServiceError) {
                progressDialogUtil.hideProgressDialog()
                dialogUtil.showDialog(error.message)
            }

            public override fun onSuccess(response: CommonResponse) {
                try {
                    // The response counts as a failure only when both flags are false; either flag
                    // being true is treated as success.
                    if (!response.sucess!! && !response.success!!) {
                        dialogUtil.showDialog(response.message!!)
                        return
                    }
                    val builder = AlertDialog.Builder(activity!!)
                    builder.setMessage(response.message!!)
                        .setPositiveButton("ok") { di: DialogInterface?, i: Int ->
                            navController.popBackStack(R.id.navigation_forgotpassword, false)
                            navController.navigate(R.id.navigation_login)
                        }
                    val dialog = builder.create()
                    // Dismissing the dialog without pressing OK leaves the user on this screen.
                    dialog.setCancelable(true)
                    dialog.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    progressDialogUtil.hideProgressDialog()
                }
            }
        })
    }

    /**
     * Works like the phone variant but sends the identifier under "email" with isCelebrity "true".
     */
    private fun callApiForResetEmailPassword() {
        if (!utils!!.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        val map: MutableMap<String, String> = HashMap()
        map["otpVerified"] = "true"
        map["email"] = strMobile
        map["isCelebrity"] = "true"
        map["newPassword"] = requireView().findViewById<EditText>(R.id.et_repeatpass).text.toString().trim()

        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().getApiService()!!.forgotResetPassword(map).enqueue(object : ServiceCallback<CommonResponse>() {

            public override fun onFail(error: ServiceError) {
                progressDialogUtil.hideProgressDialog()
                dialogUtil.showDialog(error.message)
            }

            public override fun onSuccess(response: CommonResponse) {
                try {
                    if (!response.sucess!! && !response.success!!) {
                        dialogUtil.showDialog(response.message!!)
                        return
                    }
                    val builder = AlertDialog.Builder(activity!!)
                    builder.setMessage(response.message!!)
                        .setPositiveButton("ok") { di: DialogInterface?, i: Int ->
                            navController.popBackStack(R.id.navigation_forgotpassword_celebrity, false)
                            navController.navigate(R.id.navigation_celeb_login)
                        }
                    val dialog = builder.create()
                    dialog.setCancelable(true)
                    dialog.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    progressDialogUtil.hideProgressDialog()
                }
            }
        })
    }
}
