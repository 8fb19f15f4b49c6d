/*
 * Lets a signed-in user change their password. The back image pops the navigation stack, and the
 * submit row runs isValidate and, only if that passes, callApiForChangePassword. Validation reads
 * the three password fields from the view on every check and stops at the first problem, showing a
 * dialog and focusing that field. The request sends the trimmed current and new passwords with the
 * stored user token and shows a progress dialog until the callback returns. On success the user
 * confirms the server's message and the screen pops back.
 */
package com.galrarix.challenge.fragments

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

class ChangePasswordFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.change_password_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached here because requireView() only works once onCreateView has
        // returned the inflated layout.
        setclick()
    }

    private fun setclick() {
        requireView().findViewById<ImageView>(R.id.img_back_changepass).setOnClickListener {
            navController.popBackStack()
        }
        requireView().findViewById<LinearLayout>(R.id.ln_changepass).setOnClickListener {
            if (isValidate()) {
                callApiForChangePassword()
            }
        }
    }

    /**
     * Checks run in a fixed order and return false at the first failure, so the user sees one
     * message at a time. Lengths are measured after trim, so "  abc12 " has a raw length of 8 but
     * trims to 5 and fails the 6-character minimum.
     */
    private fun isValidate(): Boolean {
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


    //region api on Change Request
    private fun callApiForChangePassword() {
        // The network check runs before the progress dialog is shown, so an offline tap returns
        // with only the no-internet dialog on screen.
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        // Values are trimmed the same way isValidate measured them, so the server receives exactly
        // the strings that passed validation.
        val inputparam: HashMap<String, String> = HashMap()
        inputparam["currentPassword"] =
            requireView().findViewById<EditText>(R.id.et_currentpass).text.toString().trim()
        inputparam["newPassword"] =
            requireView().findViewById<EditText>(R.id.et_newpass).text.toString().trim()

        // This line needs a logged-in user; if sessionManager.userData is null, the !! throws
        // here, before the progress dialog appears.
        val token = strTokenPrefix + sessionManager.userData!!.token
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().apiService.changePassword(
            token,
            inputparam
        ).enqueue(object : ServiceCallback<CommonResponse>() {
            // Both callback paths hide the progress dialog; on this path the service error's
            // message is shown as-is.
            override fun onFail(error: ServiceError) {
                progressDialogUtil.hideProgressDialog()
                dialogUtil.showDialog(error.message)
            }

            override fun onSuccess(t: CommonResponse) {
                try {
                    if (t.success!!) {
                        // The confirmation dialog cannot be cancelled, so after a successful
                        // change the user leaves through its "Yes" button, which pops the back
                        // stack.
                        val builder = AlertDialog.Builder(activity!!)
                        builder.setMessage(t.message!!)
                            .setPositiveButton("Yes") { dialogInterface, i ->
                                navController.popBackStack()
                            }
                        val alertDialog: AlertDialog = builder.create()
                        alertDialog.setCancelable(false)
                        alertDialog.show()
                    } else {
                        // A false success flag keeps the user on this screen with the server's
                        // message.
                        dialogUtil.showDialog(t.message!!)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    progressDialogUtil.hideProgressDialog()
                }
            }

        })
    }
//endregion
}
