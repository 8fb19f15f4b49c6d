/*
 * Runs the celebrity login screen. Its sign-in path checks the fields, fetches a Firebase
 * messaging token, posts the credentials through the API service and then asks whether to enable
 * fingerprint login. Answering yes runs a biometric prompt and, only on success, stores the
 * returned data with the biometric flag true. Answering "Not Now" clears the session but keeps
 * guest data, then stores the data with the flag false. A separate fingerprint icon appears only
 * when that flag and stored celebrity data both exist, and a successful prompt from it logs in
 * from the saved session.
 */
package com.galrarix.challenge.fragments.celebrity

import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricPrompt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.facebook.login.LoginManager
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.model.celebrity_login.CelebrityLoginResponseModel
import com.galrarix.challenge.model.celebrity_login.InputCelebrityLogin
import com.galrarix.challenge.model.login.UserDataLogin
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonObject
import java.util.concurrent.Executor

class CelebrityLoginFragment : BaseFragment() {
    /**
     * Copied into setCelebBio: true after a successful fingerCheck prompt, false after "Not Now";
     * the shown code reads it nowhere else.
     */
    var saveLogin = false
    /**
     * Assigned anew by each call to finger or fingerCheck, together with biometricPrompt and
     * promptInfo; reading any of the three before one of those calls throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var executor: Executor
    private lateinit var biometricPrompt: BiometricPrompt
    private lateinit var promptInfo: BiometricPrompt.PromptInfo
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.celebrity_login_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
        clickListeners()
        // The shortcut needs both a stored biometric flag and stored celebrity data, because
        // finger() logs in from whatever the session already holds.
        if (sessionManager.getCelebBio() && sessionManager.getCelebData() != null) {
            requireView().findViewById<ImageView>(R.id.imageView39).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.imageView39).visibility =
                View.GONE
        }
    }

    private fun initUi() {
        doTask()
    }

    private fun clickListeners() {
        requireView().findViewById<ImageView>(R.id.imageView39).setOnClickListener {
            // Exceptions from building or starting the prompt are logged, so a failed prompt does
            // not crash the screen.
            try {
                finger()
            } catch (e: Exception) {
                Log.e("E X C", e.toString())
            }
        }

        requireView().findViewById<ImageView>(R.id.imgCloseLogin).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<ImageView>(R.id.password_show).setOnClickListener {
            // Tapping password_show masks the password and swaps in the password_hide icon;
            // setSelection puts the cursor back at the end of the text.
            requireView().findViewById<EditText>(R.id.edtCelebrityPassword).transformationMethod = PasswordTransformationMethod()
            requireView().findViewById<EditText>(R.id.edtCelebrityPassword).setSelection(requireView().findViewById<EditText>(R.id.edtCelebrityPassword).text.length)
            requireView().findViewById<ImageView>(R.id.password_hide).visibility =
                View.VISIBLE
            requireView().findViewById<ImageView>(R.id.password_show).visibility =
                View.GONE
        }
        requireView().findViewById<ImageView>(R.id.password_hide).setOnClickListener {
            // A null transformation method shows the password as plain text.
            requireView().findViewById<EditText>(R.id.edtCelebrityPassword).transformationMethod = null
            requireView().findViewById<EditText>(R.id.edtCelebrityPassword).setSelection(requireView().findViewById<EditText>(R.id.edtCelebrityPassword).text.length)
            requireView().findViewById<ImageView>(R.id.password_hide).visibility =
                View.GONE
            requireView().findViewById<ImageView>(R.id.password_show).visibility =
                View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.tv_forgotpass).setOnClickListener {
            requireView().findViewById<EditText>(R.id.edtCelebrityEmail).text.clear()
            requireView().findViewById<EditText>(R.id.edtCelebrityPassword).text.clear()
            navController.navigate(R.id.navigation_forgotpassword_celebrity)
        }
        requireView().findViewById<ConstraintLayout>(R.id.signin_celebrity).setOnClickListener {
            if (isValidate()) {
                // Trimmed values are sent, matching the trimmed values isValidate checked.
                val edtCelebrityEmail = requireView().findViewById<EditText>(R.id.edtCelebrityEmail).text.trim().toString()
                val edtCelebrityPassword = requireView().findViewById<EditText>(R.id.edtCelebrityPassword).text.trim().toString()
                // The token is fetched asynchronously, so the login request only starts once the
                // task completes.
                FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                    if (!isAdded) return@addOnCompleteListener
                    // If the fragment was detached meanwhile, the request is dropped. A failed
                    // token fetch still logs in, sending an empty token.
                    val guestToken = if (task.isSuccessful) task.result.orEmpty() else ""
                    callApiForCelebrityLogin(InputCelebrityLogin(edtCelebrityPassword,edtCelebrityEmail,guestToken))
                }
            }

        }
        requireView().findViewById<TextView>(R.id.tv_dont_have_account).setOnClickListener {
            requireView().findViewById<EditText>(R.id.edtCelebrityEmail).text.clear()
            requireView().findViewById<EditText>(R.id.edtCelebrityPassword).text.clear()
            navController.navigate(R.id.navigation_CelebrityRegister)
        }
    }

    /**
     * The checks run in order: blank email, email pattern, blank password. The first failure shows
     * its message, focuses that field and returns false. Example: an email of only spaces trims to
     * empty and reports a blank email, even if the password is also empty.
     */
    private fun isValidate(): Boolean{
        if (requireView().findViewById<EditText>(R.id.edtCelebrityEmail).text.toString().trim().isEmpty()) {
            dialogUtil.showDialog(R.string.msg_blank_email)
            requireView().findViewById<EditText>(R.id.edtCelebrityEmail).requestFocus()
            return false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(requireView().findViewById<EditText>(R.id.edtCelebrityEmail).text.toString().trim())
                .matches()) {
            dialogUtil.showDialog(R.string.msg_valid_email_address)
            requireView().findViewById<EditText>(R.id.edtCelebrityEmail).requestFocus()
            return false
        } else if (requireView().findViewById<EditText>(R.id.edtCelebrityPassword).text.toString().trim().isEmpty()) {
            dialogUtil.showDialog(R.string.enter_password)
            requireView().findViewById<EditText>(R.id.edtCelebrityPassword).requestFocus()
            return false
        }
        return true
    }

