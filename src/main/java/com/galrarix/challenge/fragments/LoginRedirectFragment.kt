/*
 * Runs a sign-in screen that offers email and password, Google and Facebook login. Every path ends
 * in a backend call whose success stores the returned user data in the session and closes the
 * screen. onViewCreated attaches the click handlers, registers the Facebook callback and builds
 * the Google client. Email login validates the fields and then calls the login endpoint. Google
 * and Facebook first get an identity from their SDK, through onActivityResult or the Graph
 * callback, and pass it to socialLogin. Every network call first waits for a Firebase messaging
 * token and attaches an empty one if the lookup fails.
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
import androidx.navigation.NavController
import androidx.navigation.Navigation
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
import com.galrarix.challenge.model.login.LoginResponseModel
import com.galrarix.challenge.model.login.UserDataLogin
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
import org.json.JSONObject
import java.util.Arrays

class LoginRedirectFragment : BaseFragment() {
    /**
     * Request code for the Google sign-in intent. onActivityResult compares against it to pick the
     * Google result out of all results, including Facebook's.
     */
    private var RC_SIGN_IN = 3
    private lateinit var gso: GoogleSignInOptions
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Created in initFacebook and given every activity result, so the Facebook LoginManager can
     * deliver its outcome to the callback registered there.
     */
    private lateinit var callbackManager: CallbackManager
    lateinit var videoUrl: String
    /**
     * The setter of this property is exposed to Java under the name setId.
     */
    @set:JvmName("setId")
    var id_2: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_login_redirect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setClick()
        initFacebook()

        // The Google client is built after the listeners are attached. It is only read inside the
        // Google button's listener, and it is initialized by the time a tap can reach that
        // listener.
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso);
    }


    private fun setClick() {
        // Tapping the show icon masks the password with PasswordTransformationMethod and swaps in
        // the hide icon. The hide icon's listener below removes the masking and swaps back, so
        // after either tap only one of the two icons is visible.
        requireView().findViewById<ImageView>(R.id.password_show_login).setOnClickListener { view: View? ->
            requireView().findViewById<EditText>(R.id.edtPassword).transformationMethod =
                PasswordTransformationMethod()
            // Changing the transformation method can move the caret, so it is put back at the end
            // of the text.
            requireView().findViewById<EditText>(R.id.edtPassword)
                .setSelection(requireView().findViewById<EditText>(R.id.edtPassword).length())
            requireView().findViewById<ImageView>(R.id.password_hide_login).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.password_show_login).visibility = View.GONE
        }
        requireView().findViewById<ImageView>(R.id.password_hide_login).setOnClickListener { view: View? ->
            requireView().findViewById<EditText>(R.id.edtPassword).transformationMethod = null
            requireView().findViewById<EditText>(R.id.edtPassword)
                .setSelection(requireView().findViewById<EditText>(R.id.edtPassword).length())
            requireView().findViewById<ImageView>(R.id.password_hide_login).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.password_show_login).visibility = View.VISIBLE
        }

        requireView().findViewById<ImageView>(R.id.imgCloseLogin).setOnClickListener { view: View? ->
            activity?.onBackPressed()
        }

        // Both fields are cleared before navigating away, so the form is empty if the user comes
        // back here. The create-account and phone handlers below follow the same pattern.
        requireView().findViewById<TextView>(R.id.tv_forgotpass).setOnClickListener { view: View? ->

            requireView().findViewById<EditText>(R.id.edtEmail).text.clear()
            requireView().findViewById<EditText>(R.id.edtPassword).text.clear()
            navController.navigate(R.id.navigation_forgotpassword)
        }

        requireView().findViewById<TextView>(R.id.tv_createacc).setOnClickListener { view: View? ->

            requireView().findViewById<EditText>(R.id.edtEmail).text.clear()
            requireView().findViewById<EditText>(R.id.edtPassword).text.clear()
            navController.navigate(R.id.navigation_createAccount)
        }

        requireView().findViewById<ImageView>(R.id.tvPhoneRedirect).setOnClickListener { view: View? ->
            requireView().findViewById<EditText>(R.id.edtEmail).text.clear()
            requireView().findViewById<EditText>(R.id.edtPassword).text.clear()

            val apply = Bundle().apply {
                putString("id", "")
                putString("videoUrl", "")
            }

            navController.navigate(R.id.navigation_mobile_login)
        }

        // The login request is sent only when every field check passes. A failing check has
        // already shown its own dialog.
        requireView().findViewById<LinearLayout>(R.id.linearSignIn).setOnClickListener { v: View? ->
            if (isValidate()) {
                callApiForLogin()
            }
        }

        //google
        requireView().findViewById<ImageView>(R.id.tvGoogle).setOnClickListener { v: View? ->
            val signInIntent = mGoogleSignInClient.getSignInIntent()
            startActivityForResult(signInIntent, RC_SIGN_IN)
        }
        //fb
        requireView().findViewById<ImageView>(R.id.tvFb).setOnClickListener { v: View? ->
            LoginManager.getInstance()
                .logInWithReadPermissions(this, Arrays.asList("public_profile", "email"))
        }


    }

    /**
     * The checks run in a fixed order and stop at the first failure, which shows a dialog and
     * focuses that field: blank email, malformed email, blank password, then a password shorter
     * than 6. trim { it <= ' ' } strips leading and trailing spaces and control characters.
     */
    private fun isValidate(): Boolean {
        if (requireView().findViewById<EditText>(R.id.edtEmail).text.toString()
                .trim { it <= ' ' }
                .length == 0) {
            dialogUtil.showDialog(R.string.msg_blank_email)
            requireView().findViewById<EditText>(R.id.edtEmail).requestFocus()
            return false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(
                requireView().findViewById<EditText>(R.id.edtEmail).text.toString().trim {
                    it <= ' '
                }
            ).matches()
        ) {
            dialogUtil.showDialog(R.string.msg_valid_email_address)
            requireView().findViewById<EditText>(R.id.edtEmail).requestFocus()
            return false
        } else if (requireView().findViewById<EditText>(R.id.edtPassword).text.toString()
                .trim { it <= ' ' }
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
        // Without connectivity the request is never built and no progress dialog appears.
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        val params: HashMap<String?, String?> = HashMap<String?, String?>()
        params.put("email", requireView().findViewById<EditText>(R.id.edtEmail).text.toString().trim())
        params.put(
            "password",
            requireView().findViewById<EditText>(R.id.edtPassword).text.toString().trim()
        )
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        // The request is sent only inside the token callback, so login waits for the FCM token
        // lookup. A failed lookup still goes ahead with an empty fcm_token.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { tokenTask ->
            params["fcm_token"] = if (tokenTask.isSuccessful) tokenTask.result else ""
            BaseApplication.getDefaultContext().getApiService().login(params)
                .enqueue(object : ServiceCallback<LoginResponseModel>() {
                    override fun onSuccess(response: LoginResponseModel) {
                        try {
                            // A null success flag throws here. The outer catch swallows the
                            // exception, and finally still hides the progress dialog.
                            if (response.success!!) {
                                val userDataLogin: UserDataLogin? = response.data
                                try {
                                    sessionManager.setUserData(userDataLogin)
                                    // After the user is stored, going back returns to whichever
                                    // screen opened this one.
                                    activity?.onBackPressed()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    dialogUtil.showDialog("")
                                } finally {
                                }
                            } else {
                                dialogUtil.showDialog(response.message!!)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            progressDialogUtil.hideProgressDialog()
                        }
                    }

                    // This path hides the progress dialog itself, because the finally block above
                    // only covers onSuccess.
                    override fun onFail(error: ServiceError) {
                        progressDialogUtil.hideProgressDialog()
                        dialogUtil.showDialog(error.message)
                    }
                })
        }
    }

    private fun initFacebook() {
        FacebookSdk.sdkInitialize(context)
        callbackManager = CallbackManager.Factory.create()
        // The callback is registered on the LoginManager singleton against this fragment's
        // callbackManager. It fires only after onActivityResult hands the Facebook result to
        // callbackManager.
        LoginManager.getInstance().registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult?> {
                override fun onSuccess(loginResult: LoginResult?) {
                    val profile = Profile.getCurrentProfile()
                    // After a Facebook login, a Graph "me" request fetches the fields listed
                    // below. Its callback finishes the login through socialLogin.
                    val request = GraphRequest.newMeRequest(
                        loginResult!!.accessToken
                    ) { `object`: JSONObject?, response: GraphResponse? ->

                        var id: String = `object`!!.getString("id")
                        var name: String = `object`.getString("name")
                        var email: String = `object`.optString("email")
                        var

                                // The picture comes from the SDK's current Profile at 500x500, or
                                // is "" when no profile is loaded.
                                image = profile?.getProfilePictureUri(500, 500)?.toString() ?: ""

                        // Facebook supplies no phone, so an empty one is passed. It reaches
                        // account creation if the backend does not report success.
                        socialLogin(id, name, email, image, "", "FACEBOOK")
                    }
                    val parameters = Bundle()
                    parameters.putString("fields", "id,name,email,gender,birthday")
                    request.parameters = parameters
                    request.executeAsync()
                }

                override fun onCancel() {
                    Log.d("LOGIN_RESPONSE", "CANCEL RESPONSE")
                }

                override fun onError(exception: FacebookException?) {
                    Log.d("LOGIN_RESPONSE", "${exception!!.message}")
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to Facebook's callbackManager first. Only the Google request code is
        // decoded as a Google sign-in.
        callbackManager.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_SIGN_IN) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {


        try {
            // getResult throws ApiException when sign-in fails or is cancelled. The catch below
            // then logs the status code and shows a toast.
            val account = completedTask.getResult(ApiException::class.java)

            // Both branches send the same values except the photo, which becomes "" when the
            // account has none. Nullable fields such as displayName pass through toString(), so a
            // null arrives as the text "null".
            if (account.photoUrl != null)
                socialLogin(
                    account.id.toString(),
                    account.displayName.toString(),
                    account.email.toString(),
                    account.photoUrl.toString(),
                    "",
                    "GOOGLE"
                )
            else
                socialLogin(
                    account.id.toString(),
                    account.displayName.toString(),
                    account.email.toString(),
                    "",
                    "",
                    "GOOGLE"
                )


        } catch (e: ApiException) {
            Log.e("LOGIN_ACCOUNT5", "signInResult:failed code=" + e.statusCode)
            Log.e("LOGIN_ACCOUNT6", "signInResult:failed code=" + e.message)
            Log.e("LOGIN_ACCOUNT6", "signInResult:failed code=" + e)
            Toast.makeText(requireActivity(), "Login Failed", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Shared by Google and Facebook login. Only the social id, the email and the provider name in
     * from are sent to the backend. Name, photo and phone stay captured for the branch where the
     * backend does not report success.
     */
    fun socialLogin(
        id: String,
        name: String,
        email: String,
        photo: String,
        phone: String,
        from: String
    ) {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        val params: java.util.HashMap<String, String?> = java.util.HashMap<String, String?>()
        params["socialId"] = id
        params["email"] = email
        params["registerType"] = from
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        // As in callApiForLogin, the request waits for the FCM token and sends "" if the token
        // cannot be fetched.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { tokenTask ->
            params["fcm_token"] = if (tokenTask.isSuccessful) tokenTask.result else ""

            BaseApplication.getDefaultContext().getApiService().socialLogin(params)
                .enqueue(object : ServiceCallback<LoginResponseModel>() {
                    override fun onSuccess(response: LoginResponseModel) {
                        try {
                            if (response.success!!) {
                                val jsonObject = JsonObject()
                                jsonObject.addProperty(
                                    "token",
                                    FirebaseMessaging.getInstance().token.toString()
                                )


                                // A successful response is treated as an existing account: its
                                // data is saved and the screen closes.
                                sessionManager.setUserData(response.data)

                                activity?.onBackPressed()


                            } else {


                                // Otherwise the user goes to account creation with all six
                                // provider values in the arguments. The navigation controller is
                                // looked up through the activity's nav_host_fragment.
                                val navController: NavController = Navigation.findNavController(
                                    requireActivity(),
                                    R.id.nav_host_fragment
                                )
                                navController.navigate(R.id.navigation_createAccount, Bundle().apply {
                                    putString("id", id)
                                    putString("name", name)
                                    putString("email", email)
                                    putString("photo", photo)
                                    putString("phone", phone)
                                    putString("from", from)
                                })


                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            // Runs on both branches and after a swallowed exception, so the
                            // progress dialog never stays up after a response.
                            progressDialogUtil.hideProgressDialog()
                        }
                    }

                    override fun onFail(error: ServiceError) {
                        progressDialogUtil.hideProgressDialog()
                        dialogUtil.showDialog(error.message)
                    }
                })
        }
    }

}
