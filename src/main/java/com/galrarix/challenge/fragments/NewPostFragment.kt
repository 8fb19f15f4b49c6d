/*
 * Publishes a recorded video as a post and signs the user in first when needed. On view creation
 * it reads the local video path from the arguments, shows a thumbnail and duration, and builds the
 * Facebook and Google login clients. The post button sends guests to login. Signed-in users with a
 * title and an accepted disclaimer get an Amplify Storage upload, a URL lookup and a backend
 * newPost call, chained through success callbacks. Google results arrive through onActivityResult
 * and Facebook results through the callback registered in initFacebook. Both end in socialLogin,
 * which stores the user in sessionManager or opens account creation.
 */
package com.galrarix.challenge.fragments

import android.content.Intent
import android.app.ProgressDialog
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.navigation.Navigation

import com.amplifyframework.core.Amplify
import com.amplifyframework.storage.options.StorageUploadFileOptions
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

import java.io.File
import java.util.HashMap
import java.util.UUID

class NewPostFragment : BaseFragment(), LoginDialogNew.ClickListeners {

    /**
     * Created in initFacebook and handed every activity result in onActivityResult, so the
     * LoginManager callback registered there receives Facebook login results; being lateinit, it
     * must be set before any result arrives.
     */
    private lateinit var callbackManager: CallbackManager

    // Google Login
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Adds the email scope to default sign-in, so the account passed on to socialLogin can carry
     * an email.
     */
    private lateinit var gso: GoogleSignInOptions
    private var filePath: String? = null
    /**
     * Chooses which path the post button uploads: strPath1 when true, otherwise strPath from the
     * arguments.
     */
    var isCompressed = false
    lateinit var option: StorageUploadFileOptions
    /**
     * Filled from the fragment arguments in initVideo; strPath is the local file used for the
     * thumbnail, the duration and the upload.
     */
    var uri: String = ""
    var strPath = ""
    var strPath1 = ""
    /**
     * Request code matched in onActivityResult to pick out the Google sign-in result.
     */
    private var RC_SIGN_IN = 3
    /**
     * Written by getVideoSize as "landscape" or "potrait"; it stays null until that background
     * work finishes.
     */
    var videoOrientation: String? = null
    lateinit var progressDialog: ProgressDialog

    private val TAG = "NewPostFragment"

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_new_post, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The Facebook and Google clients are built before initVideo and setClick, so the login
        // callbacks and onActivityResult find their lateinit fields set.
        initFacebook()

