/*
 * Drives the four-box one-time-code screen of the forgot-password flow, where the identifier is
 * either a phone number or an email. onViewCreated reads the identifier, labels the screen, wires
 * box focus and clicks, and binds OtpReader so an incoming message can fill the boxes. The digits
 * go from the boxes into a verify call, chosen by whether the identifier contains "@". Success
 * navigates to the reset-password destination with the same identifier, and failure clears the
 * boxes. Resend uses the forgot-password call for emails and the resend-OTP call for phones, and
 * each callback hides the progress dialog its request opened.
 */
package com.galrarix.challenge.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.model.CommonResponse
import com.galrarix.challenge.model.VerifyOTPResponseModel
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.galrarix.challenge.utils.OTPListener
import com.galrarix.challenge.utils.OtpReader

/**
 * Implements OTPListener so OtpReader can deliver message text to otpReceived.
 */
class OtpVerifyForgotPassFragment : BaseFragment(),
    OTPListener {
    /**
     * Holds the phone number or email taken from the arguments; every branch in this class picks
     * the email or phone endpoint by testing it for "@".
     */
    var strMobile = " "

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_otp_verify_forgot_pass, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The argument is read under "PhoneNumber" even for emails. If it is absent, toString on
        // the null result yields the text "null", which has no "@", so the phone path is taken.
        strMobile = requireArguments().getString("PhoneNumber").toString()
        // Appends "mail" or "phone" to whatever text the layout already gives textView6, so the
        // label only reads well if the layout text ends in a way that fits either word.
        if (strMobile.contains("@")) {
            requireView().findViewById<TextView>(R.id.textView6).text = requireView().findViewById<TextView>(R.id.textView6).text.toString() + "mail"
        }
        else{
            requireView().findViewById<TextView>(R.id.textView6).text = requireView().findViewById<TextView>(R.id.textView6).text.toString() + "phone"
        }
        // Both setup steps look up views through requireView, so they must run here, after the
        // view exists, and not in onCreateView.
        initialize()
        setClick()
        // Passes this fragment to OtpReader as the OTPListener, together with the string argument
        // as given; received text arrives in otpReceived.
        OtpReader.bind(this, "50351")
    }





    /**
     * Focuses the first box and chains the boxes so that each single typed character moves focus
     * one box to the right, while the fourth box triggers submission.
     */
    private fun initialize() {
        requireView().findViewById<EditText>(R.id.fp_edtOne).requestFocus()
        requireView().findViewById<EditText>(R.id.fp_edtOne).addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // count is the number of characters just inserted, so a deletion (count 0) or a
                // two-character paste (count 2) leaves focus where it is.
                if (count == 1) {
                    requireView().findViewById<EditText>(R.id.fp_edtTwo).requestFocus()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        requireView().findViewById<EditText>(R.id.fp_edtTwo).addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (count == 1) {
                    requireView().findViewById<EditText>(R.id.fp_edtThree).requestFocus()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        requireView().findViewById<EditText>(R.id.fp_edtThree).addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (count == 1) {
                    requireView().findViewById<EditText>(R.id.fp_edtFour).requestFocus()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        requireView().findViewById<EditText>(R.id.fp_edtFour).addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (count == 1) {
                    requireView().findViewById<EditText>(R.id.fp_edtFour).requestFocus()
                }
                // Every edit that leaves the fourth box filled re-checks all four boxes. When they
                // are all filled it submits, to the email or phone endpoint depending on "@".
                if (!s.isNullOrBlank() && isValidate()) {
                    if (strMobile.contains("@")) {
                        // This contains email
                        callApiForVerifyEmailOTP()
                    }
                    else {
                        callApiForVerifyOTP()
                    }
                }


            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }



    /**
     * Wires close, verify and resend; verify repeats the fourth box's check so the user can also
     * submit by tapping.
     */
    private fun setClick() {
        requireView().findViewById<ImageView>(R.id.imgCloseLogin1).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<LinearLayout>(R.id.fp_ln_verify).setOnClickListener {
            if (isValidate()) {
                if (strMobile.contains("@")) {
                    callApiForVerifyEmailOTP()
                } else {
                    callApiForVerifyOTP()
                }
            }
        }
        // For an email identifier the forgot-password request is sent again to get a new code; for
        // a phone the dedicated resend call is used.
        requireView().findViewById<TextView>(R.id.fp_txtResendOTP).setOnClickListener {
            if (strMobile.contains("@")){
                callApiForForgotPassword()
            }else{
                // this is not an email
                callApiForResendOTP()
            }

        }
    }

    /**
     * Returns true only when all four boxes have non-blank text. Otherwise it shows the enter_otp
     * dialog as a side effect, which also happens when the fourth box is filled while an earlier
     * box is still empty.
     */
    private fun isValidate(): Boolean {
        if (requireView().findViewById<EditText>(R.id.fp_edtOne).text.toString().trim().isNotEmpty()
                && requireView().findViewById<EditText>(R.id.fp_edtTwo).text.toString().trim().isNotEmpty()
                && requireView().findViewById<EditText>(R.id.fp_edtThree).text.toString().trim().isNotEmpty()
                && requireView().findViewById<EditText>(R.id.fp_edtFour).text.toString().trim().isNotEmpty()) {
            return true
        }
        dialogUtil.showDialog(R.string.enter_otp)
        return false
    }

    /**
     * Verifies a phone OTP: it checks connectivity, builds the body, shows the progress dialog and
     * enqueues the request, whose callback must hide the dialog again.
     */
    private fun callApiForVerifyOTP() {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        val requestBody: MutableMap<String, String> = HashMap()
        requestBody["phone"] = strMobile
        // Joins the trimmed boxes in order, so boxes holding 4, 7, 0 and 2 send "4702".
        requestBody["otp"] = requireView().findViewById<EditText>(R.id.fp_edtOne).text.toString().trim() +
                requireView().findViewById<EditText>(R.id.fp_edtTwo).text.toString().trim() +
                requireView().findViewById<EditText>(R.id.fp_edtThree).text.toString().trim() +
                requireView().findViewById<EditText>(R.id.fp_edtFour).text.toString().trim()
        // Logs the body with the "otp" key removed, so only the phone entry appears.
        Log.e("RequestBody", "Req" + (requestBody - "otp").toString())
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().apiService.verifyOTP(requestBody).enqueue(object :
            ServiceCallback<VerifyOTPResponseModel>() {
            override fun onFail(error: ServiceError) {
                progressDialogUtil.hideProgressDialog()
                dialogUtil.showDialog(error.message)
                // The response can arrive after the view is gone, and without this check
                // requireView would throw.
                if (view == null) return
                // Clearing leaves the fourth box blank, so its watcher's isNullOrBlank guard stops
                // the clear from resubmitting.
                requireView().findViewById<EditText>(R.id.fp_edtOne).text.clear()
                requireView().findViewById<EditText>(R.id.fp_edtTwo).text.clear()
                requireView().findViewById<EditText>(R.id.fp_edtThree).text.clear()
                requireView().findViewById<EditText>(R.id.fp_edtFour).text.clear()
                requireView().findViewById<EditText>(R.id.fp_edtOne).requestFocus()
            }

            // Passes the identifier on under the same "PhoneNumber" key. A navigation exception is
            // printed rather than thrown, and finally hides the progress dialog on either path.
            override fun onSuccess(response: VerifyOTPResponseModel) {
                try {
                    val bundle = Bundle()
                    bundle.putString("PhoneNumber", strMobile)
                    navController.navigate(R.id.navigation_resetpassword, bundle)

                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    progressDialogUtil.hideProgressDialog()
                }
            }
        })
    }

    /**
     * Follows the same flow as callApiForVerifyOTP but sends the identifier under "email" to the
     * email verify endpoint.
     */
    private fun callApiForVerifyEmailOTP() {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        val requestBody: MutableMap<String, String> = HashMap()
        requestBody["email"] = strMobile
        requestBody["otp"] = requireView().findViewById<EditText>(R.id.fp_edtOne).text.toString().trim() +
                requireView().findViewById<EditText>(R.id.fp_edtTwo).text.toString().trim() +
                requireView().findViewById<EditText>(R.id.fp_edtThree).text.toString().trim() +
                requireView().findViewById<EditText>(R.id.fp_edtFour).text.toString().trim()
        Log.e("RequestBody", "Req" + (requestBody - "otp").toString())
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().apiService.verifyEmailOTP(requestBody).enqueue(object :
            ServiceCallback<VerifyOTPResponseModel>() {
            override fun onFail(error: ServiceError) {
                progressDialogUtil.hideProgressDialog()
                dialogUtil.showDialog(error.message)
                if (view == null) return
                requireView().findViewById<EditText>(R.id.fp_edtOne).text.clear()
                requireView().findViewById<EditText>(R.id.fp_edtTwo).text.clear()
                requireView().findViewById<EditText>(R.id.fp_edtThree).text.clear()
                requireView().findViewById<EditText>(R.id.fp_edtFour).text.clear()
                requireView().findViewById<EditText>(R.id.fp_edtOne).requestFocus()
            }

            override fun onSuccess(response: VerifyOTPResponseModel) {
                try {
                    val bundle = Bundle()
                    bundle.putString("PhoneNumber", strMobile)
                    navController.navigate(R.id.navigation_resetpassword, bundle)

                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    progressDialogUtil.hideProgressDialog()
                }
            }
        })
    }

    /**
     * Requests a new SMS code for the phone identifier and leaves the boxes untouched.
     */
    private fun callApiForResendOTP() {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        val requestBody: MutableMap<String, String> = HashMap()
        requestBody["phone"] = strMobile
        Log.e("RequestBody", "Req" + requestBody.toString())
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().apiService.resendOTP(requestBody).enqueue(object :
            ServiceCallback<CommonResponse>() {
            override fun onFail(error: ServiceError) {
                progressDialogUtil.hideProgressDialog()
                dialogUtil.showDialog(error.message)
            }

            override fun onSuccess(response: CommonResponse) {
                try {
                    // The error dialog shows only when both flags are false. The return still runs
                    // finally, so the progress dialog is hidden. If either flag is null, !!
                    // throws, the catch prints the exception, and neither the dialog nor the toast
                    // appears.
                    if (!response.sucess!! && !response.success!!) {
                        dialogUtil.showDialog(response.message!!)
                        return
                    } else {
                        Toast.makeText(
                            context,
                            "Otp sent to your registered phone number",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    progressDialogUtil.hideProgressDialog()
                }
            }
        })
    }

    /**
     * Receives message text from OtpReader and fills the four boxes from its last four characters.
     */
    override fun otpReceived(messageText: String?) {
        Log.e("fd", "messageTextt received")
        try {
            // The OTP is the last four characters of the message
            val otpnum=messageText!!.substring(messageText.length - 4)
            // For "Your code is 5821" the last four characters are "5821", so the boxes get 5, 8,
            // 2 and 1 in turn. Each setText inserts one character, so the watchers move focus
            // along, and filling the fourth box submits the code because the first three are
            // already filled. Null text, or text shorter than four characters, throws inside the
            // try and is swallowed.
            requireView().findViewById<EditText>(R.id.fp_edtOne).setText(""+otpnum.toCharArray()[0])
            requireView().findViewById<EditText>(R.id.fp_edtTwo).setText(""+otpnum.toCharArray()[1])
            requireView().findViewById<EditText>(R.id.fp_edtThree).setText(""+otpnum.toCharArray()[2])
            requireView().findViewById<EditText>(R.id.fp_edtFour).setText(""+otpnum.toCharArray()[3])
        } catch (e: Exception) {
            // Messages that don't carry an OTP are ignored
        }
    }

    /**
     * Re-sends the forgot-password request, which serves here as the email resend. The body
     * carries the identifier under "emailOrPhone" and "isCelebrity" set to the string "true".
     */
    private fun callApiForForgotPassword() {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        val requestBody: MutableMap<String, String> = HashMap()
        requestBody["emailOrPhone"] = strMobile
        requestBody["isCelebrity"]="true"
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().apiService.forgotPassword(requestBody)
            .enqueue(object : ServiceCallback<CommonResponse>() {
                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error.message)
                }

                override fun onSuccess(response: CommonResponse) {
                    try {
                        // Uses the same success check and progress handling as
                        // callApiForResendOTP, with an email-specific toast.
                        if (!response.sucess!! && !response.success!!) {
                            dialogUtil.showDialog(response.message!!)
                            return
                        } else {
                            Toast.makeText(
                                context,
                                "Otp sent to your registered email address",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }
                }
            })
    }

}
