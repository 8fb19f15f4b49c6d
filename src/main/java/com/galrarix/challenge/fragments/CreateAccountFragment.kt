/*
 * Runs a sign-up screen that either registers an account from typed fields or signs in with a
 * Google or Facebook account. Typed input must pass isValidate. callApiForRegister then posts it
 * with a Firebase messaging token and, on success, moves to the OTP verification destination. Both
 * social flows return through onActivityResult and end in socialLogin, which either stores the
 * session and opens home or copies the profile into the form so the user can finish registering.
 * The shared fields id and from start from the arguments or as empty strings, are overwritten by a
 * successful social sign-in, and are later sent as socialId and registerType.
 */
package com.galrarix.challenge.fragments

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.model.CommonResponse
import com.galrarix.challenge.model.login.LoginResponseModel
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonObject
import com.hbb20.CountryCodePicker
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import org.json.JSONObject
import java.util.HashMap

class CreateAccountFragment : BaseFragment() {

    /**
     * Social account id, sent as socialId on register and forwarded to the OTP screen; it comes
     * from the "id" argument, from a Google or Facebook profile, or is "" when there are no
     * arguments.
     */
    lateinit var id:String
    /**
     * Register type sent as registerType; it is "FACEBOOK" or "GOOGLE" after a social sign-in,
     * otherwise the "from" argument or "".
     */
    lateinit var from:String
    /**
     * Read only from the arguments and forwarded unchanged in the OTP bundle.
     */
    var videoUrl="";

    /**
     * Created in initFacebook; onActivityResult forwards every result to it, so initFacebook must
     * run before any activity result can arrive.
     */
    private lateinit var callbackManager: CallbackManager
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Request code that tags the Google sign-in intent, so onActivityResult can tell its result
     * apart from the Facebook results that arrive through the same method.
     */
    private var RC_SIGN_IN = 3
    private lateinit var gso: GoogleSignInOptions

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.create_account_screen, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are registered before mGoogleSignInClient is assigned; the Google listener
        // reads it only when clicked, which happens after onViewCreated has finished.
        setClick()

        // Without arguments, the lateinit fields still get empty strings, so register later sends
        // an empty socialId and registerType instead of reading uninitialized properties.
        if (arguments!=null) {
            initData()
        }else{
            from=""
            id=""
        }

        initFacebook()

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()

        mGoogleSignInClient = GoogleSignIn.getClient(requireActivity() , gso)

