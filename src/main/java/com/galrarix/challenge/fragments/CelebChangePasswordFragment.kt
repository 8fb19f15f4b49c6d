/*
 * Lets a signed-in celeb change their password from a form with current, new and repeated password
 * fields. Tapping the submit area runs the isValidate checks, and only if they all pass does
 * callApiForChangePassword send the request. The network call shows a progress dialog before it is
 * queued, and each callback path hides it again. On success, the token returned by the server
 * replaces the one stored in sessionManager, and a confirmation dialog leads back to the previous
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

import java.util.HashMap

class CelebChangePasswordFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.change_password_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setclick()
    }

    /*Set on click listener*/
    private fun setclick() {
        // The back arrow leaves the screen without sending anything.
        requireView().findViewById<ImageView>(R.id.img_back_changepass).setOnClickListener { navController.popBackStack() }
        requireView().findViewById<LinearLayout>(R.id.ln_changepass).setOnClickListener {
            // The request is sent only after every validation rule passes, so no network call is
            // made with bad input.
            if (isValidate) {
                callApiForChangePassword()
            }
        }
    }

    /*Check Validation*/
    private val isValidate: Boolean
        get() {
            // The rules are checked in order and stop at the first failure, which shows a message,
            // focuses the offending field and returns false. For example, an empty current
            // password is reported before a short new one. Every check compares trimmed text.
            if (requireView().findViewById<EditText>(R.id.et_currentpass).text.toString().trim().isEmpty()) {
                dialogUtil.showDialog(R.string.enter_current_password)
                requireView().findViewById<EditText>(R.id.et_currentpass).requestFocus()
                return false
            } else if (requireView().findViewById<EditText>(R.id.et_currentpass).text.toString().trim().length < 6) {
                dialogUtil.showDialog(R.string.password_length)
                requireView().findViewById<EditText>(R.id.et_currentpass).requestFocus()
                return false
            } else if (requireView().findViewById<EditText>(R.id.et_newpass).text.toString().trim().isEmpty()) {
                dialogUtil.showDialog("Please enter your new password")
                requireView().findViewById<EditText>(R.id.et_newpass).requestFocus()
                return false
            } else if (requireView().findViewById<EditText>(R.id.et_newpass).text.toString().trim().length < 6) {
                dialogUtil.showDialog(R.string.password_length)
                requireView().findViewById<EditText>(R.id.et_newpass).requestFocus()
                return false
            } else if (requireView().findViewById<EditText>(R.id.et_repeatpass).text.toString().trim().isEmpty()) {
                dialogUtil.showDialog("Please enter new password again")
                requireView().findViewById<EditText>(R.id.et_repeatpass).requestFocus()
                return false
            } else if (requireView().findViewById<EditText>(R.id.et_repeatpass).text.toString().trim().length < 6) {
                dialogUtil.showDialog(R.string.password_length)
                requireView().findViewById<EditText>(R.id.et_repeatpass).requestFocus()
                return false
            } else if (requireView().findViewById<EditText>(R.id.et_newpass).text.toString().trim() != requireView().findViewById<EditText>(R.id.et_repeatpass).text.toString().trim()) {
                dialogUtil.showDialog(R.string.enter_password_match)
                requireView().findViewById<EditText>(R.id.et_newpass).requestFocus()
                return false
            } else if (requireView().findViewById<EditText>(R.id.et_currentpass).text.toString().trim() == requireView().findViewById<EditText>(R.id.et_newpass).text.toString().trim()) {
                dialogUtil.showDialog("Please enter different password")
                requireView().findViewById<EditText>(R.id.et_newpass).requestFocus()
                return false
            }
            return true
        }

    /*call api for change password*/
    private fun callApiForChangePassword() {
        // Without a network connection the method returns before the progress dialog is shown, so
        // nothing needs hiding.
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        } else {
            // The request body holds only the current and new passwords, both trimmed. The
            // repeated password is used for local validation only.
            val hashMap = HashMap<String, String?>()
            hashMap["currentPassword"] = requireView().findViewById<EditText>(R.id.et_currentpass).text.toString().trim()
            hashMap["newPassword"] = requireView().findViewById<EditText>(R.id.et_newpass).text.toString().trim()
            // The authorization value is strTokenPrefix followed by the stored celeb token.
            val token: String = strTokenPrefix + sessionManager.getCelebData()!!.token.toString()
            // The progress dialog is shown here and is hidden in both onFail and the finally block
            // of onSuccess.
            progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
            BaseApplication.getDefaultContext().getApiService().changePassword(token, hashMap).enqueue(
                    object : ServiceCallback<CommonResponse>() {
                        override fun onFail(error: ServiceError) {
                            progressDialogUtil.hideProgressDialog()
                            dialogUtil.showDialog(error.message)
                        }

                        override fun onSuccess(response: CommonResponse) {
                            try {
                                // Any exception in this block, including one from a non-null
                                // assertion, is printed and swallowed, so the user then sees no
                                // dialog.
                                if (response.success!!) {
                                    if (sessionManager.celebData != null) {
                                        // The token returned by the server replaces the stored
                                        // one, so later requests use the new credential.
                                        sessionManager.celebData!!.token = response.token
                                    }
                                    val alertDialog = AlertDialog.Builder(activity!!)
                                    alertDialog.setMessage(response.message!!)
                                    // Only the positive button leaves the screen. Because the
                                    // dialog is cancelable, dismissing it keeps the user on this
                                    // form.
                                    alertDialog.setPositiveButton("Yes") { dialogInterface: DialogInterface?, i: Int -> navController.popBackStack() }
                                    val dialog = alertDialog.create()
                                    dialog.setCancelable(true)
                                    dialog.show()
                                } else {
                                    dialogUtil.showDialog(response.message!!)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                // Because this is in finally, the progress dialog is hidden
                                // whether the response succeeded, failed or threw.
                                progressDialogUtil.hideProgressDialog()
                            }
                        }
                    }
            )
        }
    }
}