    private fun callApiForCelebrityLogin(inputCelebrityLogin :InputCelebrityLogin){
        // Returns before the progress dialog is shown, so there is nothing to hide on this path.
        if (!utils.isNetworkStatusAvialable(requireContext())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))

        BaseApplication.getDefaultContext().apiService.celebrityLogin(inputCelebrityLogin)
            .enqueue(object : ServiceCallback<CelebrityLoginResponseModel>() {
                // A transport or server error hides the spinner and shows the error's message as
                // it stands.
                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error.message)
                }

                override fun onSuccess(response: CelebrityLoginResponseModel) {
                    try {
                        // A false or null success shows a failure message. Either way, finally
                        // hides the progress dialog.
                        if (response.success == true) {
                            // setCancelable(false) below means the dialog can only close through
                            // one of its two buttons.
                            val builder = AlertDialog.Builder(requireContext())
                            builder.setMessage("Enable fingerprint login ?")
                            builder.setPositiveButton("Yes") { dialogInterface: DialogInterface, i: Int ->
                                fingerCheck(response)
                            }
                            builder.setNegativeButton("Not Now") { dialogInterface: DialogInterface, i: Int ->
                                val jsonObject = JsonObject()
                                val token = FirebaseMessaging.getInstance().token.toString()
                                jsonObject.addProperty("token", token)
                                val data = response.data
                                // Guest data is read before clearAllData and written back after
                                // it, so it survives the wipe. Everything else, including any
                                // Facebook login session, is cleared before the celebrity data is
                                // stored.
                                val guestData = sessionManager.getGuestData()
                                sessionManager.setUserData(null as UserDataLogin?)
                                sessionManager.clearAllData()
                                sessionManager.setGuestData(guestData)
                                LoginManager.getInstance().logOut()
                                // This listener runs after onSuccess has returned, so that
                                // method's try/catch does not cover it. A null response.data
                                // throws here from the click handler.
                                sessionManager.setUserData(data!!)
                                 saveLogin = false
                                sessionManager.setCelebData(data)
                                sessionManager.celebLogin = true
                                sessionManager.setCelebBio(saveLogin)
                                // Popping first removes the login screen from the back stack
                                // before moving to the more screen.
                                navController.popBackStack()
                                navController.navigate(R.id.navigation_more)

                            }
                            val alertDialog = builder.create()
                            alertDialog.setCancelable(false)
                            alertDialog.show()

                        } else {
                            dialogUtil.showDialog("Login failed")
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
     * convert string to html format
     */
    protected fun doTask() {

        // Every "Register Now" in the label is wrapped in a coloured font tag, and the result is
        // parsed back as HTML. If the label lacks the phrase, it is shown unchanged apart from the
        // HTML parse.
        val loginTemp =
                "<font color='#fe3165'>" + "Register Now" + "</font>"
        var text = requireView().findViewById<TextView>(R.id.tv_dont_have_account).text.toString()
        text = text.replace("Register Now".toRegex(), loginTemp)
        requireView().findViewById<TextView>(R.id.tv_dont_have_account).setText(Html.fromHtml(text))
    }

    /**
     * Logs in from the session alone and sends no request. A successful prompt sets celebLogin and
     * the biometric flag, then leaves for the more screen.
     */
    fun finger() {
        // The main executor delivers callbacks on the UI thread, which the toasts and navigation
        // calls need.
        executor = ContextCompat.getMainExecutor(requireContext())
        biometricPrompt = BiometricPrompt(requireActivity(), executor, object : BiometricPrompt.AuthenticationCallback() {
            // Errors, including a tap on the negative button or a cancel, do nothing, so the user
            // stays on the login form.
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
            }
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                sessionManager.celebLogin = true
                sessionManager.setCelebBio(true)
                navController.popBackStack()
                navController.navigate(R.id.navigation_more)
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                // A single failed attempt only shows a toast, and the prompt stays open for
                // another try.
                Toast.makeText(requireContext(), "Authentication failed", Toast.LENGTH_SHORT).show()
            }
        })
        // Without device-credential fallback, androidx.biometric needs a negative button text;
        // build() throws IllegalArgumentException if it is missing.
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("Login using Biometric")
            .setSubtitle("Log in using your biometric credential")
            .setNegativeButtonText("Use account password")
            .build()
        biometricPrompt.authenticate(promptInfo)
    }

    /**
     * Reached from the "Yes" button. Nothing is saved unless authentication succeeds, so a
     * cancelled prompt leaves the user on the login screen still logged out.
     */
    fun fingerCheck(response: CelebrityLoginResponseModel){
        executor = ContextCompat.getMainExecutor(requireContext())
        biometricPrompt = BiometricPrompt(requireActivity(), executor, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
            }
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)

                val jsonObject = JsonObject()
                val token = FirebaseMessaging.getInstance().token.toString()
                jsonObject.addProperty("token", token)
                val data = response.data
                // Unlike the "Not Now" path, this branch does not clear the session or log out of
                // Facebook before storing the new user and celebrity data. A null response.data
                // throws here.
                sessionManager.setUserData(data!!)
                saveLogin = true
                sessionManager.setCelebData(data)
                sessionManager.celebLogin = true
                // Saving the flag as true is what makes onViewCreated show the fingerprint icon on
                // later visits.
                sessionManager.setCelebBio(saveLogin)
                navController.popBackStack()
                navController.navigate(R.id.navigation_more)

            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                Toast.makeText(requireContext(), "Authentication failed", Toast.LENGTH_SHORT).show()
            }
        })
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("Login using Biometric")
            .setSubtitle("Log in using your biometric credential")
            .setNegativeButtonText("Use account password")
            .build()
        biometricPrompt.authenticate(promptInfo)
    }
}
