/*
 * Lets the signed-in user change their stored name. The field starts with the session user's
 * username. Tapping the confirm view validates the input and posts it to the server. On success,
 * the new name is written back into the session before the user returns to the previous screen.
 * sessionManager.userData is shared between the prefill, the request and the success callback, and
 * each of them force-unwraps it.
 */
package com.galrarix.challenge.fragments.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.model.CommonResponse
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import kotlinx.android.synthetic.main.fragment_change_full_name.*

class ChangeFullNameFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_change_full_name, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setClick()

        // Prefilling assumes a logged-in user, because userData is force-unwrapped.
        et_fullname.setText(sessionManager.userData!!.username)
    }

    private fun setClick() {
        ln_changefullname.setOnClickListener {
            if (isValidate())
                callApiForUpdateName()
        }

        img_change_fullname.setOnClickListener { navController.popBackStack() }
    }

    private fun isValidate(): Boolean {
        // The trim makes whitespace-only input count as empty, so "   " has length 0 and is
        // rejected.
        if (et_fullname.text.toString().trim().length == 0) {
            dialogUtil.showDialog("Please enter your name")
            et_fullname.requestFocus()
            return false
        }
        return true
    }

    private fun callApiForUpdateName() {
        if (!utils.isNetworkStatusAvialable(activity!!)) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
        } else {
            val full_name = et_fullname.text.toString().trim()
            // The request sends the base fragment's token prefix followed by the stored token.
            val token = strTokenPrefix + sessionManager.userData!!.token
            val user_id = sessionManager.userData!!.id.toString()

            // Both callback paths hide this progress dialog: onFail does it directly and onSuccess
            // does it in finally.
            progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))

            val call = BaseApplication.getDefaultContext().apiService.changefullname(token, user_id, full_name)
            call.enqueue(object : ServiceCallback<CommonResponse>() {
                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error.message)
                }

                override fun onSuccess(response: CommonResponse) {
                    try {
                        if (response.success!!) {
                            val user = sessionManager.userData
                            // The name is read from the field again, and the user object is
                            // reassigned to userData so the session keeps the change.
                            user!!.username = et_fullname.text.toString().trim()
                            sessionManager.userData = user
                            val alertDialog = AlertDialog.Builder(activity!!)
                            alertDialog.setMessage(response.message!!)
                            // Only tapping Ok pops back. Cancelling the dialog leaves the user on
                            // this screen.
                            alertDialog.setPositiveButton("Ok") { dialog, which -> navController.popBackStack() }
                            val alert = alertDialog.create()
                            alert.setCancelable(true)
                            alert.show()
                        } else {
                            dialogUtil.showDialog(response.message!!)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }
                }

            })
        }
    }
}
