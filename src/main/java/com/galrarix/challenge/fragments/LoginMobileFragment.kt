/*
 * Collects a mobile number with a country-code picker, checks it, and sends it to a phone login
 * endpoint, then opens OTP verification or account creation depending on the response.
 * onViewCreated reads the "id", "videoUrl" and "isComment" arguments into fields, and the success
 * branches copy them into the bundle for the OTP screen. A tap on the send button runs isValidate
 * and then callApiForMobileLogin. That method checks the network, shows a progress dialog, waits
 * for the Firebase messaging token, and picks the guest or regular endpoint from the "new_post"
 * argument. Each callback path hides the progress dialog.
 */
package com.galrarix.challenge.fragments

import android.os.Bundle
import android.util.Log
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
import com.google.firebase.messaging.FirebaseMessaging
import com.hbb20.CountryCodePicker

class LoginMobileFragment : BaseFragment() {
    /**
     * The JVM setter for this property is named setId.
     */
    @set:JvmName("setId")
    lateinit var id_2: String
    lateinit var videoUrl: String
    /**
     * Stays false when the arguments can't be read, because the catch block below resets only the
     * two strings.
     */
    var isCommented: Boolean = false


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.create_account_mobile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // A missing key makes getString return null, and toString turns that into the text
            // "null". The catch only runs when requireArguments throws because the fragment has no
            // arguments.
            id_2 = requireArguments().getString("id").toString()
            videoUrl = requireArguments().getString("videoUrl").toString()
            isCommented = requireArguments().getBoolean("isComment")
        } catch (e: Exception) {
            id_2 = ""
            videoUrl = ""
        }
        // Listeners are attached after the fields are set, so a click always sees initialised id_2
        // and videoUrl.
        setClick()
    }

    private fun setClick() {
        requireView().findViewById<LinearLayout>(R.id.ln_send).setOnClickListener {
            Log.e("ID URL", "$videoUrl // $id_2")
            if (isValidate())
                callApiForMobileLogin()
        }

        requireView().findViewById<ImageView>(R.id.imgCloseLogin5).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * Returns true only when the trimmed number is 6 to 13 characters long. For example, "12345"
     * fails with the length message, and "  9876543210 " trims to 10 characters and passes.
     */
    private fun isValidate(): Boolean {
        if (requireView().findViewById<EditText>(R.id.Et_MobileNo).text.toString().trim().isEmpty()) {
            dialogUtil.showDialog(resources.getString(R.string.msg_blank_mobile_number))
            requireView().findViewById<EditText>(R.id.Et_MobileNo).requestFocus()
            return false
        } else if (!(requireView().findViewById<EditText>(R.id.Et_MobileNo).text.toString().trim().length in 6..13)) {
            dialogUtil.showDialog("Enter Valid Mobile number")
            requireView().findViewById<EditText>(R.id.Et_MobileNo).requestFocus()
            return false
        }
        return true
    }

    /**
     * Set inside the token callback just before the endpoint is chosen, and read only there.
     */
    lateinit var new_post: String

    private fun callApiForMobileLogin() {
        // With no network, the method returns before the progress dialog is shown, so there is
        // nothing to hide.
        if (!utils!!.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil!!.showDialog(resources.getString(R.string.no_internet))
            return
        }

        var reqBody: MutableMap<String, String> = HashMap()
        // The phone value is the picker's code with a plus sign followed by the trimmed digits.
        // For example, "+91" and "9876543210" give "+919876543210".
        reqBody["phone"] =
            requireView().findViewById<CountryCodePicker>(R.id.ccp_mobile).selectedCountryCodeWithPlus + requireView().findViewById<EditText>(
                R.id.Et_MobileNo).text.toString().trim()
        // The dialog stays visible until a service callback hides it, across both the token fetch
        // and the network call.
        progressDialogUtil!!.showProgressDialog(resources.getString(R.string.please_wait))
        // The request is sent only after the token task finishes. A failed task or a null result
        // sends an empty fcm_token instead of blocking the login.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            reqBody["fcm_token"] = if (task.isSuccessful) task.result ?: "" else ""

            try {
                // arguments!! throws when there are no arguments, and the catch turns that into
                // "false". A missing key gives "null", which also selects the regular branch.
                new_post = arguments!!.getString("new_post").toString()
            } catch (e: java.lang.Exception) {
                new_post = "false"
            }

            // Only the exact string "true" selects the guest endpoint.
            if (new_post == "true") {
                BaseApplication.getDefaultContext().apiService.loginGuestPhone(reqBody)
                    .enqueue(object : ServiceCallback<CommonResponse>() {
                        override fun onFail(error: ServiceError) {
                            progressDialogUtil!!.hideProgressDialog()
                            dialogUtil!!.showDialog(error.message)
                        }

                        override fun onSuccess(response: CommonResponse) {
                            try {
                                // A null success flag throws here. The catch logs it, and finally
                                // still hides the dialog.
                                if (response.success!!) {
                                    // This screen is popped before navigating, so OTP verification
                                    // replaces it on the back stack.
                                    navController!!.popBackStack()
                                    val bundle = Bundle()
                                    bundle.putString("id", id_2)
                                    bundle.putString("videoUrl", videoUrl)
                                    bundle.putString(
                                        "PhoneNumber",
                                        requireView().findViewById<CountryCodePicker>(R.id.ccp_mobile).selectedCountryCodeWithPlus + requireView().findViewById<EditText>(
                                            R.id.Et_MobileNo
                                        ).text.toString().trim()
                                    )
                                    // Only the guest branch passes new_post on to the OTP screen.
                                    bundle.putString("new_post", "true")
                                    bundle.putBoolean("isComment", isCommented)

                                    navController!!.navigate(R.id.navigation_otp_verify, bundle)
                                } else {
                                    // A null message throws here and ends in the same catch block.
                                    dialogUtil!!.showDialog(response.message!!)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                progressDialogUtil!!.hideProgressDialog()
                            }
                        }
                    })

            } else {

                // A failed or unsuccessful login leads to account creation with the entered number
                BaseApplication.getDefaultContext().apiService.loginPhone(reqBody)
                    .enqueue(object : ServiceCallback<CommonResponse>() {
                        // A transport or service error here sends the user to account creation,
                        // not to an error dialog.
                        override fun onFail(error: ServiceError) {
                            progressDialogUtil!!.hideProgressDialog()
                            val bundle = Bundle()
                            bundle.putString("id", "")
                            bundle.putString("name", "")
                            bundle.putString("email", "")
                            bundle.putString("photo", "")
                            // Unlike PhoneNumber on the OTP path, this value carries only the
                            // typed digits without the country code.
                            bundle.putString(
                                "phone", requireView().findViewById<EditText>(R.id.Et_MobileNo)
                                    .text.toString().trim(),
                            )
                            // The name, email, photo and from fields are sent empty, so the
                            // account form starts blank apart from the phone.
                            bundle.putString("from", "")
                            navController!!.navigate(R.id.navigation_createAccount, bundle)
                        }

                        override fun onSuccess(response: CommonResponse) {
                            try {

                                if (response.success!!) {

                                    navController!!.popBackStack()
                                    val bundle = Bundle()
                                    bundle.putString("id", id_2)
                                    bundle.putString("videoUrl", videoUrl)
                                    bundle.putString(
                                        "PhoneNumber",
                                        requireView().findViewById<CountryCodePicker>(R.id.ccp_mobile).selectedCountryCodeWithPlus + requireView().findViewById<EditText>(
                                            R.id.Et_MobileNo
                                        ).text.toString().trim()
                                    )
                                    // This bundle has no new_post entry, which is how the OTP
                                    // screen receives this path apart from the guest path.
                                    bundle.putBoolean("isComment", isCommented)
                                    navController!!.navigate(R.id.navigation_otp_verify, bundle)

                                } else {
                                    // An unsuccessful response builds the same bundle as onFail,
                                    // so both outcomes open account creation the same way.
                                    var bundle = Bundle()
                                    bundle.putString("id", "")
                                    bundle.putString("name", "")
                                    bundle.putString("email", "")
                                    bundle.putString("photo", "")
                                    bundle.putString(
                                        "phone", requireView().findViewById<EditText>(R.id.Et_MobileNo)
                                            .text.toString().trim(),
                                    )
                                    bundle.putString("from", "")
                                    navController!!.navigate(R.id.navigation_createAccount, bundle)

                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } finally {
                                // Runs on every onSuccess path, including the thrown ones, so the
                                // dialog from callApiForMobileLogin never stays open.
                                progressDialogUtil!!.hideProgressDialog()
                            }
                        }
                    })
            }
        }
    }

}
