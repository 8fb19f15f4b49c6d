/*
 * Lets the user enter a four-digit one-time code, one digit per box, and sends it with the phone
 * number to the verify endpoint. On success it routes the user according to the arguments passed
 * in. Arguments are read in onViewCreated and kept in fields that the later network callbacks use.
 * A code arrives either by typing, where each box hands focus to the next, or through OtpReader
 * calling otpReceived, which fills the boxes. Both network calls first check connectivity, show a
 * progress dialog, fetch the Firebase messaging token asynchronously and send the request only
 * inside that callback; every response hides the dialog again.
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
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonObject

class OtpVerifyFragment : BaseFragment(), OTPListener {

    /**
     * Phone number the code was sent to; it holds " " until onViewCreated replaces it from the
     * arguments, and it is sent as "phone" in both requests.
     */
    var strMobile: String = " "
    @set:JvmName("setId")
    lateinit var id_2: String
    lateinit var videoUrl: String
    /**
     * Comes from the "isComment" argument and is false when that key is absent; after verification
     * it sends the user to the challenge screen instead of the video terms screen.
     */
    var isCommented: Boolean = false
    /**
     * Assigned only inside the verify success callback, from the "new_post" argument.
     */
    lateinit var new_post: String
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.otp_verify_screen, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        initialize()
        setClick()
        // The listeners are attached before these fields are filled. This works because they read
        // the fields only when a later edit, click or received code fires them.
        strMobile = arguments!!.getString("PhoneNumber").toString()
        id_2 = arguments!!.getString("id").toString()
        videoUrl = arguments!!.getString("videoUrl").toString()
        isCommented = arguments!!.getBoolean("isComment")
        Log.e("OTPVERIFY", strMobile)
        // Registers this fragment as the listener for codes sent to this number; see otpReceived.
        OtpReader.bind(this, strMobile)
    }

    private fun initialize() {
        requireView().findViewById<EditText>(R.id.edtOne).requestFocus()
        // Each digit box moves focus on to the next one once a digit is typed
        requireView().findViewById<EditText>(R.id.edtOne).addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // count is the number of characters just inserted, so a single typed digit moves
                // focus on while a deletion (count 0) leaves it in place.
                if(count==1){
                    requireView().findViewById<EditText>(R.id.edtTwo)
                        .requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        requireView().findViewById<EditText>(R.id.edtTwo).addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(count==1){
                    requireView().findViewById<EditText>(R.id.edtThree)
                        .requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        requireView().findViewById<EditText>(R.id.edtThree).addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(count==1){
                    requireView().findViewById<EditText>(R.id.edtFour)
                        .requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        requireView().findViewById<EditText>(R.id.edtFour).addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(count==1){
                    requireView().findViewById<EditText>(R.id.edtFour)
                        .requestFocus()
                }
                // Every edit that leaves the last box filled runs validation. Because
                // otpReceived fills this box last, a complete auto-read code is submitted without
                // a tap.
                if (!s.isNullOrBlank() && isValidate()) {
                    callApiForVerifyOTP()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * Wires the close icon to back navigation, the verify button to validation followed by
     * verification, and the resend text to a new code request.
     */
    private fun setClick() {
        requireView().findViewById<ImageView>(R.id.imgCloseLogin2).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<LinearLayout>(R.id.ln_verify).setOnClickListener {
            if (isValidate()) {
                callApiForVerifyOTP()
            }
        }
        requireView().findViewById<TextView>(R.id.txtResendOTP).setOnClickListener {
            callApiForResendOTP()
        }
    }

    /**
     * Requests a new code for strMobile; the code boxes are neither read nor cleared here.
     */
    private fun callApiForResendOTP() {
        if (!getUtils().isNetworkStatusAvialable(requireActivity())) {
            getDialogUtil().showDialog(resources.getString(R.string.no_internet))
            return
        }
        val map = HashMap<String?, String?>()
        map["phone"] = strMobile
        getProgressDialogUtil().showProgressDialog(resources.getString(R.string.please_wait))
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            map["fcm_token"] = if (task.isSuccessful) task.result ?: "" else ""
            Log.e("RequestBody", "Req" + map)
            BaseApplication.getDefaultContext().getApiService().resendOTP(map)
                .enqueue(object : ServiceCallback<CommonResponse>() {
                    override fun onSuccess(response: CommonResponse) {
                        try {
                            // If either success flag is true, the code counts as sent; otherwise
                            // the server message is shown in a dialog.
                            if (response.sucess!! || response.success!!) {
                                Toast.makeText(context,
                                    "Otp sent to your registered phone number", Toast.LENGTH_SHORT).show()
                            } else {
                                getDialogUtil().showDialog(response.message!!)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            // Runs after both branches and after any exception, so the progress
                            // dialog is hidden once a response arrives.
                            getProgressDialogUtil().hideProgressDialog()
                        }
                    }

                    override fun onFail(error: ServiceError) {
                        getProgressDialogUtil().hideProgressDialog()
                        getDialogUtil().showDialog(error.message)
                    }
                })
        }
    }

    /**
     * Returns true only when all four boxes hold a non-blank character after trimming; otherwise
     * it shows the enter-code dialog. Because the last box's watcher calls this, typing there
     * while an earlier box is still empty also shows the dialog.
     */
    private fun isValidate(): Boolean {
        if (!(requireView().findViewById<EditText>(R.id.edtOne).text.toString()
                .trim().isNotEmpty() &&
                    requireView().findViewById<EditText>(R.id.edtTwo).text.toString()
                .trim().isNotEmpty() &&
                    requireView().findViewById<EditText>(R.id.edtThree).text.toString()
                .trim().isNotEmpty() &&
                    requireView().findViewById<EditText>(R.id.edtFour).text.toString()
                .trim().isNotEmpty())
        ) {
            getDialogUtil().showDialog(R.string.enter_otp)
            return false
        } else {
            return true
        }
    }

    private fun callApiForVerifyOTP() {
        if (!getUtils().isNetworkStatusAvialable(requireActivity())) {
            getDialogUtil().showDialog(resources.getString(R.string.no_internet))
            return
        }
        val map = HashMap<String?, String?>()
        map["phone"] = strMobile
        // The code is the four trimmed boxes joined in order, so boxes holding 4, 8, 2 and 1 give
        // "4821".
        map["otp"] = (requireView().findViewById<EditText>(R.id.edtOne).text.toString().trim() +
                requireView().findViewById<EditText>(R.id.edtTwo).text.toString().trim() +
                requireView().findViewById<EditText>(R.id.edtThree).text.toString().trim() +
                requireView().findViewById<EditText>(R.id.edtFour).text.toString().trim())
        getProgressDialogUtil().showProgressDialog(resources.getString(R.string.please_wait))
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            map["fcm_token"] = if (task.isSuccessful) task.result ?: "" else ""
            BaseApplication.getDefaultContext().getApiService().verifyOTP(map)
                .enqueue(object : ServiceCallback<VerifyOTPResponseModel>() {
                    override fun onSuccess(response: VerifyOTPResponseModel) {
                        try {
                            val jsonObject = JsonObject()
                            jsonObject.addProperty(
                                "token",
                                FirebaseMessaging.getInstance().token.toString())
                            val userData = response.data
                            // Pops this screen off the back stack before the user data is saved,
                            // so any further navigation starts from the screen beneath it.
                            getNavController().popBackStack()
                            getSessionManager().setUserData(userData)
                            try {
                                // An absent key yields the text "null", which falls to the else
                                // branch just as "false" does; the catch covers requireArguments
                                // throwing when the fragment has no arguments.
                                new_post = requireArguments().getString("new_post").toString()
                            }catch (e: Exception){
                                new_post = "false"
                            }
                            if(new_post == "true"){
                                // Returns to the new post destination and keeps it on the stack,
                                // since inclusive is false.
                                getNavController().popBackStack(R.id.nav_new_post, false)
                            }else {

                                val bundle = Bundle()
                                bundle.putString("id", id_2)
                                bundle.putString("videoUrl", videoUrl)
                                // Both the id and the video URL must hold real values, neither
                                // empty nor "null", for the user to continue to a challenge;
                                // otherwise the user lands on the home screen with recents
                                // cleared.
                                if (id_2 != "" && id_2 != "null" && videoUrl != "null" && videoUrl != "") {
                                    if (!isCommented) {
                                        getNavController().navigate(R.id.navigation_ChallangeVideoTerms,
                                            bundle
                                        )

                                    } else {
                                        getNavController().navigate(R.id.navigation_challenge)
                                    }

                                } else {
                                    getScreenManager().openHomeScreenWithClearRecent()
                                }
                            }
                        } catch (e: Exception) {
                            // Any exception while reading the response or navigating is only
                            // logged, and the finally block still hides the progress dialog.
                            e.printStackTrace()
                        } finally {
                            getProgressDialogUtil().hideProgressDialog()
                        }
                    }

                    override fun onFail(error: ServiceError) {
                        getProgressDialogUtil().hideProgressDialog()
                        getDialogUtil().showDialog(error.message)
                        // A failed verification clears all four boxes and returns focus to the
                        // first, so a new code can be typed from the start.
                        requireView().findViewById<EditText>(R.id.edtOne).text.clear()
                        requireView().findViewById<EditText>(R.id.edtTwo).text.clear()
                        requireView().findViewById<EditText>(R.id.edtThree).text.clear()
                        requireView().findViewById<EditText>(R.id.edtFour).text.clear()
                        requireView().findViewById<EditText>(R.id.edtOne).requestFocus()
                    }
                })
        }
    }

    /**
     * Called by OtpReader with the message text. A null text, or one shorter than four characters,
     * throws and is silently ignored, which leaves the boxes untouched. For example, "Your code is
     * 4821" fills the boxes with 4, 8, 2 and 1 in order.
     */
    override fun otpReceived(messageText: String?) {

        try {
            // The code is taken from the last four characters of the message
            val otp = messageText!!.substring(messageText.length - 4)
            requireView().findViewById<EditText>(R.id.edtOne).setText(""+otp.toCharArray()[0])
            requireView().findViewById<EditText>(R.id.edtTwo).setText(""+otp.toCharArray()[1])
            requireView().findViewById<EditText>(R.id.edtThree).setText(""+otp.toCharArray()[2])
            requireView().findViewById<EditText>(R.id.edtFour).setText(""+otp.toCharArray()[3])
        } catch (ignored: Exception) {
        }
    }
}