        // Google signIn
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)
        initVideo()
        setClick()
    }

    private fun setClick() {
        // add this post to the particular challenge
        requireView().findViewById<Button>(R.id.addNewPostChallenge).setOnClickListener {
            // A guest is sent to mobile login with new_post set to "true", the same flag
            // emailClicked and phoneClicked pass.
            if (sessionManager.userData == null) {
                val bundle = Bundle()
                bundle.putString("new_post", "true")
                navController.navigate(R.id.navigation_mobile_login, bundle)
            } else {
                val editTextPost = requireView().findViewById<EditText>(R.id.editTextPost)
                // Rejects a title that is empty or only whitespace, such as "   ", and then
                // requires the disclaimer box; the upload starts only when both checks pass.
                if (editTextPost.text.toString().isEmpty() || editTextPost.text.toString().isBlank()) {
                    Toast.makeText(requireContext(), "Please fill title or hash tag", Toast.LENGTH_SHORT).show()
                } else if (!requireView().findViewById<CheckBox>(R.id.disclaimerCheck).isChecked) {
                    Toast.makeText(requireContext(), "Please accept the disclaimer", Toast.LENGTH_SHORT).show()
                } else {
                    if (isCompressed)
                        callAPItoUploadVideo(strPath1, editTextPost.text.toString())
                    else
                        callAPItoUploadVideo(strPath, editTextPost.text.toString())
                }
            }
        }

        // back button
        requireView().findViewById<ImageView>(R.id.backNewPost).setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<TextView>(R.id.tvTerms).setOnClickListener {
            // Opens the terms page in an external viewer; any exception from startActivity, such
            // as no app handling ACTION_VIEW, is printed and ignored.
            try {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse("https://app.example/Web/terms")
                startActivity(i)
            } catch (e: Exception) {
                e.printStackTrace()
            }}
    }

    private fun initVideo() {
        progressDialog = ProgressDialog(requireContext())
        progressDialog.setCancelable(false)
        progressDialog.setMessage("0%   Preparing")
        // getString returns null for a missing key, and toString turns that into the text "null",
        // not an empty string.
        uri = requireArguments().getString("uri").toString()
        strPath = requireArguments().getString("strPath").toString()
        Log.i(TAG, "uri: $uri")
        Log.i(TAG, "strPath: $strPath")
        try {
            // Every step in this block can fail without effect on the rest of the screen; the
            // catch leaves the thumbnail or duration unset.
            val thumbnail = ThumbnailUtils.createVideoThumbnail(strPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND)
            requireView().findViewById<ImageView>(R.id.challenge_vedio_published_new).setImageBitmap(thumbnail)
            val file = File(strPath)
            val uri = Uri.fromFile(file)
            // MediaPlayer.create returns null when it cannot open the file; the !! then throws and
            // the catch skips the duration label.
            val mp: MediaPlayer? = MediaPlayer.create(context, uri)
            val duration = mp!!.duration
            // The duration is in milliseconds and integer division cuts it to whole seconds, e.g.
            // 15700 shows as "15 s".
            requireView().findViewById<TextView>(R.id.tvDuraation).text = (duration / 1000).toString() + " s"
        } catch (ignored: Exception) {

        }
        option = StorageUploadFileOptions.defaultInstance()
    }

    /**
     * Launches the Google account picker; its result returns through onActivityResult under
     * RC_SIGN_IN.
     */
    override fun googleClick() {
        val signInIntent = mGoogleSignInClient.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    /**
     * Starts Facebook login for public_profile and email; the outcome reaches the callback
     * registered in initFacebook through callbackManager.
     */
    override fun faceBookClicked() {
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
    }

    /**
     * Email login, like phone login below, gets the same new_post flag the post button uses for
     * guests.
     */
    override fun emailClicked() {
        val bundle = Bundle()
        bundle.putString("new_post", "true")
        navController.navigate(R.id.navigation_login, bundle)
    }

    override fun phoneClicked() {
        val bundle = Bundle()
        bundle.putString("new_post", "true")
        navController.navigate(R.id.navigation_mobile_login, bundle)
    }

    override fun termsClicked() {
        navController.navigate(R.id.navigation_user_terms)
    }

    /**
     * Every result goes to callbackManager first, so Facebook login completes whatever the request
     * code; only RC_SIGN_IN is then read as a Google sign-in.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which ends in
            // the catch that shows Login Failed.
            val account = completedTask.getResult(ApiException::class.java)
            // The photo URL is used only when the account carries an Android account, otherwise an
            // empty string; phone is always empty and the register type is GOOGLE.
            val fileURL = if (account!!.account != null) {
                completedTask.getResult(ApiException::class.java)!!.photoUrl.toString()
            } else {
                ""
            }
            socialLogin(
                    account.id.toString(),
                    account.displayName.toString(),
                    account.email.toString(),
                    fileURL, "", "GOOGLE"
            )
        } catch (e: ApiException) {
            Log.e("LOGIN_ACCOUNT1", "signInResult:failed code=" + e.statusCode)
            Log.e("LOGIN_ACCOUNT2", "signInResult:failed code=" + e.message)
            Log.e("LOGIN_ACCOUNT6", "signInResult:failed code=$e")
            Toast.makeText(requireActivity(), "Login Failed", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Serves both the Google and Facebook paths. Offline, it shows a dialog and stops. Otherwise
     * it shows progress and fetches the FCM token. Only after that does it call the backend, so
     * the request always has an fcm_token key, empty when the token task failed.
     */
    internal fun socialLogin(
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
        val map = HashMap<String, String>()
        map["socialId"] = id
        map["email"] = email
        map["registerType"] = from
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        FirebaseMessaging.getInstance().token.addOnCompleteListener { tokenTask ->
            map["fcm_token"] = if (tokenTask.isSuccessful) tokenTask.result ?: "" else ""
            // The call is made inside the token listener, so it runs after the token lookup
            // finishes.
            BaseApplication.getDefaultContext().apiService.socialLogin(map).enqueue(object : ServiceCallback<LoginResponseModel>() {
                // A failed call and a response with success false both open account creation with
                // every value received here; the progress dialog is hidden on both paths.
                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    val navController =
                            Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                    val bundle = Bundle()
                    bundle.putString("id", id)
                    bundle.putString("name", name)
                    bundle.putString("email", email)
                    bundle.putString("photo", photo)
                    bundle.putString("phone", phone)
                    bundle.putString("from", from)
                    navController.navigate(R.id.navigation_createAccount, bundle)
                }

                override fun onSuccess(response: LoginResponseModel) {
                    try {
                        // On success the user data goes into sessionManager, which the post button
                        // checks, so the next tap uploads instead of asking for login; a null
                        // success flag makes !! throw, and the exception is printed.
                        if (response.success!!) {
                            val jsonObject = JsonObject()
                            jsonObject.addProperty("token", FirebaseMessaging.getInstance().token.toString())
                            sessionManager.userData = response.data

                            Toast.makeText(
                                    requireContext(), "Logged in successfully", Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            val navController =
                                    Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                            val bundle = Bundle()
                            bundle.putString("id", id)
                            bundle.putString("name", name)
                            bundle.putString("email", email)
                            bundle.putString("photo", photo)
                            bundle.putString("phone", phone)
                            bundle.putString("from", from)
                            navController.navigate(R.id.navigation_createAccount, bundle)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // Runs for success, refusal and exceptions alike, so the dialog shown
                        // before the token lookup is always hidden here.
                        progressDialogUtil.hideProgressDialog()
                    }
                }
            })
        }
    }

    private fun initFacebook() {
        // The SDK is initialized and the callback is registered on the shared LoginManager
        // instance before any Facebook login can start.
        FacebookSdk.sdkInitialize(context)
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(callbackManager,
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(loginResult: LoginResult) {
                        // The profile is read before the Graph request runs and may be null; then
                        // no picture URL is sent.
                        val profile = Profile.getCurrentProfile()
                        // The me request returns the fields listed below; id and name use
                        // getString and must be present, while a missing email becomes an empty
                        // string through optString.
                        val request = GraphRequest.newMeRequest(loginResult.accessToken) { jsonObject, response ->
                                     socialLogin(
                                            jsonObject.getString("id"),
                                            jsonObject.getString("name"),
                                            jsonObject.optString("email"),
                                            profile?.getProfilePictureUri(500, 500)?.toString() ?: "", "", "FACEBOOK"
                                    )
                                }
                        val parameters = Bundle()
                        parameters.putString("fields", "id,name,email,gender,birthday")
                        request.parameters = parameters
                        request.executeAsync()
                    }
                    // Cancel and error are only logged; the screen stays as it is.
                    override fun onCancel() {
                        Log.d("LOGIN_RESPONSE", "CANCEL RESPONSE")
                    }
                    override fun onError(exception: FacebookException) {
                        Log.d("LOGIN_RESPONSE", exception.message + "")
                    }
                })
    }

    override fun onStart() {
        super.onStart()
        GoogleSignIn.getLastSignedInAccount(requireActivity())
    }

    private fun callAPItoUploadVideo(
            filePath: String, name: String
    ) {
        // Offline, a dialog is shown and nothing is uploaded; otherwise upload, getUrl and newPost
        // follow in turn, each started only from the success callback of the one before.
        if (!utils.isNetworkStatusAvialable(
                        requireActivity()
                )
        ) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        // The auth value is strTokenPrefix followed by the stored user token; setClick calls this
        // only after checking sessionManager.userData.
        val token = strTokenPrefix + sessionManager.userData!!.token
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))

        val file: File = File(filePath)
        try {
            // The storage key is "videos/" plus a random prefix and the file name, so two uploads
            // of files with the same name get their own keys.
            Amplify.Storage.uploadFile("videos/${UUID.randomUUID()}_${file.name}", file, StorageUploadFileOptions.defaultInstance(),
                    { progress -> Log.e("MyAmplifyApp", "Fraction completed: ${progress.fractionCompleted}") },
                    {  result ->

                        Log.e("MyAmplifyApp", "Upload Success${result.key}")
                        // Turns the uploaded key into a URL before the backend is told about the
                        // post.
                        Amplify.Storage.getUrl(result.key,
                                { success ->
                                    Log.e("MyAmplifyApp URL GET", "Upload ${success.url}")
                                    // Only the text before the first "?" is sent, e.g. base?sig=1
                                    // becomes base, so the stored link has no query parameters.
                                    val link = "${success.url}"
                                    // strip the query part of the returned url
                                    val url = link.substring(0, link.indexOf("?"))
                                    val jsonObject = JsonObject()
                                    jsonObject.addProperty("videoUrl", url)
                                    jsonObject.addProperty("name", name)


                                    // The body has two properties, videoUrl and name, the title
                                    // typed by the user.
                                    BaseApplication.getDefaultContext().apiService.newPost(token, jsonObject).enqueue(object : ServiceCallback<CommonResponse>() {
                                        override fun onFail(error: ServiceError) {
                                            progressDialogUtil.hideProgressDialog()
                                            dialogUtil.showDialog(error.message)
                                        }

                                        override fun onSuccess(response: CommonResponse) {
                                            //after creating post we will move back twice to the explore page
                                            try {
                                                // A false flag shows the server message instead of
                                                // leaving the screen; the finally hides the progress
                                                // dialog in every case.
                                                if (response.success!!) {
                                                    navController.popBackStack()
                                                    navController.popBackStack()
                                                    navController.navigate(R.id.nav_explore_success)
                                                } else {
                                                    dialogUtil.showDialog(response.message)
                                                }
                                            } catch (e: java.lang.Exception) {
                                                e.printStackTrace()
                                                dialogUtil.showDialog("")
                                            } finally {
                                                progressDialogUtil.hideProgressDialog()
                                            }
                                        }
                                    })
                                },
                                { fail -> Log.e("RESULT", "KEY fail " + fail.message)
                                    // runOnUiThread shows the toast on the main thread whichever
                                    // thread delivers this getUrl failure; the progress dialog is
                                    // hidden after it.
                                    requireActivity().runOnUiThread {
                                        Toast.makeText(
                                                requireActivity(),
                                                "Something went wrong!",
                                                Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                    progressDialogUtil.hideProgressDialog()
                                }
                        )
                    },
                    {
                 error -> Log.e("MyAmplifyApp", "Upload failed", error)
                        // Upload failures get the same toast on the main thread and the same
                        // dialog hiding as a failed URL lookup.
                        requireActivity().runOnUiThread {
                            Toast.makeText(
                                    requireActivity(),
                                    "Something went wrong!",
                                    Toast.LENGTH_SHORT
                            ).show()
                        }
                        progressDialogUtil.hideProgressDialog()
                    }
            )
        } catch (e: Exception){
            // Catches exceptions thrown while starting the upload call itself, apart from failures
            // reported through the error callback.
            Toast.makeText(requireActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show()
            progressDialogUtil.hideProgressDialog()
        }
    }

    /**Check height and width of video and set the video orientation
     * @param videoUri . video uri
     */
    fun getVideoSize(videoUri: String) {
        // Metadata is read on a new thread and the result is written back with runOnUiThread, so
        // videoOrientation changes some time after this method returns.
        Thread(object : Runnable{
            override fun run() {
                try {
                    val retriever = MediaMetadataRetriever()
                    retriever.setDataSource(
                            videoUri,
                            HashMap<String, String>()
                    )
                    // When no width is reported, the orientation is set to "landscape" without
                    // reading the height.
                    if (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) != null) {
                        val videoWidth: Int = retriever.extractMetadata(
                                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
                        ).toInt()
                        val videoHeight: Int = retriever.extractMetadata(
                                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
                        ).toInt()
                        Log.e(
                                "NewPostFragment", "Height: $videoHeight" + " Width: $videoWidth"
                        )
                        retriever.release()
                        requireActivity().runOnUiThread(Runnable {
                            // Portrait needs height at least width and at least 400: 1080x1920
                            // (width x height) gives "potrait", 300x360 gives "landscape" and
                            // 1920x1080 gives "landscape".
                            videoOrientation = if (videoHeight >= videoWidth) {
                                if (videoHeight < 400) "landscape"
                                else "potrait"
                            } else "landscape"
                        })
                    } else {
                        requireActivity().runOnUiThread(Runnable { videoOrientation = "landscape" })
                    }
                }catch (ex: java.lang.Exception){
                    // Any failure is only logged, and videoOrientation keeps its previous value.
                    Log.e(
                            "NewPostFragment", "error: ${ex.message}"
                    )
                }
            }
        }).start()

    }
}
