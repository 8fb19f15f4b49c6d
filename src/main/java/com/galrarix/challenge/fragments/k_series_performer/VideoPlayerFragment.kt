/*
 * Plays one video from the "play_url" argument in an ExoPlayer view and offers two ways onward:
 * the series detail screen and a report flow. onViewCreated first reads the navigation arguments
 * into fields, then builds the player from videoUrl, then wires the buttons, so argument parsing
 * must come first. Lifecycle callbacks release and rebuild the player, and a flag records whether
 * it is currently released. The series detail screen needs a stored user; without one, a login
 * sheet offers phone, email, Google or Facebook sign-in. The two social routes meet in
 * socialLogin, which either stores the session and opens home or sends the user to account
 * creation.
 */
package com.galrarix.challenge.fragments.k_series_performer

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.navigation.NavController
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
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonObject

import java.util.Arrays
import java.util.HashMap

class VideoPlayerFragment : BaseFragment() {


    private var view = true
    private lateinit var simpleExoPlayer: SimpleExoPlayer
    private lateinit var mediaDataSourceFactory: DataSource.Factory
    lateinit var imgClose: ImageView

    /**
     * These hold the navigation arguments copied in initData; they stay empty strings until then,
     * and some are forwarded again when opening the series detail.
     */
    var seriesid = ""
    var videoThumb = ""
    var totalVideoNo = ""
    var category = ""
    var description = ""
    var promoVideoLocation = ""
    var promoVideoThumbNail = ""
    var name = ""
    var videoUrl = ""
    var createdBy = ""


    lateinit var tvPhNumber: TextView
    lateinit var tvEmail: TextView
    lateinit var tvFb: TextView
    lateinit var tvGoogle: TextView
    lateinit var tvTerm: TextView
    lateinit var tv_term: TextView

    var subscribed = false
    private lateinit var gso: GoogleSignInOptions
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Request code that onActivityResult uses to recognise the Google sign-in result, as opposed
     * to Facebook results passing through the same callback.
     */
    private var RC_SIGN_IN = 3

