/*
 * Plays a bundled video full-screen and opens the home screen through the screen manager when
 * playback ends. Separately, onStart and onNewIntent run a Branch session; when its callback
 * reports a clicked link, they build a MainActivity Intent whose data is a screen-type prefix plus
 * a video hash, and start it. The private API helpers share one sequence: check the network, show
 * a progress dialog, enqueue a call, and hide the dialog in whichever callback runs. The video
 * path and the Branch path each start an activity on their own, and neither waits for the other.
 */
package com.galrarix.challenge

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.widget.VideoView
import androidx.appcompat.app.AlertDialog
import com.facebook.FacebookSdk
import com.galrarix.challenge.activity.MainActivity
import com.galrarix.challenge.model.CommonResponse
import com.galrarix.challenge.model.UserListResponse
import com.galrarix.challenge.model.VerifyOTPResponseModel
import com.galrarix.challenge.model.login.LoginResponseModel
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import io.branch.referral.Branch
import io.sentry.Sentry
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlin.system.exitProcess

class SplashActivity  : BaseActivity() {
    var getToken = false
    var deepLinkPath = ""
    var deepLinkData = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash)

        // Runs on every launch, so each start writes one log line per signing certificate.
        printHashKey(applicationContext)

        // The Facebook SDK setup in the catch block runs only when hiding the action bar throws.
        // On a normal launch it is skipped.
        try {
            this.supportActionBar?.hide()
        } catch (e: java.lang.Exception) {
            FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID")
            FacebookSdk.sdkInitialize(applicationContext)
            Log.d("APPLICATION_KEY", FacebookSdk.getApplicationSignature(applicationContext) + "")
            e.printStackTrace()
        }
        // An android.resource URI built from the package name and the raw resource id lets
        // VideoView play the file packaged in the APK.
        val uri = Uri.parse("android.resource://$packageName/${R.raw.jagat_animation_v1}")
        // Each of the three lookups uses !!, so a layout without videoView fails here with a
        // NullPointerException.
        findViewById<VideoView>(R.id.videoView)!!.setVideoURI(uri)
        // This completion listener is the only navigation trigger set up in onCreate. It fires
        // when playback reaches the end.
        findViewById<VideoView>(R.id.videoView)!!.setOnCompletionListener {
            this@SplashActivity.getScreenManager()
                    .openHomeScreenWithClearRecent()
        }
        // Playback starts only after the URI and the listener are attached, so the completion
        // event cannot be missed.
        findViewById<VideoView>(R.id.videoView)!!.start()
        }

    /**
     * Logs one Base64 key hash per signing certificate. "SHA" resolves to SHA-1, so each 20-byte
     * digest encodes to 28 characters. Base64.DEFAULT appends a newline to the
     * logged value.
     */
    fun printHashKey(pContext: Context) {
        try {
            // The context's own package name is passed, so the signatures read are this app's.
            val info = pContext.packageManager.getPackageInfo(pContext.packageName, PackageManager.GET_SIGNATURES)
            for (signature in info.signatures!!) {
                // A fresh digest per signature keeps one certificate's bytes from feeding into the
                // next hash.
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                val hashKey = String(Base64.encode(md.digest(), Base64.DEFAULT))
                Log.i("APPLICATION_KEY", "printHashKey() Hash Key: $hashKey")
            }
        } catch (e: NoSuchAlgorithmException) {
            Log.e("APPLICATION_KEY", "printHashKey()", e)
            Sentry.captureException(e)
        } catch (e: Exception) {
            Log.e("APPLICATION_KEY", "printHashKey()", e)
            Sentry.captureException(e)
        }
    }

    override fun onStart() {
        super.onStart()
        // A new session builder is created on every onStart, and the current intent's data goes to
        // withData before init, so Branch can match the link that opened the activity.
        val builder: Branch.InitSessionBuilder = Branch.sessionBuilder(this)
        builder.withCallback(Branch.BranchReferralInitListener { referringParams, error ->
            if (error == null) {
                // referringParams is forced non-null with !! whenever error is null. A null params
                // object with no error throws inside the callback.
                Log.i("BRANCH SDK", "Clicked1: " + referringParams!!["+clicked_branch_link"])

                // The value is compared with the Boolean true. If the flag arrived as the string
                // "true", this branch would not run and the else branch would log instead.
                if (referringParams["+clicked_branch_link"] == true) {
                    Log.i("BRANCH SDK", referringParams.toString())
                    // Retrieve deeplink keys from 'referringParams' and evaluate the values to determine where to route the user
                    // Check '+clicked_branch_link' before deciding whether to use your Branch routing logic
                    val videoUrlHash = referringParams.getString("videoUrlHash")
                    // JSONObject.getString throws JSONException when a key is absent, so a clicked
                    // link without videoUrlHash or screenType ends the callback before an Intent
                    // is started.
                    val screenType = referringParams.getString("screenType")
                    val intent = Intent(this@SplashActivity, MainActivity::class.java)
                    // Routing by screenType gives C to "c/<hash>", AC to "ac/<hash>", W to
                    // "w/<hash>" and G to "g/<hash>". Any other type leaves data null but still
                    // starts MainActivity. For example, screenType "W", hash "abc" and pageNumber
                    // "2" give data "w/abc" and the extra page="2".
                    if (screenType == "C") {
                        // Uri.parse of a string with no scheme gives a relative URI, so
                        // MainActivity gets only a path-like value.
                        intent.data = Uri.parse("c/$videoUrlHash")
                    } else if (screenType == "AC") {
                        intent.data = Uri.parse("ac/$videoUrlHash")
                    } else if (screenType == "W") {
                        val pageNumber = referringParams.getString("pageNumber")
                        // The page number is sent as a String extra, so the receiver must read it
                        // with getStringExtra, not as an Int.
                        intent.putExtra("page", pageNumber)
                        intent.data = Uri.parse("w/$videoUrlHash")
                    } else if (screenType == "G") {
                        // Every series field, including counts and flags such as totalVideos,
                        // subscribed and isFreeSeries, is copied as a raw String with no type
                        // conversion.
                        val name = referringParams.getString("name")
                        val thumb = referringParams.getString("thumb")
                        val description = referringParams.getString("description")
                        val totalVideos = referringParams.getString("totalVideos")
                        val category = referringParams.getString("category")
                        val subscribed = referringParams.getString("subscribed")
                        val promoVideoLocation = referringParams.getString("promoVideoLocation")
                        val isFreeSeries = referringParams.getString("isFreeSeries")
                        intent.putExtra("name", name)
                        intent.putExtra("thumb", thumb)
                        intent.putExtra("description", description)
                        intent.putExtra("totalVideos", totalVideos)
                        intent.putExtra("category", category)
                        intent.putExtra("subscribed", subscribed)
                        intent.putExtra("promoVideoLocation", promoVideoLocation)
                        intent.putExtra("isFreeSeries", isFreeSeries)
                        intent.data = Uri.parse("g/$videoUrlHash")
                    }
                    // SplashActivity is not finished here, so its video keeps playing and its
                    // completion listener can still open the home screen afterwards.
                    startActivity(intent)
                    Log.e("intent.data", "data sent")
                } else {
                    // Reached when Branch succeeded but the open did not come from a clicked link,
                    // such as a plain launch.
                    Log.i("BRANCH SDK", "Clicked2: " + referringParams["+clicked_branch_link"])
                }
            } else {
                // Any Branch error is only logged; no fallback navigation happens on this path.
                Log.e("BRANCH SDK", error.message)
            }
        }).withData(if (this.intent != null) this.intent.data else null).init()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent calls, including Branch's, see the new
        // link instead of the one that first created the activity.
        this.intent = intent
        // This routing repeats the onStart routing. The two callbacks must be edited together, or
        // links opened while the activity is running will route differently.
        val builder: Branch.InitSessionBuilder = Branch.sessionBuilder(this)
        builder.withCallback(Branch.BranchReferralInitListener { referringParams, error ->
            if (error == null) {

                // As in onStart, params are forced non-null, so a null params object with no error
                // throws here.
                Log.i("BRANCH SDK", "Clicked3: " + referringParams!!["+clicked_branch_link"])
                if (referringParams["+clicked_branch_link"] == true) {
                    Log.i("BRANCH SDK", referringParams.toString())
                    // Retrieve deeplink keys from 'referringParams' and evaluate the values to determine where to route the user
                    // Check '+clicked_branch_link' before deciding whether to use your Branch routing logic
                    val videoUrlHash = referringParams.getString("videoUrlHash")
                    val screenType = referringParams.getString("screenType")
                    // This path also logs the hash and screen type, which helps tell a re-init
                    // apart from a cold start in the logs.
                    Log.i("BRANCH SDK", "VIDEO URL: " + videoUrlHash + " screenType: " + screenType)
                    // The local named intent shadows the activity's intent property inside this
                    // callback. Assignments below change only the new MainActivity Intent.
                    val intent = Intent(this@SplashActivity, MainActivity::class.java)
                    if (screenType == "C") {
                        intent.data = Uri.parse("c/$videoUrlHash")
                    } else if (screenType == "AC") {
                        intent.data = Uri.parse("ac/$videoUrlHash")
                    } else if (screenType == "W") {
                        val pageNumber = referringParams.getString("pageNumber")
                        intent.putExtra("page", pageNumber)
                        intent.data = Uri.parse("w/$videoUrlHash")
                    } else if (screenType == "G") {
                        val name = referringParams.getString("name")
                        val thumb = referringParams.getString("thumb")
                        val description = referringParams.getString("description")
                        val totalVideos = referringParams.getString("totalVideos")
                        val category = referringParams.getString("category")
                        val subscribed = referringParams.getString("subscribed")
                        val promoVideoLocation = referringParams.getString("promoVideoLocation")
                        intent.putExtra("name", name)
                        intent.putExtra("thumb", thumb)
                        intent.putExtra("description", description)
                        intent.putExtra("totalVideos", totalVideos)
                        intent.putExtra("category", category)
                        intent.putExtra("subscribed", subscribed)
                        // Like the onStart path, this G branch also forwards isFreeSeries.
                        intent.putExtra("promoVideoLocation", promoVideoLocation)
                        intent.putExtra("isFreeSeries", referringParams.getString("isFreeSeries"))
                        intent.data = Uri.parse("g/$videoUrlHash")
                    }
                    // As in onStart, the splash stays alive behind the launched MainActivity.
                    startActivity(intent)
                    Log.e("intent.data", "data sent1")
                } else {
                    Log.i("BRANCH SDK", "Clicked4: " + referringParams["+clicked_branch_link"])
                }
            } else {
                Log.e("BRANCH SDK", error.message)
            }
        }).reInit()
    }

    /**
     *This method check permission for read write and provide result on one popup
     *If permission is not allowed then, it show settings dialog
     */
    private fun checkPermissionDialog() {
        // onSameThread at the end of the chain makes Dexter call the listener on the calling
        // thread. This listener touches the UI directly.
        Dexter.withContext(this) // below line is use to request the number of permissions which are required in our app.
            .withPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            ).withListener(object : MultiplePermissionsListener {
                // Dexter reports once for all three permissions, so the branches below see the
                // combined outcome.
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // after all permissions are granted open the next screen.
                    if (report.areAllPermissionsGranted()) {
                        // A null session user picks the login screen and any stored user picks
                        // home. Either way the splash finishes afterwards.
                        if (this@SplashActivity.getSessionManager()
                                        .getUserData() == null
                        ) {
                            this@SplashActivity.getScreenManager()
                                    .openLoginScreen()
                        } else {
                            this@SplashActivity.getScreenManager()
                                    .openHomeScreen()
                        }
                        this@SplashActivity.finish()
                    }
                    //check for permanent denial of any permission show alert dialog.
                    if (report.isAnyPermissionPermanentlyDenied) {
                        showSettingsDialog()
                    }
                }

                // Continuing the token right away shows the system prompt again without any
                // rationale UI.
                override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken) {
                    token.continuePermissionRequest()
                }

            }).onSameThread().check()
    }

    /**
     * This method is used to show setting dialog to provide permission manually when declined
     */
    private fun showSettingsDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton("GOTO SETTINGS") { dialog, which ->
            dialog.cancel()
            // Cancelling first closes the dialog before the settings screen is launched.
            openSettings()
        }
        builder.setNegativeButton("Cancel") { dialog, which ->
            dialog.cancel()
            // exitProcess(0) ends the whole app process, not just this activity, so declining
            // leaves no screen in the back stack.
            exitProcess(0)
        }
        builder.show()
    }

    private fun openSettings() {
        // ACTION_APPLICATION_DETAILS_SETTINGS needs a "package:" URI naming the app. Without it
        // the system cannot show this app's details page.
        val intent: Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri: Uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        // The activity finishes immediately after this call, so this instance does not stay around
        // to receive the result for request code 101.
        startActivityForResult(intent, 101)
        finish()
    }

    /**
     * call Api for login
     */
    private fun callApiForLogin() {
        // The network check returns before the progress dialog is shown, so the early return
        // leaves no dialog open.
        if (!this@SplashActivity.getUtils().isNetworkStatusAvialable(this@SplashActivity)) {
            this@SplashActivity.getDialogUtil().showDialog(this@SplashActivity.resources.getString(R.string.no_internet))
            return
        }
        val map = HashMap<String, String>()
        map["email"] = "tester@mail.example"
        map["password"] = "PASSWORD_PLACEHOLDER"
        this@SplashActivity.getProgressDialogUtil().showProgressDialog(this@SplashActivity.resources.getString(R.string.please_wait))
        // enqueue runs the request asynchronously. Exactly one of onFail and onSuccess later hides
        // the dialog this method opened.
        BaseApplication.getDefaultContext().getApiService().login(map).enqueue(object : ServiceCallback<LoginResponseModel>() {
            public override fun onFail(error: ServiceError) {
                this@SplashActivity.getProgressDialogUtil().hideProgressDialog()
                this@SplashActivity.getDialogUtil().showDialog(error.getMessage())
            }

            public override fun onSuccess(response: LoginResponseModel) {
                try {
                    // A null success flag throws at !!; the catch prints it and the finally block
                    // still hides the dialog.
                    if (response.getSuccess()!!) {
                        // Only a successful login navigates. A false flag leaves the user on the
                        // splash with the server's message.
                        this@SplashActivity.getScreenManager().openHomeScreenWithClearRecent()
                    } else {
                        this@SplashActivity.getDialogUtil().showDialog(response.getMessage()!!)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    this@SplashActivity.getProgressDialogUtil().hideProgressDialog()
                }
            }
        })
    }

    /**
     * call Api to get All Users
     */
    private fun callApiForGetAllUsers() {
        if (!this@SplashActivity.getUtils().isNetworkStatusAvialable(this@SplashActivity)) {
            this@SplashActivity.getDialogUtil().showDialog(this@SplashActivity.resources.getString(R.string.no_internet))
            return
        }

        // getUserData()!! throws if no user is stored. This happens before any dialog is shown and
        // is not caught here. The token is the strTokenPrefix value followed by the stored token.
        val authToken = strTokenPrefix + this@SplashActivity.getSessionManager().getUserData()!!.getToken()
        this@SplashActivity.getProgressDialogUtil().showProgressDialog(this@SplashActivity.resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().getApiService().getAllUsers(authToken).enqueue(object : ServiceCallback<UserListResponse>() {
            public override fun onFail(error: ServiceError) {
                this@SplashActivity.getProgressDialogUtil().hideProgressDialog()
                this@SplashActivity.getDialogUtil().showDialog(error.getMessage())
            }

            // On success only the dialog is hidden; nothing in the response is read.
            public override fun onSuccess(response: UserListResponse) {
                this@SplashActivity.getProgressDialogUtil().hideProgressDialog()
            }

        })
    }

    /**
     * call Api for verify OTP
     */
    private fun callApiForVerifyOTP() {
        if (!this@SplashActivity.getUtils().isNetworkStatusAvialable(this@SplashActivity)) {
            this@SplashActivity.getDialogUtil().showDialog(this@SplashActivity.resources.getString(R.string.no_internet))
            return
        }
        val map = HashMap<String, String>()
        map["phone"] = "+910000000000"
        map["otp"] = "2741"

        this@SplashActivity.getProgressDialogUtil().showProgressDialog(this@SplashActivity.resources.getString(R.string.please_wait))
        // Same flow as login, but with the verifyOTP endpoint and response model.
        BaseApplication.getDefaultContext().getApiService().verifyOTP(map).enqueue(object : ServiceCallback<VerifyOTPResponseModel>() {
            public override fun onFail(error: ServiceError) {
                this@SplashActivity.getProgressDialogUtil().hideProgressDialog()
                this@SplashActivity.getDialogUtil().showDialog(error.getMessage())
            }

            public override fun onSuccess(response: VerifyOTPResponseModel) {
                try {
                    // Only a false success flag shows a message. A successful verification
                    // finishes silently.
                    if (!response.getSuccess()!!) {
                        this@SplashActivity.getDialogUtil().showDialog(response.getMessage()!!)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    this@SplashActivity.getProgressDialogUtil().hideProgressDialog()
                }
            }
        })
    }

    /**
     * call Api for change Password
     */
    private fun callApiForChangePassword() {
        if (!this@SplashActivity.getUtils().isNetworkStatusAvialable(this@SplashActivity)) {
            this@SplashActivity.getDialogUtil().showDialog(this@SplashActivity.resources.getString(R.string.no_internet))
            return
        }
        val map = HashMap<String, String>()
        map["currentPassword"] = "OLD_PASSWORD_PLACEHOLDER"
        map["newPassword"] = "PASSWORD_PLACEHOLDER"

        // As in callApiForGetAllUsers, a missing stored user throws here before the request is
        // built.
        val authToken = strTokenPrefix + this@SplashActivity.getSessionManager().getUserData()!!.getToken()
        this@SplashActivity.getProgressDialogUtil().showProgressDialog(this@SplashActivity.resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().getApiService().changePassword(authToken, map).enqueue(object : ServiceCallback<CommonResponse>() {
            public override fun onFail(error: ServiceError) {
                this@SplashActivity.getProgressDialogUtil().hideProgressDialog()
                this@SplashActivity.getDialogUtil().showDialog(error.getMessage())
            }

            public override fun onSuccess(response: CommonResponse) {
                try {
                    // Both outcomes show the server message the same way, so success and failure
                    // look alike to the user.
                    if (response.getSuccess()!!) {
                        this@SplashActivity.getDialogUtil().showDialog(response.getMessage()!!)
                    } else {
                        this@SplashActivity.getDialogUtil().showDialog(response.getMessage()!!)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                } finally {
                    this@SplashActivity.getProgressDialogUtil().hideProgressDialog()
                }
            }
        })
    }

    /**
     * call Api for forgot Password
     */
    private fun callApiForForgotPassword() {
        if (!this@SplashActivity.getUtils().isNetworkStatusAvialable(this@SplashActivity)) {
            this@SplashActivity.getDialogUtil().showDialog(this@SplashActivity.resources.getString(R.string.no_internet))
            return
        }
        val map = HashMap<String, String>()
        map["emailOrPhone"] = "+910000000000"

        this@SplashActivity.getProgressDialogUtil().showProgressDialog(this@SplashActivity.resources.getString(R.string.please_wait))
        // Needs no auth token, unlike the change-password and delete calls, so it works without a
        // stored user.
        BaseApplication.getDefaultContext().getApiService().forgotPassword(map).enqueue(object : ServiceCallback<CommonResponse>() {
            public override fun onFail(error: ServiceError) {
                this@SplashActivity.getProgressDialogUtil().hideProgressDialog()
                this@SplashActivity.getDialogUtil().showDialog(error.getMessage())
            }

            public override fun onSuccess(response: CommonResponse) {
                try {
                    // As with change password, both branches show the server message.
                    if (response.getSuccess()!!) {
                        this@SplashActivity.getDialogUtil().showDialog(response.getMessage()!!)
                    } else {
                        this@SplashActivity.getDialogUtil().showDialog(response.getMessage()!!)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                } finally {
                    this@SplashActivity.getProgressDialogUtil().hideProgressDialog()
                }
            }
        })
    }

    /**
     * call Api for delete User
     */
    private fun callApiForDeleteUser() {
        if (!this@SplashActivity.getUtils().isNetworkStatusAvialable(this@SplashActivity)) {
            this@SplashActivity.getDialogUtil().showDialog(this@SplashActivity.resources.getString(R.string.no_internet))
            return
        }
        // A missing stored user throws here, before any dialog appears.
        val authToken = strTokenPrefix + this@SplashActivity.getSessionManager().getUserData()!!.getToken()

        this@SplashActivity.getProgressDialogUtil().showProgressDialog(this@SplashActivity.resources.getString(R.string.please_wait))
        // The second argument is passed as a fixed String literal.
        BaseApplication.getDefaultContext().getApiService().deleteUser(authToken, "3").enqueue(object : ServiceCallback<CommonResponse>() {
            public override fun onFail(error: ServiceError) {
                this@SplashActivity.getProgressDialogUtil().hideProgressDialog()
                this@SplashActivity.getDialogUtil().showDialog(error.getMessage())
            }

            public override fun onSuccess(response: CommonResponse) {
                try {
                    // The message is shown whatever the success flag says. A null message throws
                    // and is only printed, and the dialog is still hidden.
                    this@SplashActivity.getDialogUtil().showDialog(response.getMessage()!!)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                } finally {
                    this@SplashActivity.getProgressDialogUtil().hideProgressDialog()
                }
            }
        })
    }

    private fun shareAlertDialog() {
        val builder = AlertDialog.Builder(this@SplashActivity)
        builder.setTitle(resources.getString(R.string.app_name))
        builder.setMessage("Please click on the link Again to open the same video.")
        // Back presses and outside taps are ignored, so the user has to pick one of the two
        // buttons.
        builder.setCancelable(false)
        builder.setPositiveButton("Ok", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // finish() is requested first, then the dialog is dismissed, so the activity does
                // not leave a window attached when it is destroyed.
                finish()
                dialog!!.dismiss()
            }
        })

        builder.setNegativeButton("Cancel", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // Cancel closes only the dialog, and the splash activity stays open.
                dialog!!.cancel()
            }
        })
        builder.show()
    }

    // Converts a colon-separated SHA1 fingerprint into a Base64 key hash and logs it
    fun hashFromSHA1(sha1: String) {
        // Splitting on ":" and dropping trailing empty pieces handles a trailing colon. For
        // example, "AB:CD:" becomes ["AB", "CD"].
        val arr = sha1.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val byteArr = ByteArray(arr.size)
        for (i in arr.indices) {
            // Integer.decode reads the "0x" prefix as hex, so "AB" becomes 171. toByte then keeps
            // the low 8 bits, giving -85. A piece that is not valid hex throws
            // NumberFormatException, which is not caught here.
            val `val` = Integer.decode("0x" + arr[i])
            byteArr[i] = `val`.toByte()
        }
        // NO_WRAP leaves out the trailing newline that printHashKey's Base64.DEFAULT adds, so the
        // two logs differ by that newline.
        val b64 = Base64.encodeToString(byteArr, Base64.NO_WRAP)
        Log.e("hash : ", b64)
    }
}
