/*
 * Presents an email-and-password sign-in screen that also offers Google and Facebook sign-in, and
 * sends the user on once the server accepts the login. Arguments read in onViewCreated (id_2,
 * videoUrl, isCommented, and later new_post) decide where a successful email login lands: the
 * new-post screen, the challenge terms screen, the challenge screen, or home with the back stack
 * cleared. Each login path first fetches the device's Firebase messaging token, adds it to the
 * request map, and only then enqueues the server call, so the progress dialog stays up across both
 * asynchronous steps. Social logins the server does not accept go to account creation, carrying
 * the profile data gathered from the provider. Google and Facebook results arrive through
 * onActivityResult, which relies on onViewCreated having already built callbackManager and
 * mGoogleSignInClient.
 */
package com.galrarix.challenge.fragments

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
import android.widget.TextView
import android.widget.Toast

import androidx.navigation.Navigation

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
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

class LoginFragment : BaseFragment() {
    /**
     * Target id from the arguments; an empty value sends a successful email login to home instead
     * of the challenge screens. JVM callers see its setter as setId.
     */
    @set:JvmName("setId")
    var id_2 = ""
    /**
     * Read from the "isComment" argument; when true and id_2 is set, a successful login opens the
     * challenge screen instead of the terms screen.
     */
    var isCommented: Boolean = false
    /**
     * Request code passed with the Google sign-in intent and compared in onActivityResult; results
     * with any other code skip the Google handling.
     */
    private var RC_SIGN_IN = 3
    private lateinit var gso: GoogleSignInOptions
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Assigned only inside the argument-reading try block, then forwarded with id_2 to the terms
     * screen.
     */
    lateinit var videoUrl: String
    /**
     * Set only after a successful email login, from the "new_post" argument, or "false" when that
     * read throws.
     */
    lateinit var new_post: String
    /**
     * Created in initFacebook and given every activity result, so the callback registered with
     * LoginManager can fire.
     */
    private lateinit var callbackManager: CallbackManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mView = inflater.inflate(R.layout.login_screen_layout, container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws when the fragment has no arguments, and the catch then leaves
        // id_2 empty so login falls back to home. A missing key instead turns into the text "null"
        // through toString, which is not empty.
        try {
            id_2 = requireArguments().getString("id").toString()
            videoUrl = requireArguments().getString("videoUrl").toString()
            isCommented = requireArguments().getBoolean("isComment")
            Log.e("ID", ">>>$id_2")
        } catch (e: Exception) {
            id_2 = ""
        }
        // Uses requireView, so it has to run here, once the view exists.
        setClick()
        // Set up Facebook login
        initFacebook()
        // Set up Google sign-in
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()
        mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)
    }

    private fun setClick() {
        // The show and hide icons form a pair with only one visible at a time. This one reapplies
        // the masking transformation, swaps to the other icon and puts the cursor back at the end
        // of the text so typing continues after the last character.
        requireView().findViewById<ImageView>(R.id.password_show_login)
                .setOnClickListener {
                    requireView().findViewById<EditText>(R.id.edtPassword).transformationMethod =
                            PasswordTransformationMethod()
                    requireView().findViewById<EditText>(R.id.edtPassword)
                            .setSelection(requireView().findViewById<EditText>(R.id.edtPassword).text.length)
                    requireView().findViewById<ImageView>(R.id.password_hide_login).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.password_show_login).visibility = View.GONE
                }
        requireView().findViewById<ImageView>(R.id.password_hide_login)
                .setOnClickListener {
                    // A null transformation shows the password as plain text; the icon swap is the
                    // mirror of the handler above.
                    requireView().findViewById<EditText>(R.id.edtPassword).transformationMethod = null
                    requireView().findViewById<EditText>(R.id.edtPassword)
                            .setSelection(requireView().findViewById<EditText>(R.id.edtPassword).text.length)
                    requireView().findViewById<ImageView>(R.id.password_hide_login).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.password_show_login).visibility = View.VISIBLE
                }
        requireView().findViewById<ImageView>(R.id.imgCloseLogin)
                .setOnClickListener { activity?.onBackPressed() }

        requireView().findViewById<TextView>(R.id.tv_forgotpass).setOnClickListener {
            // Both fields are emptied before leaving, so they are blank when the user comes back
            // to this screen.
            requireView().findViewById<EditText>(R.id.edtEmail).text.clear()
            requireView().findViewById<EditText>(R.id.edtPassword).text.clear()
            navController.navigate(R.id.navigation_forgotpassword)
        }
        requireView().findViewById<TextView>(R.id.tv_createacc).setOnClickListener {
            requireView().findViewById<EditText>(R.id.edtEmail).text.clear()
            requireView().findViewById<EditText>(R.id.edtPassword).text.clear()
            navController.navigate(R.id.navigation_createAccount)
        }
        requireView().findViewById<LinearLayout>(R.id.linearSignIn).setOnClickListener {
            // The server is called only after every local check passes; isValidate has already
            // shown a message when it returns false.
            if (isValidate()) {
                callApiForLogin()
            }
        }
        requireView().findViewById<ImageView>(R.id.tvGoogle)
                .setOnClickListener {
                    val signInIntent = mGoogleSignInClient.signInIntent
                    // The chosen account comes back through onActivityResult under RC_SIGN_IN.
                    startActivityForResult(signInIntent, RC_SIGN_IN)
                }
        requireView().findViewById<ImageView>(R.id.tvFb)
                .setOnClickListener {
                    // The outcome is delivered through callbackManager to the callback registered
                    // in initFacebook.
                    LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
                }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows its message and
     * focuses the offending field. For example, "a@b" passes the blank check but fails the
     * pattern, because Patterns.EMAIL_ADDRESS needs a dot in the domain part.
     */
    private fun isValidate(): Boolean {
        if (requireView().findViewById<EditText>(R.id.edtEmail).text
                        .toString().trim()
                        .isEmpty()) {
            dialogUtil.showDialog(R.string.msg_blank_email)
            requireView().findViewById<EditText>(R.id.edtEmail).requestFocus()
            return false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(
                        requireView().findViewById<EditText>(R.id.edtEmail).text
                                .toString()
                                .trim())
                        .matches()) {
            dialogUtil.showDialog(R.string.msg_valid_email_address)
            requireView().findViewById<EditText>(R.id.edtEmail).requestFocus()
            return false
        } else if (requireView().findViewById<EditText>(R.id.edtPassword).text
                        .toString().trim()
                        .isEmpty()) {
            dialogUtil.showDialog(R.string.enter_password)
            requireView().findViewById<EditText>(R.id.edtPassword).requestFocus()
            return false
        } else if (requireView().findViewById<EditText>(R.id.edtPassword).text.length < 6) {
            dialogUtil.showDialog(R.string.password_length)
            requireView().findViewById<EditText>(R.id.edtPassword).requestFocus()
            return false
        }
        return true
    }

    private fun callApiForLogin() {
        // Checked before any dialog is shown, so an offline tap leaves no progress dialog to hide.
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        val input_email: HashMap<String?, String> = HashMap()
        input_email["email"] = requireView().findViewById<EditText>(R.id.edtEmail).text.toString().trim()
        input_email["password"] =
                requireView().findViewById<EditText>(R.id.edtPassword).text.toString().trim()
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        // The request is enqueued only inside this listener, so it always carries an fcm_token
        // key; a failed or null token is sent as an empty string.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { tokenTask ->
            input_email["fcm_token"] = if (tokenTask.isSuccessful) tokenTask.result ?: "" else ""
            BaseApplication.getDefaultContext().apiService.login(input_email).enqueue(object : ServiceCallback<LoginResponseModel>() {
                // Hides the progress dialog before showing the error, because onSuccess's finally
                // block never runs on this path.
                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error.message)
                }

                override fun onSuccess(response: LoginResponseModel) {
                    try {
                        // A null success flag throws here; the outer catch only prints it, and
                        // finally still hides the dialog.
                        if (response.success!!) {
                            JsonObject().addProperty("token", FirebaseMessaging.getInstance().token.toString())
                            val sessionModel = response.data
                            try {
                                // The session is stored before any navigation, so the next screen
                                // already sees the logged-in user.
                                sessionManager.setUserData(sessionModel)
                                try {
                                    new_post = requireArguments().getString("new_post").toString()
                                } catch (e: Exception) {
                                    new_post = "false"
                                }
                                // Routing priority: a "true" new_post wins, then an empty id_2
                                // goes home, and otherwise isCommented picks between the terms
                                // screen and the challenge screen.
                                if (new_post == "true") {
                                    // Pops back to the new-post destination and keeps it, rather
                                    // than opening a fresh copy.
                                    navController.popBackStack(R.id.nav_new_post, false)
                                } else if (id_2 == "") {
                                    screenManager.openHomeScreenWithClearRecent()
                                } else {
                                    if (!isCommented) {
                                        // The login screen is popped first, so Back from the terms
                                        // screen does not return here.
                                        navController.popBackStack()
                                        val bundle = Bundle()
                                        bundle.putString("id", id_2)
                                        bundle.putString("videoUrl", videoUrl)
                                        navController.navigate(R.id.navigation_ChallangeVideoTerms, bundle)
                                    } else navController.navigate(R.id.navigation_challenge)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                dialogUtil.showDialog("")
                            }
                        } else {
                            // The server answered but refused the login; its message is shown, and
                            // a null message throws into the outer catch.
                            dialogUtil.showDialog(response.message!!)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // Runs on every onSuccess outcome, including exceptions, so the progress
                        // dialog is always hidden.
                        progressDialogUtil.hideProgressDialog()
                    }
                }
            })
        }
    }

    private fun initFacebook() {
        // The SDK is initialised before the callback manager is created and the LoginManager
        // callback registered.
        FacebookSdk.sdkInitialize(context)
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult?> {
            override fun onSuccess(loginResult: LoginResult?) {
                val profile = Profile.getCurrentProfile()
                // Requests the user's own graph data with the granted token; getString throws if
                // id or name is missing, while optString turns a missing email into an empty
                // string.
                val request = GraphRequest.newMeRequest(loginResult!!.accessToken) { `object`, response ->
                    val id = `object`.getString("id")
                    val name = `object`.getString("name")
                    val email = `object`.optString("email")
                    // The 500 by 500 picture comes from the current Profile, which can be null,
                    // giving an empty URL.
                    val image_url = profile?.getProfilePictureUri(500, 500)?.toString() ?: ""
                    // Facebook supplies no phone number, so an empty one is passed to socialLogin.
                    socialLogin(id, name, email, image_url, "", "FACEBOOK")
                }
                val parameters = Bundle()
                parameters.putString("fields", "id,name,email,gender,birthday")
                request.parameters = parameters
                request.executeAsync()
            }

            override fun onCancel() {
                Log.d("LOGIN_RESPONSE", "CANCEL RESPONSE")
            }

            override fun onError(exception: FacebookException) {
                Log.d("LOGIN_RESPONSE", exception.message + "")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the Facebook callback manager first, which handles only its own
        // requests; the Google path then runs only for RC_SIGN_IN.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val task: Task<GoogleSignInAccount?> = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount?>) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which lands in
            // the catch and shows the failure toast.
            val account: GoogleSignInAccount? = completedTask.getResult(ApiException::class.java)
            // A null photo URL is sent as an empty string, not the text "null" that toString would
            // give.
            if (account!!.photoUrl != null) {
                socialLogin(account.id.toString(), account.displayName.toString(), account.email.toString(), account.photoUrl.toString(), "", "GOOGLE")
            } else {
                socialLogin(account.id.toString(), account.displayName.toString(), account.email.toString(), "", "", "GOOGLE")
            }
        } catch (e: ApiException) {
            Log.e("LOGIN_ACCOUNT5", "signInResult:failed code=" + e.statusCode)
            Log.e("LOGIN_ACCOUNT6", "signInResult:failed code=" + e.message)
            Log.e("LOGIN_ACCOUNT6", "signInResult:failed code=$e")
            Toast.makeText(requireActivity(), "Login Failed", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only socialId, email and registerType are sent to the server; name, image_url and phoneno
     * are kept just for the registration bundle built when the server does not accept the account.
     */
    fun socialLogin(id: String, name: String, email: String, image_url: String, phoneno: String, fromSocialLogin: String) {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        val params: HashMap<String, String> = HashMap()
        params["socialId"] = id
        params["email"] = email
        params["registerType"] = fromSocialLogin
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        FirebaseMessaging.getInstance().token.addOnCompleteListener { tokenTask ->
            params["fcm_token"] = if (tokenTask.isSuccessful) tokenTask.result ?: "" else ""
            BaseApplication.getDefaultContext().apiService.socialLogin(params).enqueue(object : ServiceCallback<LoginResponseModel>() {
                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    // The controller is looked up from the activity's navigation host rather than
                    // this fragment.
                    val controller = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                    // Unknown social account: continue to registration with the collected profile data
                    try {
                        val mBundle = Bundle()
                        mBundle.putString("id", id)
                        mBundle.putString("name", name)
                        mBundle.putString("email", email)
                        mBundle.putString("photo", image_url)
                        mBundle.putString("phone", phoneno)
                        mBundle.putString("from", fromSocialLogin)
                        controller.navigate(R.id.navigation_createAccount, mBundle)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onSuccess(response: LoginResponseModel) {
                    try {
                        if (response.success!!) {
                            // On acceptance the session is saved and home opens with recent
                            // screens cleared, whatever arguments this screen received.
                            val token = JsonObject()
                            token.addProperty("token", FirebaseMessaging.getInstance().token.toString())
                            sessionManager.setUserData(response.data)
                            screenManager.openHomeScreenWithClearRecent()
                        } else {
                            // A refused social login follows the same registration route as
                            // onFail, with the same bundle keys.
                            val controller = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                            val mBundle = Bundle()
                            mBundle.putString("id", id)
                            mBundle.putString("name", name)
                            mBundle.putString("email", email)
                            mBundle.putString("photo", image_url)
                            mBundle.putString("phone", phoneno)
                            mBundle.putString("from", fromSocialLogin)
                            controller.navigate(R.id.navigation_createAccount, mBundle)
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
}