        // Asks for READ_SMS and RECEIVE_SMS at once; both result branches are empty, so the screen
        // behaves the same whether the permissions are granted or denied.
        Dexter.withContext(requireActivity())
            .withPermissions(
                Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // check if all permissions are granted
                    if (report.areAllPermissionsGranted()) {

                    }

                    // check for permanent denial of any permission
                    if (report.isAnyPermissionPermanentlyDenied) {
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken
                ) {
                    // Continues straight to the system dialog without showing a custom rationale
                    // first.
                    token.continuePermissionRequest()
                }

            }).onSameThread().check()
    }


    private fun initFacebook(){
        FacebookSdk.sdkInitialize(context);
        callbackManager = CallbackManager.Factory.create()
        // Registered on the LoginManager singleton; results only reach this callback when
        // onActivityResult hands them to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, object :
            FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult?) {
                // Profile may be null, in which case photo falls back to "".
                val profile= Profile.getCurrentProfile()

                // The "me" request returns the fields listed in parameters; getString throws if id
                // or name is missing, while optString gives "" when the user has not shared an
                // email.
                val request = GraphRequest.newMeRequest(
                    loginResult!!.accessToken
                ) { `object`: JSONObject, response: GraphResponse ->
                    id= `object`.getString("id")
                    from="FACEBOOK"
                    val socialId = `object`.getString("id")
                    val name = `object`.getString("name")
                    val email = `object`.optString("email")
                    val photo=profile?.getProfilePictureUri(500, 500)?.toString() ?: ""

                    // Phone is passed as "" because neither provider supplies one here.
                    socialLogin(socialId,name,email,photo,"","FACEBOOK")
                }
                val parameters = Bundle()
                parameters.putString("fields", "id,name,email,gender,birthday")
                request.setParameters(parameters)
                request.executeAsync()

            }

            override fun onCancel() {
                Log.d("LOGIN_RESPONSE", "CANCEL RESPONSE")
            }

            override fun onError(exception:FacebookException? ) {
                Log.d("LOGIN_RESPONSE", exception!!.message+"")
            }
        })
    }

    /**
     * Requires arguments. It prefills name, email and phone, but the photo is only logged. A
     * missing key makes id, videoUrl or from the text "null", since "" + a null String? yields
     * "null".
     */
    private fun initData(){
        val bundle = requireArguments()
        id=""+bundle.getString("id")
        videoUrl=""+bundle.getString("videoUrl")
        from=""+bundle.getString("from")

        requireView().findViewById<EditText>(R.id.et_username).setText(bundle.getString("name"))
        requireView().findViewById<EditText>(R.id.et_email).setText(bundle.getString("email"))
        requireView().findViewById<EditText>(R.id.et_phnumber).setText(bundle.getString("phone"))

        Log.d("IMAGE_URL", bundle.getString("photo") +"")

    }

    private fun setClick() {

        // The network call happens only when every validation check passes.
        requireView().findViewById<LinearLayout>(R.id.ln_signup).setOnClickListener {
            if (isValidate()) {
                callApiForRegister()
            }

        }

        requireView().findViewById<ImageView>(R.id.tvGoogle).setOnClickListener {
            val signInIntent = mGoogleSignInClient.getSignInIntent()
            // The result comes back through onActivityResult tagged with RC_SIGN_IN.
            startActivityForResult(signInIntent, RC_SIGN_IN)
        }

        requireView().findViewById<ImageView>(R.id.tvFacebook).setOnClickListener {

            // Passing the fragment makes the login result arrive in this fragment's
            // onActivityResult, which relays it to callbackManager.
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
        }


        requireView().findViewById<ImageView>(R.id.imgCloseLogin1).setOnClickListener {
            if (activity != null)
                activity!!.onBackPressed()
        }

        // Clicking password_show_login1 masks the text and swaps in password_hide_login1; the two
        // icons always end up with opposite visibility. Resetting the selection places the cursor
        // after the last character.
        requireView().findViewById<ImageView>(R.id.password_show_login1).setOnClickListener {
            requireView().findViewById<EditText>(R.id.et_password).transformationMethod = PasswordTransformationMethod()
            requireView().findViewById<EditText>(R.id.et_password).setSelection(requireView().findViewById<EditText>(R.id.et_password).text.length)
            requireView().findViewById<ImageView>(R.id.password_hide_login1).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.password_show_login1).visibility = View.GONE
        }
        requireView().findViewById<ImageView>(R.id.password_hide_login1).setOnClickListener {
            // A null transformation method shows the password as plain text.
            requireView().findViewById<EditText>(R.id.et_password).transformationMethod = null
            requireView().findViewById<EditText>(R.id.et_password).setSelection(requireView().findViewById<EditText>(R.id.et_password).text.length)
            requireView().findViewById<ImageView>(R.id.password_hide_login1).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.password_show_login1).visibility = View.VISIBLE
        }

    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows its message and
     * focuses that field. For example, name "Ana" with password "abc12" fails the length check and
     * returns false, and the email is never examined. Phone is only checked for being non-empty.
     */
    private fun isValidate(): Boolean {
        if (requireView().findViewById<EditText>(R.id.et_username).text.toString().trim().isEmpty()) {
            dialogUtil.showDialog(R.string.msg_blank_name)
            requireView().findViewById<EditText>(R.id.et_username).requestFocus()
            return false
        } else if (requireView().findViewById<EditText>(R.id.et_password).text.toString().trim().isEmpty()) {

            dialogUtil.showDialog(R.string.enter_password)
            requireView().findViewById<EditText>(R.id.et_password).requestFocus()
            return false
        } else if (requireView().findViewById<EditText>(R.id.et_password).text.toString().trim().length < 6) {
            dialogUtil.showDialog(R.string.password_length)
            requireView().findViewById<EditText>(R.id.et_password).requestFocus()
            return false
        } else if (requireView().findViewById<EditText>(R.id.et_email).text.toString().trim().isEmpty()) {
            dialogUtil.showDialog(R.string.msg_blank_email)
            requireView().findViewById<EditText>(R.id.et_email).requestFocus()
            return false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(requireView().findViewById<EditText>(R.id.et_email).text.toString().trim()).matches()) {
            dialogUtil.showDialog(R.string.msg_valid_email_address)
            requireView().findViewById<EditText>(R.id.et_email).requestFocus()
            return false
        } else if (requireView().findViewById<EditText>(R.id.et_phnumber).text.toString().trim().isEmpty()) {
            dialogUtil.showDialog(R.string.msg_blank_phone_number)
            requireView().findViewById<EditText>(R.id.et_phnumber).requestFocus()
            return false
        }
        return true
    }

    private fun callApiForRegister() {
        // Without a network connection it shows a dialog and returns before any progress dialog is
        // shown.
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        val params = HashMap<String, String>()
        params["email"] = requireView().findViewById<EditText>(R.id.et_email).text.toString().trim()
        params["password"] = requireView().findViewById<EditText>(R.id.et_password).text.toString().trim()
        // Every account created through this form gets the fixed role "JURY".
        params["role"] = "JURY"
        params["username"] = requireView().findViewById<EditText>(R.id.et_username).text.toString().trim()
        // The country code with its plus sign is joined directly to the digits, so "+91" and
        // "9876543210" become "+919876543210".
        params["phone"] = requireView().findViewById<CountryCodePicker>(R.id.ccPicker).selectedCountryCodeWithPlus +requireView().findViewById<EditText>(R.id.et_phnumber).text.toString().trim()
        params["registerType"]=from
        params["socialId"]=id
        // The progress dialog opens before the token fetch; both onFail and the finally block in
        // onSuccess close it.
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        // The token fetch is asynchronous, so the request is sent only after it completes; a
        // failed or null token is sent as "".
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener { tokenTask ->
            params["fcm_token"] = if (tokenTask.isSuccessful) tokenTask.result ?: "" else ""
            BaseApplication.getDefaultContext().apiService.register(params).enqueue(object : ServiceCallback<CommonResponse>() {
                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error.message)
                }

                override fun onSuccess(response: CommonResponse) {
                    try {
                        // success is checked first; when it is true, sucess is never read. A null
                        // value reached by !! throws, the catch below swallows it, and the screen
                        // stays as it is while finally closes the progress dialog.
                        if (response.success!! || response.sucess!!) {
                            // This screen is popped before navigating, so going back from OTP
                            // verification skips it.
                            navController.popBackStack()
                            val bundle = Bundle()
                            // The phone number is rebuilt from the current views rather than
                            // reused from params.
                            bundle.putString("PhoneNumber", requireView().findViewById<CountryCodePicker>(R.id.ccPicker).selectedCountryCodeWithPlus +requireView().findViewById<EditText>(R.id.et_phnumber).text.toString().trim())
                            bundle.putString("id",id)
                            bundle.putString("videoUrl",videoUrl)
                            navController.navigate(R.id.navigation_otp_verify, bundle)

                        } else {
                            dialogUtil.showDialog(response.message!!)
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

    /**
     * Every result goes to the Facebook callbackManager; only RC_SIGN_IN is also passed to the
     * Google handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // login callbacks
        callbackManager.onActivityResult(requestCode, resultCode, data)

        if(requestCode==RC_SIGN_IN){
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled, which ends in the logs
     * and a "Login Failed" toast. On success, id and from are set before socialLogin runs.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)

            id=account.id.toString()
            from="GOOGLE"

            // A null photoUrl is sent as "" rather than as the text "null" that toString would
            // produce.
            if(account.photoUrl !=null) {
                socialLogin(
                    account.id.toString(),
                    account.displayName.toString(),
                    account.email.toString(),
                    account.photoUrl.toString(),
                    "",
                    "GOOGLE"
                )
            }else{
                socialLogin(
                    account.id.toString(),
                    account.displayName.toString(),
                    account.email.toString(),
                    "",
                    "",
                    "GOOGLE"
                )
            }

        } catch (e: ApiException) {

            Log.e("LOGIN_ACCOUNT3" , "signInResult:failed code=" + e.statusCode)
            Log.e("LOGIN_ACCOUNT4" , "signInResult:failed code=" + e.message)
            Log.e("LOGIN_ACCOUNT6" , "signInResult:failed code=" + e)

            Toast.makeText(requireActivity(), "Login Failed", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Sends only socialId, email, registerType and fcm_token. Name, email and phone are used only
     * to prefill the form when the server does not complete a login, leaving the user to finish
     * through the register button.
     */
    internal fun socialLogin(socialId:String, name:String,email:String,photo:String,phone:String,from:String) {

        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        val params = HashMap<String, String>()
        params["socialId"] = socialId

        params["email"]=email
        params["registerType"]=from
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener { tokenTask ->
            params["fcm_token"] = if (tokenTask.isSuccessful) tokenTask.result ?: "" else ""
            BaseApplication.getDefaultContext().apiService.socialLogin(params).enqueue(object : ServiceCallback<LoginResponseModel>() {
                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    // The fragment's view may already be gone when this callback runs; the ?.
                    // calls then skip filling the form.
                    view?.findViewById<EditText>(R.id.et_username)?.setText(name)
                    view?.findViewById<EditText>(R.id.et_email)?.setText(email)
                    view?.findViewById<EditText>(R.id.et_phnumber)?.setText(phone)
                }

                override fun onSuccess(response: LoginResponseModel) {
                    try {
                        // On success the returned user data is stored and home opens with the back
                        // stack cleared.
                        if (response.success!!) {
                            val jsonObject = JsonObject()
                            jsonObject.addProperty("token", FirebaseMessaging.getInstance().getToken().toString())

                            sessionManager.setUserData(response.data)
                            screenManager.openHomeScreenWithClearRecent()

                        }else {
                            // The form is filled from the profile so the user can register; id and
                            // from keep the values set by the social sign-in.
                            requireView().findViewById<EditText>(R.id.et_username).setText(name)
                            requireView().findViewById<EditText>(R.id.et_email).setText(email)
                            requireView().findViewById<EditText>(R.id.et_phnumber).setText(phone)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // Runs on every path through onSuccess, so the progress dialog never stays
                        // open after a reply.
                        progressDialogUtil.hideProgressDialog()
                    }
                }
            })
        }
    }


}
