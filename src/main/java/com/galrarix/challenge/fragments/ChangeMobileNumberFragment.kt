/*
 * Lets the user replace the account phone number, where each number is a country code from its own
 * picker plus typed digits. The form is checked when the go button is tapped and then sent with
 * the session token to the changePhone endpoint. Full numbers are built by joining the picker's
 * code, with its plus sign, to the digits. On a reply counted as success the stored user's phone
 * is replaced, and a dialog shows the server message, whose Ok button pops back. Otherwise the
 * message or error is shown, and the progress dialog opened before the call is hidden in each
 * callback path.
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
import com.hbb20.CountryCodePicker

class ChangeMobileNumberFragment:BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
       return inflater.inflate(R.layout.change_moble_number_screen,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setClick()
    }

    private fun setClick()
    {
        // The back icon leaves without sending anything.
        requireView().findViewById<ImageView>(R.id.back_changeNo).setOnClickListener{
            navController.popBackStack()
        }
        // The request is only sent when isValidate returns true.
        requireView().findViewById<LinearLayout>(R.id.ln_go).setOnClickListener{
            if (isValidate())
            {
                callApiForChangeMobileNoPassword()
            }

        }
    }

    /**
     * Checks stop at the first failure, showing a dialog and focusing the field at fault. Lengths
     * count the raw characters without trimming, so five digits fail while six spaces pass. The
     * last check compares code plus digits, so "+1" with "5551234" and "+44" with "5551234" are
     * different numbers and pass.
     */
    private fun isValidate():Boolean
    {
        if (requireView().findViewById<EditText>(R.id.tv_currentNumber).text.toString().length < 6) {
            dialogUtil.showDialog("Enter Your Current Number")
            requireView().findViewById<EditText>(R.id.tv_currentNumber).requestFocus()
            return false
        }
        else if (requireView().findViewById<EditText>(R.id.tv_newNumber).text.toString().length < 6) {
            dialogUtil.showDialog("Enter Your New Number")
            requireView().findViewById<EditText>(R.id.tv_newNumber).requestFocus()
            return false
        }
        else if ("${requireView().findViewById<CountryCodePicker>(R.id.ccp_currentNo).selectedCountryCodeWithPlus}${requireView().findViewById<EditText>(R.id.tv_currentNumber).text}" == "${requireView().findViewById<CountryCodePicker>(R.id.ccp_newNo).selectedCountryCodeWithPlus}${requireView().findViewById<EditText>(R.id.tv_newNumber).text}")
        {
            dialogUtil.showDialog("Enter New Number To Change")
            requireView().findViewById<EditText>(R.id.tv_newNumber).requestFocus()
            return false
        }
        else{
            return true
        }


    }

    private fun callApiForChangeMobileNoPassword()
    {
        // Returns before the progress dialog is shown when there is no network.
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        // Each value is the picker's code with plus followed by the trimmed digits, for example
        // "+91" and " 9876543210" give "+919876543210".
        val objData = HashMap<String,String>()
        objData["currentPhone"]= requireView().findViewById<CountryCodePicker>(R.id.ccp_currentNo).selectedCountryCodeWithPlus+(requireView().findViewById<EditText>(R.id.tv_currentNumber).text.toString().trim())
        objData["newPhone"]=requireView().findViewById<CountryCodePicker>(R.id.ccp_newNo).selectedCountryCodeWithPlus+(requireView().findViewById<EditText>(R.id.tv_newNumber).text.toString().trim())


        // The authorization value is the token prefix joined directly to the stored token.
        val auth = strTokenPrefix + sessionManager.userData!!.token
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().apiService.changePhone(auth,objData)
            .enqueue(object : ServiceCallback<CommonResponse>() {
                override fun onSuccess(resData: CommonResponse) {
                    try {
                        // A true value in either the sucess or the success flag counts as success;
                        // success is only read when sucess is false.
                        if (resData.sucess!! || resData.success!!) {
                            val userData = sessionManager.userData
                            // The stored phone is rebuilt from the picker and the field as they
                            // stand now, rather than read from objData, in the same
                            // code-plus-trimmed-digits form.
                            userData!!.phone=requireView().findViewById<CountryCodePicker>(R.id.ccp_newNo).selectedCountryCodeWithPlus+(requireView().findViewById<EditText>(R.id.tv_newNumber).text.toString().trim())
                            sessionManager.userData = userData!!
                            val alertDialog = AlertDialog.Builder(requireActivity())
                            alertDialog.setMessage(resData.message!!)
                            // Only Ok pops back; cancelling the dialog leaves this screen open.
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