    private lateinit var callbackManager: CallbackManager
    var isLiked = 0
    var likeCount = 0
    /**
     * Holds -1 until initData replaces it with the "isFreeSeries" argument string; it is forwarded
     * to the detail screen through toString().
     */
    var isFreeSeries:  Any = -1
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.fragment_video_player, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: initializePlayer builds its media source from videoUrl, which
        // initData sets. It also relies on callbackManager, which initData creates through
        // initFacebook.
        initData()
        initializePlayer()
        setClick()
    }

    fun setClick() {
        try {
            requireView().findViewById<ImageView>(R.id.imgBackButton).setOnClickListener {
                getNavController().popBackStack()
            }

            requireView().findViewById<TextView>(R.id.gotoSeries).setOnClickListener {
                val bundle = Bundle()
                // play_url carries promoVideoLocation rather than the currently playing videoUrl.
                // Category, totalVideos, subscribed and isLiked are sent as fixed values;
                // likeCount and isFreeSeries come from this fragment's arguments.
                bundle.putString("id", "" + seriesid)
                bundle.putString("category", "" )
                bundle.putString("name", name)
                bundle.putString("play_url", promoVideoLocation)
                bundle.putString("thumb", videoThumb)
                bundle.putString("totalVideos", "5")
                bundle.putString("description", description)
                bundle.putBoolean("subscribed", false)
                bundle.putString("promoVideoLocation", promoVideoLocation)
                bundle.putString("createdBy", createdBy)
                bundle.putInt("likes", likeCount)
                bundle.putInt("isLiked", 0)
                bundle.putString("isFreeSeries", isFreeSeries.toString())

                // Navigation is gated on a logged-in user, so an anonymous viewer gets the login
                // sheet instead.
                goToKSeriesPerformerVideoDetail(bundle)
            }


            requireView().findViewById<Button>(R.id.reportButton).setOnClickListener {
                showAlertDialogButtonClicked()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun initData() {
        try {
            // This creates callbackManager and registers the Facebook callback. It must happen
            // before any activity result arrives, because onActivityResult forwards every result
            // to it.
            initFacebook()
            gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
            mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)

            // Kotlin's toString() on a null String? gives the text "null". A missing key therefore
            // becomes "null", not an empty string or an exception.
            seriesid = requireArguments().getString("id").toString()
            name = requireArguments().getString("name").toString()
            videoThumb = requireArguments().getString("thumb").toString()
            description = requireArguments().getString("description").toString()
            totalVideoNo = requireArguments().getString("totalVideos").toString()
            category = requireArguments().getString("category").toString()
            subscribed = requireArguments().getBoolean("subscribed")
            promoVideoLocation = requireArguments().getString("promoVideoLocation").toString()
            createdBy = requireArguments().getString("createdBy").toString()
            isLiked = requireArguments().getInt("isLiked")
            // Unlike the lines around it, this uses !!, so a missing "isFreeSeries" throws here.
            // The catch below swallows it, which skips the videoUrl, likes and report-button
            // assignments that follow.
            isFreeSeries = requireArguments().getString("isFreeSeries")!!.toString()

            videoUrl = requireArguments().getString("play_url").toString()
            likeCount = requireArguments().getInt("likes")

            // This runs from onViewCreated, so requireView() is available. The report button is
            // hidden for a session flagged as a celebrity login.
            if (getSessionManager().celebLogin){
                requireView().findViewById<Button>(R.id.reportButton).visibility = View.GONE
            }else{
                requireView().findViewById<Button>(R.id.reportButton).visibility = View.VISIBLE
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }


    }


    fun goToKSeriesPerformerVideoDetail(bundle: Bundle) {
        if (getSessionManager().getUserData() != null) {
            getNavController().navigate(R.id.navigation_k_series_video_details, bundle)
        } else {
            openLoginDialog()
        }
    }

    /**
     * The player is built, prepared and attached to the PlayerView in one pass. It is called once
     * from onViewCreated and again from onStart or onResume after a release.
     */
    private fun initializePlayer() {
        // This is cleared before the try block, so the flag reads "not released" even if building
        // the player throws below.
        playerReleased = false
        try {
            simpleExoPlayer = SimpleExoPlayer.Builder(requireContext()).build()
            mediaDataSourceFactory = DefaultDataSourceFactory(
                requireContext(),
                Util.getUserAgent(requireContext(), resources.getString(R.string.app_name))
            )

            val mediaSource = ProgressiveMediaSource.Factory(mediaDataSourceFactory)
                .createMediaSource(Uri.parse(videoUrl))
            // The two false arguments keep any existing position and state. With playWhenReady
            // true, playback starts as soon as enough data has buffered.
            simpleExoPlayer.prepare(mediaSource, false, false)
            simpleExoPlayer.playWhenReady = true
            // A zero colour (fully transparent) means no opaque shutter covers the view before the
            // first frame is drawn.
            requireView().findViewById<PlayerView>(R.id.playerView).setShutterBackgroundColor(0)
            requireView().findViewById<PlayerView>(R.id.playerView).player = simpleExoPlayer
            requireView().findViewById<PlayerView>(R.id.playerView).requestFocus()

            simpleExoPlayer.addListener(object : Player.EventListener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    try {
                        // The screen is kept awake only while playback is both requested and
                        // ready. Buffering, idle, ended and paused states all clear the flag so
                        // the device can sleep.
                        if (playWhenReady && playbackState === Player.STATE_READY) {
                            // Active playback.
                            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        } else if (playWhenReady) {
                            // not playing because playback is buffering, idle or ended.
                            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        } else {
                            // not playing because playback is paused, ready to continue.
                            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        }
                    } catch (e: Exception) {

                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var playerReleased = false

    /**
     * This flag lets onStart and onResume tell a player that was released from one that is still
     * live.
     */
    private fun releasePlayer() {
        simpleExoPlayer.release()
        playerReleased = true
    }

    override fun onStart() {
        super.onStart()
        // On API 24 and above the player lives from onStart to onStop. The first onStart follows
        // onViewCreated, which has just built the player with the flag false, so nothing is
        // rebuilt. After onStop the flag is true, and the next onStart builds a new player.
        if (Util.SDK_INT > 23 && playerReleased) {
            initializePlayer()
        }
    }

    override fun onResume() {
        super.onResume()
        // On API 23 and below the same pairing uses onResume and onPause instead, matching the
        // release in onPause.
        if (Util.SDK_INT <= 23 && playerReleased) {
            initializePlayer()
        }
    }

    override fun onPause() {
        super.onPause()
        if (Util.SDK_INT <= 23) {
            releasePlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > 23) {
            releasePlayer()
        }
    }

    /**
     * The sheet's views are looked up each time it opens and stored in the lateinit fields. Every
     * option dismisses the sheet before acting.
     */
    private fun openLoginDialog() {
        try {
            val dialog = BottomSheetDialog(requireActivity(), R.style.AppBottomSheetDialogTheme)
            val sheetView: View = layoutInflater.inflate(R.layout.dialog_login, null)

            tvPhNumber = sheetView.findViewById(R.id.tv_phonenumber)
            tvEmail = sheetView.findViewById(R.id.tv_Email)
            tvFb = sheetView.findViewById(R.id.tv_fb)
            tvGoogle = sheetView.findViewById(R.id.tv_google)
            tvTerm = sheetView.findViewById(R.id.tv_term)
            imgClose = sheetView.findViewById(R.id.imgClose)
            tv_term = sheetView.findViewById(R.id.tv_term)
            tv_term.setOnClickListener {
                dialog.dismiss()
                Log.e("CLICKKK", "OOO")
                getNavController().navigate(R.id.navigation_user_terms)
            }


            imgClose.setOnClickListener {
                dialog.dismiss()
            }

            tvPhNumber.setOnClickListener {
                dialog.dismiss()

                // Navigation goes through the activity's nav host directly with an empty id and
                // videoUrl. The login screens therefore receive no video to return to.
                val navController: NavController =
                    Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)

                val bundle = Bundle()
                bundle.putString("id", "")
                bundle.putString("videoUrl", "")
                navController.navigate(R.id.navigation_mobile_login, bundle)
            }

            tvEmail.setOnClickListener {
                dialog.dismiss()
                val navController: NavController =
                    Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)

                val bundle = Bundle()
                bundle.putString("id", "")
                bundle.putString("videoUrl", "")
                navController.navigate(R.id.navigation_login, bundle)
            }

            tvGoogle.setOnClickListener {
                dialog.dismiss()
                val signInIntent = mGoogleSignInClient.signInIntent
                // The result comes back through onActivityResult, tagged with RC_SIGN_IN.
                startActivityForResult(signInIntent, RC_SIGN_IN)
            }

            tvFb.setOnClickListener {
                dialog.dismiss()
                // This asks for the public profile and email. The outcome is delivered through the
                // callbackManager fed by onActivityResult to the callback registered in
                // initFacebook.
                LoginManager.getInstance().logInWithReadPermissions(
                    this,
                    Arrays.asList("public_profile", "email")
                )
            }
            dialog.setContentView(sheetView)
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the Facebook callback manager first. Only a result whose request
        // code is RC_SIGN_IN is then read as a Google sign-in.
        callbackManager.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }

    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled; that case is
            // handled by the catch below. Nullable account fields become the text "null" through
            // toString().
            val account = completedTask.getResult(ApiException::class.java)
            val id = account.id.toString()
            val name = account.displayName.toString()
            val email = account.email.toString()
            val photo = account.photoUrl.toString()

            // Google supplies no phone number, so an empty one is passed along to the account
            // creation screen.
            socialLogin(id, name, email, photo, "", "GOOGLE")
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.e("LOGIN_ACCOUNT1", "signInResult:failed code=" + e.statusCode)
            Log.e("LOGIN_ACCOUNT2", "signInResult:failed code=" + e.message)
            Log.e("LOGIN_ACCOUNT6", "signInResult:failed code=" + e)
            Toast.makeText(requireActivity(), "Login Failed", Toast.LENGTH_SHORT).show()
        }
    }

    private fun initFacebook() {
        FacebookSdk.sdkInitialize(context)

        // Initialize of this function is mandatory
        callbackManager = CallbackManager.Factory.create()

        // Facebook login manager instance
        LoginManager.getInstance().registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                // The access token is used for a Graph "me" request. The profile picture URI comes
                // separately from the cached Profile, sized 500 by 500, and falls back to "" when
                // no profile is available.
                override fun onSuccess(loginResult: LoginResult) {
                    val profile = Profile.getCurrentProfile()
                    val request = GraphRequest.newMeRequest(
                        loginResult.accessToken
                    ) { `object`, response ->
                        val id = `object`.getString("id")
                        val name = `object`.getString("name")
                        val email = `object`.optString("email")
                        val photo = profile?.getProfilePictureUri(500, 500)?.toString() ?: ""
                        socialLogin(id, name, email, photo, "", "FACEBOOK")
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

    fun socialLogin(
        id: String,
        name: String,
        email: String,
        photo: String,
        phone: String,
        from: String
    ) {
        // Without a network connection nothing is sent and no progress dialog is shown.
        if (!getUtils().isNetworkStatusAvialable(requireActivity())) {
            getDialogUtil().showDialog(resources.getString(R.string.no_internet))
            return
        }
        val param: MutableMap<String, String> = HashMap()
        param.put("socialId", id)
        param.put("email", email)
        param.put("registerType", from)
        // The progress dialog is shown before the FCM token fetch. Both server callbacks below
        // hide it again, whether the call succeeds or fails.
        getProgressDialogUtil().showProgressDialog(resources.getString(R.string.please_wait))
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            param.put("fcm_token", if (task.isSuccessful) task.result.orEmpty() else "")
            BaseApplication.getDefaultContext().getApiService()
                .socialLogin(param)
                .enqueue(object : ServiceCallback<LoginResponseModel>() {
                    // A transport or server failure is treated like an unknown user: the social
                    // details are handed to account creation so it can pre-fill them.
                    override fun onFail(error: ServiceError) {
                        getProgressDialogUtil().hideProgressDialog()
                        val navController: NavController = Navigation.findNavController(
                            requireActivity(),
                            R.id.nav_host_fragment
                        )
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
                            // A null success flag throws here. The catch absorbs it, and the
                            // finally block still hides the progress dialog, so the user stays on
                            // this screen.
                            val success = response.success!!
                            if (success) {
                                val userObj = JsonObject()
                                userObj.addProperty(
                                    "token",
                                    FirebaseMessaging.getInstance().token.toString()
                                )
                                val data = response.data
                                // Storing the returned user data in the session is what later lets
                                // goToKSeriesPerformerVideoDetail skip the login sheet. The home
                                // screen is then opened with the back stack cleared.
                                getSessionManager().userData = data
                                getScreenManager().openHomeScreenWithClearRecent()
                            } else {
                                // The server answered but did not accept the social login, so the
                                // user is sent to account creation with the same details as in
                                // onFail.
                                val navController: NavController = Navigation.findNavController(
                                    requireActivity(),
                                    R.id.nav_host_fragment
                                )
                                val bundle = Bundle()
                                bundle.putString("id", id)
                                bundle.putString("name", name)
                                bundle.putString("email", email)
                                bundle.putString("photo", photo)
                                bundle.putString("phone", phone)
                                bundle.putString("from", from)
                                navController.navigate(R.id.navigation_createAccount, bundle)
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        } finally {
                            getProgressDialogUtil().hideProgressDialog()
                        }
                    }
                })
        }
    }

    fun showAlertDialogButtonClicked() {
        // Create an alert builder
        val builder = AlertDialog.Builder(requireActivity())
        val customLayout = requireActivity().layoutInflater.inflate(R.layout.custom_popup_report, null)
        builder.setView(customLayout)

        // create the alert dialog
        val dialog = builder.create()

        val report = customLayout.findViewById<LinearLayout>(R.id.reportClick)
        val block = customLayout.findViewById<LinearLayout>(R.id.blockClick)
        // Only the report option is offered from this screen; the block option stays hidden.
        block.visibility = View.GONE

        // handle report click
        report.setOnClickListener {
            dialog.dismiss()
            val bundle = Bundle()
            bundle.putString("videoId", seriesid)
            // The report screen receives the series id under "videoId" and tags it with the fixed
            // type "Talent".
            bundle.putString("videoType", "Talent")

            getNavController().navigate(R.id.nav_report_video_frag, bundle)
        }
        // A transparent window background lets the custom layout's own shape and corners show
        // instead of the default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }
}
