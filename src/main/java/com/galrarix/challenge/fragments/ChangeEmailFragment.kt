/*
 * Lets the user replace the account email. The current email is prefilled from the stored session
 * user, and the form is checked when the go button is tapped. A form that passes is sent with the
 * session token to the changeEmail endpoint. onViewCreated wires the clicks and fills the field,
 * so both need the inflated view. On a successful reply the stored user's email is overwritten
 * with the new email that was sent, and a dialog shows the server message, whose Ok button pops
 * back. A failed reply or call shows a message instead, and the progress dialog opened before the
 * request is closed on every callback path.
 */
package com.galrarix.challenge.fragments

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.model.CommonResponse
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError

class ChangeEmailFragment:BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ):View {
        return inflater.inflate(R.layout.change_email_screen,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setclick()
        getEmail()
    }

    private fun getEmail()
    {
        // Prefills the current-email field from the session user; the !! throws if no user is
        // stored, so this screen needs a logged-in session.
        requireView().findViewById<TextView>(R.id.et_currentemail).text="${sessionManager.userData!!.email}"

    }
    private fun setclick()
    {
        // The back icon leaves without sending anything.
        requireView().findViewById<ImageView>(R.id.img_change_email).setOnClickListener{
            navController.popBackStack()
        }
        // The request is only sent when every check in isValidate passes.
        requireView().findViewById<LinearLayout>(R.id.ln_go).setOnClickListener{
            if (isValidate())
            {
                callApiForChangeEmail()
            }
        }

    }

    private fun isValidate():Boolean
    {
        if (requireView().findViewById<TextView>(R.id.et_currentemail).text.toString().trim().isEmpty()) {
            dialogUtil.showDialog("Please enter your current email")
            requireView().findViewById<TextView>(R.id.et_currentemail).requestFocus()
            return false
        }
        else if (!Patterns.EMAIL_ADDRESS.matcher(requireView().findViewById<TextView>(R.id.et_currentemail).text.toString().trim())
                .matches()
        ) {
            dialogUtil.showDialog(R.string.msg_valid_email_address)
            requireView().findViewById<TextView>(R.id.et_currentemail).requestFocus()
            return false
        }
        else if (requireView().findViewById<EditText>(R.id.et_newemail).text.toString().trim().isEmpty()) {
            dialogUtil.showDialog("Please enter your new email")
            requireView().findViewById<EditText>(R.id.et_newemail).requestFocus()
            return false
        }
        else if (!Patterns.EMAIL_ADDRESS.matcher(requireView().findViewById<EditText>(R.id.et_newemail).text.toString().trim())
                .matches()
        ) {
            dialogUtil.showDialog(R.string.msg_valid_email_address)
            requireView().findViewById<EditText>(R.id.et_newemail).requestFocus()
            return false
        }
        else  if (requireView().findViewById<TextView>(R.id.et_currentemail).text.toString().trim() == requireView().findViewById<EditText>(R.id.et_newemail).text.toString().trim())
        {
            dialogUtil.showDialog("Your new and current email can not be same")
            requireView().findViewById<EditText>(R.id.et_newemail).requestFocus()
            return false

        }
        else
        {
            return true
        }

    }

    private fun callApiForChangeEmail()
    {
        // Returns before the progress dialog is shown, so no spinner is left open when there is no
        // network.
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        // The body carries the same trimmed values that isValidate checked.
        val objData = HashMap<String,String>()
        objData["currentEmail"]= requireView().findViewById<TextView>(R.id.et_currentemail).text.toString().trim()
        objData["newEmail"]=requireView().findViewById<EditText>(R.id.et_newemail).text.toString().trim()

        // The authorization value is the token prefix joined directly to the stored token.
        val auth = strTokenPrefix + sessionManager.userData!!.token
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().apiService.changeEmail(auth, objData)
            .enqueue(object : ServiceCallback<CommonResponse>() {
                override fun onSuccess(resData: CommonResponse) {
                    try {
                        // A null success flag throws here; the catch below absorbs it, and the
                        // finally still hides the progress dialog.
                        if (resData.success!!) {

                            val userData = sessionManager.userData
                            // The new email is the value that was sent in the request. It is
                            // written back through `sessionManager` so later screens see the
                            // change.
                            userData!!.email=objData["newEmail"]!!
                            sessionManager.userData = userData!!
                            // The session is already updated at this point, so a missing view only
                            // skips the dialog, and the finally still runs.
                            if (view == null) {
                                return
                            }
                            val alertDialog = AlertDialog.Builder(requireActivity())
                            alertDialog.setMessage(resData.message!!)
                            // Only Ok pops back; cancelling the dialog dismisses it and leaves
                            // this screen open.
                            alertDialog.setPositiveButton("Ok") { dialog, which ->
                                navController.popBackStack()
                            }

                            val dialog = alertDialog.create()
                            dialog.setCancelable(true)
                            dialog.show()

                        } else {
                            dialogUtil.showDialog(resData.message!!)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }
                }

                // The progress dialog is closed before the error message is shown.
                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error.message)
                }
            })
    }


}
