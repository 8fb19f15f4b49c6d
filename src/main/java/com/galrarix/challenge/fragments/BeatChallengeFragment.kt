/*
 * Plays one challenge video in the activity's shared player and lets the viewer like it, comment
 * on it, share a link to it, or start the flow to take part in the challenge. Everything the
 * screen shows comes from its navigation arguments, read once in initData before the player, click
 * handlers and login clients are set up. A single player listener hides or shows the overlay as
 * playback starts and stops, and reports one view the first time playback is ready. Actions that
 * need an account open a login sheet that offers four sign-in routes, and all of them end in
 * socialLogin or on a login screen. Like state is kept in two places: the fragment's fields for
 * the UI, and a JSON list of item positions in default shared preferences.
 */
package com.galrarix.challenge.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import com.galrarix.challenge.activity.MainActivity
import com.galrarix.challenge.adapter.CommentAdapter
import com.galrarix.challenge.model.CommonResponse
import com.galrarix.challenge.model.Data2
import com.galrarix.challenge.model.GetComments
import com.galrarix.challenge.model.User2
import com.galrarix.challenge.model.login.LoginResponseModel
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

import okhttp3.ResponseBody

import org.json.JSONObject

/**
 * Holds the challenge details from its arguments as fields, so the player listener, click handlers
 * and network callbacks can all read the same values.
 */
class BeatChallengeFragment : BaseFragment() {

    /**
     * Positions of liked items, reloaded from preferences by updateList before each change.
     */
    var positionList: ArrayList<String>? = null
    /**
     * Scratch list that getArrayList rebuilds on every call to supply the default value when
     * nothing is stored.
     */
    var addList: ArrayList<String>? = null
    /**
     * List position of this challenge, read from the "position" argument and recorded in the
     * liked-positions list when a like or unlike succeeds.
     */
    var position: Int? = null
    private var mediaDataSourceFactory: DataSource.Factory? = null
    /**
     * Bottom sheet used by the comment dialog; openLoginDialog builds its own local sheet and
     * leaves this one alone.
     */
    lateinit var dialog: BottomSheetDialog
    lateinit var tvPhNumber: TextView
    lateinit var tvEmail: TextView
    lateinit var tvFb: TextView
    lateinit var tvGoogle: TextView
    lateinit var tvTerm: TextView
    lateinit var imgClose: ImageView
    /**
     * Created in initFacebook and fed every activity result, so the login callback registered with
     * it can fire.
     */
    private lateinit var callbackManager: CallbackManager
    private lateinit var gso: GoogleSignInOptions
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Request code for the Google sign-in intent, checked in onActivityResult to route the result
     * to handleSignInResult.
     */
    private var RC_SIGN_IN = 3
    lateinit var tv_term: TextView
    /**
     * Set from arguments in initData; lateinit, so nothing may read these before initData has run.
     */
    lateinit var videoUrl: String
    lateinit var videoThumb: String
    private lateinit var VideoDuration: String

    lateinit var name: String
    lateinit var userName: String
    lateinit var prize: String
    lateinit var id: String
    lateinit var videoUrlHash: String
    lateinit var viewCount: String
    lateinit var shareCount: String
    private lateinit var createdAt: String
    /**
     * Count shown next to the heart; a successful like adds one and a successful unlike takes one
     * away.
     */
    private var likeCount: Int? = 0
    /**
     * Decides the starting heart icon and whether a tap on like calls addLike or addDisLike.
     */
    private var isChallengeLiked: Boolean = false
    // true until the view of this video has been counted
    var view = true
    /**
     * The list from the last comment fetch, shared with commentAdapter so that added comments land
     * in the same list.
     */
    private lateinit var comments: ArrayList<Data2>
    lateinit var commentAdapter: CommentAdapter
    /**
     * Set to true before the login sheet opens from the like or comment buttons, and passed to the
     * login screens as "isComment".
     */
    var isCommented = false
    /**
     * Copied from userName in initData and sent as "challengeBy" with comment requests.
     */
    var challengeBy = ""

    /**
     * Only inflates the layout; every view lookup happens in onViewCreated and the methods it
     * calls.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_beat_challenge, container, false)
    }

    /**
     * The order here matters: initData fills the lateinit fields that initializePlayer (videoUrl)
     * and setClick (isChallengeLiked, id) read. The Google client is built last, ready for the
     * login sheet.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // FLAG_SECURE stops screenshots and screen recording of the window while this screen is
        // shown.
        activity!!.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        );

        initData()

        initializePlayer()
        setClick()
        initFacebook()
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)
    }

    /**
     * Each string argument goes through a string template, so a missing key is stored as the text
     * "null" and not as a Kotlin null. A missing "likes" or "position" reads as 0 and a missing
     * "isLiked" reads as false.
     */
    private fun initData() {
        dialog = BottomSheetDialog(requireActivity(), R.style.AppBottomSheetDialogTheme)
        videoUrl = "${arguments!!.getString("videoUrl")}"
        videoThumb = "${arguments!!.getString("videoThumb")}"
        name = "${arguments!!.getString("name")}"
        userName = "${arguments!!.getString("userName")}"
        prize = "${arguments!!.getString("prize")}"
        id = "${arguments!!.getString("id")}"
        videoUrlHash = "${arguments!!.getString("videoUrlHash")}"
        viewCount = "${arguments!!.getString("viewCount")}"
        shareCount = "${arguments!!.getString("shareCount")}"
        VideoDuration = "${arguments!!.getString("VideoDuration")}"
        createdAt = "${arguments!!.getString("createdAt")}"
        likeCount = arguments!!.getInt("likes")
        isChallengeLiked = arguments!!.getBoolean("isLiked")
        position = arguments!!.getInt("position")
        challengeBy = userName
        requireView().findViewById<TextView>(R.id.tvName).text = "By " + userName
        requireView().findViewById<TextView>(R.id.tvHash).text = "#" + name
        requireView().findViewById<TextView>(R.id.tvView).text = viewCount
        requireView().findViewById<TextView>(R.id.tvShare).text = shareCount
        requireView().findViewById<TextView>(R.id.tv_challenge_price).text = "$" + prize
        // Shows createdAt as relative time through the base class's utils helper.
        requireView().findViewById<TextView>(R.id.txtTime).text = utils.getAgoTime(createdAt)
        requireView().findViewById<TextView>(R.id.tv_like).text = "$likeCount"
    }

    /**
     * Runs again from onStart or onResume after releasePlayer, which is why it starts by clearing
     * playerReleased. The player belongs to MainActivity; this fragment only gives it the URL,
     * attaches it to the PlayerView and adds a listener.
     */
    private fun initializePlayer() {
        playerReleased = false
        requireView().findViewById<ImageView>(R.id.iv_showvideo).visibility = View.GONE
        requireView().findViewById<PlayerView>(R.id.playerView).visibility = View.VISIBLE
        (activity as MainActivity).setVideoURL(videoUrl)
        // A transparent shutter keeps the layout behind the view from being covered by an opaque
        // frame before the first frame is drawn.
        requireView().findViewById<PlayerView>(R.id.playerView).setShutterBackgroundColor(Color.TRANSPARENT);
        requireView().findViewById<PlayerView>(R.id.playerView)
            .setPlayer((activity as MainActivity).simpleExoPlayer);
        requireView().findViewById<PlayerView>(R.id.playerView).requestFocus()
        (activity as MainActivity).simpleExoPlayer.addListener(object : Player.Listener {
            // There are three cases. Playing and ready hides the overlay and keeps the screen on.
            // Wanting to play but not yet ready (for example buffering or ended) shows the overlay
            // and lets the screen sleep. Paused shows the participate button and the details
            // again.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // Only this state counts a view, and the view field makes sure the count is
                // reported at most once for each fragment instance.
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    try {
                        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    } catch (e: Exception) {
                    }
                    requireView().findViewById<TextView>(R.id.tvBeat).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.linDetail).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_showvideo).visibility = View.GONE
                    requireView().findViewById<PlayerView>(R.id.playerView).visibility = View.VISIBLE
                    if (view) {
                        addViewCount()
                    }
                } else if (playWhenReady) {
                    try {
                        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    } catch (e: Exception) {
                    }
                    requireView().findViewById<TextView>(R.id.tvBeat).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.linDetail).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_showvideo).visibility = View.GONE
                    requireView().findViewById<PlayerView>(R.id.playerView).visibility =
                        View.VISIBLE
                } else {
                    try {
                        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    } catch (e: Exception) {
                    }
                    requireView().findViewById<TextView>(R.id.tvBeat).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.linDetail).visibility =
                        View.VISIBLE

                }
            }
        })
    }

    /**
     * Clears the flag before sending, so later READY events never send again, even if this request
     * fails. The request always uses "celebrity" as challengeBy, not the value held in
     * challengeBy.
     */
    private fun addViewCount() {
        view = false
        val map = HashMap<String, String>()
        map.put("id", id)
        map.put("challengeBy", "celebrity")
        // The response body is only logged and failures are ignored, so the view count shown on
        // screen never changes here.
        BaseApplication.getDefaultContext().getApiService()
                .addCount(map).enqueue(object : ServiceCallback<ResponseBody>() {
                    override fun onSuccess(response: ResponseBody?) {
                        try {
                            Log.d("ADD_VIEW", response!!.string())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFail(error: ServiceError?) {
                    }
                })
    }

    private var playerReleased = false

    /**
     * Releases the activity's shared player, not a copy; initializePlayer must run again before
     * playback can resume.
     */
    private fun releasePlayer() {
        (activity as MainActivity).simpleExoPlayer.release()
        playerReleased = true
    }

    /**
     * On API 23 and below, onPause is the last callback that is sure to run, so the player is
     * released here. On newer APIs a paused window can still be visible in multi-window mode, so
     * release waits for onStop.
     */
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
     * The pair of onPause: it rebuilds the player on API 23 and below, but only if it was
     * released.
     */
    override fun onResume() {
        super.onResume()
        if (Util.SDK_INT <= 23 && playerReleased) {
            initializePlayer()
        }
    }


    /**
     * sdkInitialize runs before the CallbackManager is created. The callback registered on the
     * shared LoginManager fires after onActivityResult passes the Facebook result to
     * callbackManager.
     */
    private fun initFacebook() {
        FacebookSdk.sdkInitialize(context)
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance()
            .registerCallback(callbackManager, object : FacebookCallback<LoginResult?> {
                override fun onSuccess(loginResult: LoginResult?) {
                    // The current profile is read now, before the async Graph request, and only
                    // supplies the 500x500 picture URL; if there is no profile, the photo is
                    // empty.
                    val currentProfile = Profile.getCurrentProfile()
                    // getString throws if "id" or "name" is missing from the response, while
                    // optString turns a missing email into an empty string.
                    val request = GraphRequest.newMeRequest(
                        loginResult!!.accessToken
                    ) { `object`, response ->
                        socialLogin(
                            `object`!!.getString("id"),
                            `object`.getString("name"),
                            `object`.optString("email"),
                            currentProfile?.getProfilePictureUri(500, 500)?.toString() ?: "",
                            "",
                            "FACEBOOK"
                        )
                    }
                    val parameters = Bundle()
                    // Only these fields are requested from the Graph "me" endpoint; the callback
                    // uses id, name and email.
                    parameters.putString("fields", "id,name,email,gender,birthday")
                    request.parameters = parameters
                    request.executeAsync()
                }

                override fun onCancel() {
                    Log.d("LOGIN_RESPONSE", "CANCEL RESPONSE")
                }

                override fun onError(exception: FacebookException) {
                    Log.d("LOGIN_RESPONSE", exception.message.toString())
                }
            })
    }

    /**
     * The heart icon starts from the isLiked argument; after that, addLike and addDisLike keep
     * icon and field in step.
     */
    private fun setClick() {
        if (isChallengeLiked) {
            requireView().findViewById<ImageView>(R.id.iv_Like)?.setImageDrawable(activity!!.getDrawable(R.drawable.heart_love))
        } else {
            requireView().findViewById<ImageView>(R.id.iv_Like)?.setImageDrawable(activity!!.getDrawable(R.drawable.heart_love_white))
        }

        // Any exception from building or sharing the link is swallowed, so a failed share does
        // nothing visible.
        requireView().findViewById<LinearLayout>(R.id.shareBtN).setOnClickListener {
            try {
                sendUrl()
            } catch (e: Exception) {
            }
        }

        // The challenge id is saved to the session in both branches, so it is still there after a
        // login started from here.
        requireView().findViewById<TextView>(R.id.tvBeat).setOnClickListener {
            if (sessionManager.getUserData() == null) {
                sessionManager.setChallengeId(id)
                Log.e("ChallengeID", "ID" + id)
                openLoginDialog()
            } else {
                sessionManager.setChallengeId(id)
                Log.e("ChallengeID", "ID" + id)
                // A signed-in user goes straight to the terms screen, with the allowed video
                // duration and the challenge id.
                Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                        .navigate(R.id.navigation_ChallangeVideoTerms, Bundle().apply {
                            putString("VideoDuration", VideoDuration)
                            putString("id", id)
                        })
            }
        }
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            requireActivity().onBackPressed()
        }

        // Which call is made depends on the current like state, so a tap toggles the like. Guests
        // get the login sheet instead.
        requireView().findViewById<LinearLayout>(R.id.ll_Like).setOnClickListener {
            if (sessionManager.getUserData() != null) {
                if (isChallengeLiked) {
                    addDisLike()
                } else {
                    addLike()
                }
            } else {
                isCommented = true
                openLoginDialog()
            }
        }

        // Comments are fetched only for a signed-in user; the dialog opens only after the fetch
        // succeeds.
        requireView().findViewById<LinearLayout>(R.id.llComment).setOnClickListener {
            if (sessionManager.getUserData() != null) {
                getComment()
            } else {
                isCommented = true
                openLoginDialog()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Counterpart of onStop: it rebuilds the player on API 24 and above after a release. It also
     * logs any Google account that is already signed in, without logging it in to the app.
     */
    override fun onStart() {
        super.onStart()
        if (Util.SDK_INT > 23 && playerReleased) {
            initializePlayer()
        }
        val account = GoogleSignIn.getLastSignedInAccount(requireActivity())
        if (account != null) {
            Log.d("LOGIN_EMAIL", account.displayName.toString())
            Log.d("LOGIN_EMAIL", account.email.toString())
        }
    }

    /**
     * Every option dismisses the sheet first. Phone and email open in-app login screens and pass
     * the challenge id, the video URL and isCommented. Google and Facebook start their own SDK
     * flows, whose results come back through onActivityResult.
     */
    private fun openLoginDialog() {
        val dialog = BottomSheetDialog(requireActivity(), R.style.AppBottomSheetDialogTheme)
        val sheetView = layoutInflater.inflate(R.layout.dialog_login, null)
        tvPhNumber = sheetView.findViewById(R.id.tv_phonenumber)
        tvEmail = sheetView.findViewById(R.id.tv_Email)
        tvFb = sheetView.findViewById(R.id.tv_fb)
        tvGoogle = sheetView.findViewById(R.id.tv_google)
        tvTerm = sheetView.findViewById(R.id.tv_term)
        imgClose = sheetView.findViewById(R.id.imgClose)
        // tv_term and tvTerm are looked up from the same view id, so they hold the same TextView.
        tv_term = sheetView.findViewById(R.id.tv_term)
        tv_term.setOnClickListener {
            dialog.dismiss()
            Log.e("CLICKKK", "OOO")
            navController.navigate(R.id.navigation_user_terms)
        }
        imgClose.setOnClickListener {
            dialog.dismiss()
        }

        tvPhNumber.setOnClickListener {
            dialog.dismiss()
            Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                .navigate(R.id.navigation_mobile_login, Bundle().apply {
                    putString("id", id)
                    putString("videoUrl", videoUrl)
                    putBoolean("isComment", isCommented)
                })
        }
        tvEmail.setOnClickListener {
            dialog.dismiss()
            Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                .navigate(R.id.navigation_login, Bundle().apply {
                    putString("id", id)
                    putString("videoUrl", videoUrl)
                    putBoolean("isComment", isCommented)
                })
        }
        // The result comes back to onActivityResult with RC_SIGN_IN (3).
        tvGoogle.setOnClickListener {
            dialog.dismiss()
            val signInIntent = mGoogleSignInClient.signInIntent
            startActivityForResult(signInIntent, RC_SIGN_IN)
        }
        // Passing the fragment lets the SDK return its result to this fragment's onActivityResult.
        tvFb.setOnClickListener {
            dialog.dismiss()
            LoginManager.getInstance()
                .logInWithReadPermissions(this, Arrays.asList("public_profile", "email"))
        }
        dialog.setContentView(sheetView)
        dialog.show()
    }

    /**
     * Every result goes to callbackManager so Facebook can pick up its own request code; Google
     * results are handled only when the code is RC_SIGN_IN.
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
            // getResult throws ApiException when sign-in failed or was cancelled, which sends
            // control to the catch block.
            val account = completedTask.getResult(ApiException::class.java)
            socialLogin(
                account.id.toString(),
                account.displayName.toString(),
                account.email.toString(),
                account.photoUrl.toString(), "", "GOOGLE"
            )
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            Log.e("LOGIN_ACCOUNT1", "signInResult:failed code=" + e.statusCode)
            Log.e("LOGIN_ACCOUNT2", "signInResult:failed code=" + e.message)
            Log.e("LOGIN_ACCOUNT6", "signInResult:failed code=" + e)

            // The user sees only a generic toast; the status code goes to the log.
            Toast.makeText(requireActivity(), "Login Failed", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Gets a push token, then sends the social id, email and provider name ("GOOGLE" or
     * "FACEBOOK") to the server. If the server knows the account, the user is stored in the
     * session and the home screen opens with the back stack cleared. Otherwise, or if the request
     * fails, the profile goes to the create-account screen.
     */
    fun socialLogin(
            id: String,
            name: String,
            email: String,
            photo: String,
            phone: String,
            from: String
    ) {
        // Stops before the progress dialog is shown, so there is nothing to hide on this path.
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        val map = HashMap<String, String>()
        map.put("socialId", id)
        map.put("email", email)
        map.put("registerType", from)
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        // The login request waits for the token lookup; a failed lookup sends an empty fcm_token
        // and the login goes ahead anyway.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { tokenTask ->
            map.put("fcm_token", if (tokenTask.isSuccessful) tokenTask.result ?: "" else "")
            BaseApplication.getDefaultContext().getApiService()
                .socialLogin(map).enqueue(object : ServiceCallback<LoginResponseModel>() {
                    override fun onSuccess(response: LoginResponseModel) {
                        try {
                            // A null success throws inside the try, which only logs it; the
                            // finally still hides the progress dialog.
                            if (response.success!!) {
                                val fcmToken = JsonObject()
                                fcmToken.addProperty(
                                    "token",
                                    FirebaseMessaging.getInstance().token.toString()
                                )
                                // Saving the user data here is what makes
                                // sessionManager.getUserData() non-null for every check in this
                                // fragment.
                                sessionManager.userData = response.data
                                screenManager.openHomeScreenWithClearRecent()
                            } else {
                                // A reply with success false is treated as an unknown account and
                                // sends the social profile to account creation.
                                Navigation.findNavController(
                                    requireActivity(),
                                    R.id.nav_host_fragment
                                )
                                    .navigate(
                                        R.id.navigation_createAccount, Bundle().apply {
                                            putString("id", id)
                                            putString("name", name)
                                            putString("email", email)
                                            putString("photo", photo)
                                            putString("phone", phone)
                                            putString("from", from)
                                        }
                                    )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            progressDialogUtil.hideProgressDialog()
                        }
                    }

                    // A transport or server failure takes the same path as an unknown account.
                    override fun onFail(error: ServiceError) {
                        progressDialogUtil.hideProgressDialog()
                        Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                            .navigate(
                                R.id.navigation_createAccount, Bundle().apply {
                                    putString("id", id)
                                    putString("name", name)
                                    putString("email", email)
                                    putString("photo", photo)
                                    putString("phone", phone)
                                    putString("from", from)
                                }
                            )
                    }
                })
        }
    }

    /**
     * Needs a signed-in user: the user-data lookup is forced non-null. The token is the base
     * class's prefix plus the user token, and the reply is only logged.
     */
    private fun updateShare() {
        val token = strTokenPrefix + sessionManager.getUserData()!!.getToken()
        BaseApplication.getDefaultContext().getApiService()
                .updateShare(token, id).enqueue(object : ServiceCallback<ResponseBody>() {
                    override fun onSuccess(response: ResponseBody?) {
                        try {
                            Log.d("ADD_SHARE_COUNT", response!!.string())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFail(error: ServiceError?) {
                    }
                })
    }

    /**
     * Builds a Branch short link that carries the challenge id under "videoUrlHash", then opens
     * the system share sheet with the description and the link.
     */
    fun sendUrl() {

        val lp = LinkProperties()
            .setChannel("winner")
            .setFeature("sharing")
            .setStage("winner video")
            .addControlParameter("videoUrlHash", id)
        // The description is used twice: as the link's content description and as the first line
        // of the shared text.
        var description =
            "Watch this wonderful video " + name + " by " + userName + " available on FaceOff App. Download now."
        val buo = BranchUniversalObject()
            .setTitle(getString(R.string.app_name))
            .setContentDescription(description)
            .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
            .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
            .setContentMetadata(
                ContentMetadata()
                    .addCustomMetadata("\$videoUrlHash", id)
                    .addCustomMetadata("screenType", "AC")
            )
        // The callback runs asynchronously and may arrive after the fragment has left its
        // activity, so it uses the activity captured at that moment and returns if there is none.
        buo.generateShortUrl(
            activity!!, lp
        ) { url, error ->
            val currentActivity = activity ?: return@generateShortUrl
            // An error is only checked for logging, so the share sheet opens whether or not link
            // generation succeeded.
            if (error == null) {
                Log.i("BRANCH SDK", "got my Branch link to share: " + url)
            }
            // The plain-text share text is the description and the link, separated by a newline.
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.action = Intent.ACTION_SEND
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "$description\n$url")
            sharingIntent.type = "text/plain"
            currentActivity.startActivity(sharingIntent)
            Log.e("url", ">>>>" + url)
        }
    }

    /**
     * Sends the like with the session token. On success it fills the heart, adds one to the count
     * and records the position in preferences. On a false reply it shows the unliked heart again.
     */
    private fun addLike() {
        val challengeID = id
        // Starts from the guest token and switches to the user token when a user is signed in.
        var token = strTokenPrefix + sessionManager.getGuestData()?.getToken()
        if (sessionManager.getUserData() != null) {
            token = strTokenPrefix + sessionManager.getUserData()!!.getToken()
        }
        // Builds a separate call only to log its request; the call sent to the server is created
        // below.
        Log.e(
                "Request",
                "request: ${
                    BaseApplication.getDefaultContext().getApiService()
                            .addLike(
                                    token,
                                    challengeID,
                                    "celebrity"
                            )
                            .request()
                }"
        )
        val user_id = challengeID
        BaseApplication.getDefaultContext().getApiService()
                .addLike(token, user_id, "celebrity").enqueue(object :
                        ServiceCallback<CommonResponse>() {
                    override fun onSuccess(response: CommonResponse?) {
                        if (response!!.success!!) {
                            requireView().findViewById<ImageView>(R.id.iv_Like)
                                    ?.setImageDrawable(activity!!.getDrawable(R.drawable.heart_love))
                            isChallengeLiked = true
                            requireView().findViewById<TextView>(R.id.tv_like).text =
                                    "${likeCount!! + 1}"
                            // Text and field come from the same old value, so 5 likes shows "6"
                            // and stores 6.
                            likeCount = likeCount!! + 1
                            // position is forced non-null; it was set in initData from getInt,
                            // which gives 0 when the argument is missing.
                            updateList(position!!, isChallengeLiked)
                        } else {
                            requireView().findViewById<ImageView>(R.id.iv_Like)
                                    ?.setImageDrawable(activity!!.getDrawable(R.drawable.heart_love_white))
                            isChallengeLiked = false
                        }
                    }

                    override fun onFail(error: ServiceError?) {
                        Log.d("RESPONSE_ADD_COMMENT", error!!.message)
                    }
                })
    }

    /**
     * Mirror of addLike: on success it empties the heart, takes one from the count and removes the
     * position. On a false reply it shows the liked heart again.
     */
    private fun addDisLike() {
        val challengeID = id
        var token = strTokenPrefix + sessionManager.getGuestData()?.getToken()
        if (sessionManager.getUserData() != null) {
            token = strTokenPrefix + sessionManager.getUserData()!!.getToken()
        }
        val user_id = challengeID
        BaseApplication.getDefaultContext().getApiService()
                .addDisLike(token, user_id, "celebrity").enqueue(object :
                        ServiceCallback<CommonResponse>() {
                    override fun onSuccess(response: CommonResponse?) {
                        if (response!!.success!!) {
                            requireView().findViewById<ImageView>(R.id.iv_Like)
                                    ?.setImageDrawable(activity!!.getDrawable(R.drawable.heart_love_white))
                            isChallengeLiked = false
                            requireView().findViewById<TextView>(R.id.tv_like).text =
                                    "${likeCount!! - 1}"
                            // For example, 6 likes shows "5" and stores 5; nothing keeps the count
                            // from going below zero.
                            likeCount = likeCount!! - 1
                            updateList(position!!, isChallengeLiked)
                        } else {
                            requireView().findViewById<ImageView>(R.id.iv_Like)
                                    ?.setImageDrawable(activity!!.getDrawable(R.drawable.heart_love))
                            isChallengeLiked = true
                        }
                    }

                    override fun onFail(error: ServiceError?) {
                        Log.d("RESPONSE_ADD_COMMENT", error!!.message)
                    }
                })
    }

    /**
     * Reads the stored list, changes it and writes it back. For example, a stored ["-1","3"]
     * becomes ["-1","3","7"] after a like at position 7. An unlike removes only the first matching
     * entry, and only if there is one.
     */
    fun updateList(position: Int, isLiked: Boolean) {
        positionList = getArrayList("positionList")
        if (isLiked) {
            positionList!!.add(position.toString())
        } else {
            if (positionList!!.contains(position.toString())) {
                positionList!!.remove(position.toString())
            }
        }
        saveArrayList(positionList!!, "positionList")
    }

    /**
     * Stores the list as a Gson JSON array string in default shared preferences; apply() writes it
     * asynchronously.
     */
    fun saveArrayList(list: ArrayList<String>?, key: String?) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity!!)
        val editor = prefs.edit()
        val gson = Gson()
        val json = gson.toJson(list)
        editor.putString(key, json)
        editor.apply()
    }

    /**
     * With no stored value, the default is the text of a one-item list, "[-1]", which Gson reads
     * as a list holding "-1". Callers therefore always get a non-empty list when nothing is
     * stored.
     */
    fun getArrayList(key: String?): ArrayList<String>? {
        addList = ArrayList()
        addList!!.add("-1")
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity!!)
        val gson = Gson()
        val json = prefs.getString(key, addList.toString())
        val type = object : TypeToken<ArrayList<String?>?>() {}.type
        return gson.fromJson(json, type)
    }

    /**
     * Asks for the comments on this challenge, identified by type "Challenge", the uploader in
     * challengeBy and the id. The dialog opens only if the reply's success flag is true; otherwise
     * the reply's message is shown.
     */
    private fun getComment() {
        val map = HashMap<String, String>()
        map.put("type", "Challenge")
        map.put("challengeBy", challengeBy)
        map.put("id", id)
        Log.e(
                "BeatChallenge",
                "token : <redacted>"
        )


        // Builds a separate call only to log its request; the call that is sent is created below.
        Log.e(
                "VideoAdapter",
                "request: ${BaseApplication.getDefaultContext().getApiService().getComments(map).request()}"
        )
        BaseApplication.getDefaultContext().getApiService()
                .getComments(map).enqueue(object : ServiceCallback<GetComments>() {
                    override fun onSuccess(response: GetComments) {
                        Log.e("VideoAdapter", "response: $response")
                        if (response.success) {
                            openCommentDialog(response)
                        } else {
                            Toast.makeText(requireActivity(), response.message, Toast.LENGTH_SHORT)
                                    .show()
                        }
                    }

                    override fun onFail(error: ServiceError?) {
                        Toast.makeText(requireActivity(), error!!.message, Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * Fills the shared comment sheet from the fetched list and wires the send button to
     * addComment. The adapter and the comments field share one list, so adding through the adapter
     * shows up in both.
     */
    private fun openCommentDialog(response: GetComments) {
        val inflater = LayoutInflater.from(activity!!)
        val view = inflater.inflate(R.layout.dialog_comment, null)
        val rcvComment: RecyclerView = view.findViewById(R.id.rcvComment)
        val progressBar: ProgressBar = view.findViewById(R.id.progressBar)
        val tvCount = view.findViewById<TextView>(R.id.tvCount)
        val edtComment = view.findViewById<EditText>(R.id.edtComment)
        val hideInputLay = view.findViewById<LinearLayout>(R.id.hideInputLay)
        val closeCommentButton = view.findViewById<ImageView>(R.id.imgClose)
        val sendCommentButton = view.findViewById<ImageView>(R.id.sendCommentButton)
        closeCommentButton!!.setOnClickListener { dialog.dismiss() }
        // Only counts above one get the plural: 0 shows "0 Comment" and 2 shows "2 Comments".
        if (response.data.size > 1) {
            tvCount!!.text = "${response.data.size} Comments"
        } else {
            tvCount!!.text = "${response.data.size} Comment"
        }
        rcvComment!!.setLayoutManager(LinearLayoutManager((activity)!!, RecyclerView.VERTICAL, false))
        // The reply's list is cast, not copied, so the adapter works on the same list object.
        comments = response.data as ArrayList<Data2>
        Log.e("challengeDetail", "comments" + comments)
        commentAdapter = CommentAdapter((activity)!!, comments)
        rcvComment.adapter = commentAdapter
        progressBar!!.visibility = View.GONE
        // Blank or whitespace-only text shows a toast and sends nothing; otherwise the text is
        // sent and the field is cleared at once, before the server answers.
        sendCommentButton!!.setOnClickListener {
            val test = edtComment!!.text.toString()
            if (edtComment.text.toString().isBlank()) {
                Toast.makeText(
                        requireActivity(),
                        "Please enter comment",
                        Toast.LENGTH_SHORT
                ).show()
            } else {
                // The count passed in is the size from this dialog's fetch, and addComment adds
                // one to it for the label.
                addComment(test, tvCount, response.data.size)
                edtComment.text.clear()
            }
        }

        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Posts the comment with the session token. On success it updates the count label and adds a
     * comment built locally to the adapter, so the list does not need to be fetched again.
     */
    private fun addComment(edtComment: String, tvCount: TextView, commentcount: Int) {
        val map = HashMap<String, String>()
        // A local copy is shadowed and raised by one, so a dialog opened with 1 comment shows "2
        // Comments" after a send.
        var commentcount = commentcount
        commentcount++
        map.put("type", "Challenge")
        map.put("challengeBy", challengeBy)
        map.put("id", id)
        map.put("comment", edtComment)
        var token = strTokenPrefix + sessionManager.getGuestData()?.getToken()
        if (sessionManager.getUserData() != null) {
            token = strTokenPrefix + sessionManager.getUserData()!!.getToken()
        }
        Log.e(
                "VideoAdapter",
                "Request: ${BaseApplication.getDefaultContext().getApiService().addComment(
                        token, map).request()}"
        )
        BaseApplication.getDefaultContext().getApiService().addComment(token, map)
                .enqueue(object : ServiceCallback<ResponseBody>() {
                    override fun onSuccess(response: ResponseBody?) {
                        // string() reads the body once; a non-JSON body throws JSONException in
                        // this callback.
                        val json = JSONObject(response!!.string())
                        // Formats the current time as a UTC timestamp in the server's style, with
                        // milliseconds always written as ".000" and a literal Z. It serves as the
                        // created and updated time of the locally built comment.
                        val formatter = SimpleDateFormat(
                                "yyyy-MM-dd'T'HH:mm:ss.000'Z'",
                                Locale.getDefault()
                        )
                        formatter.timeZone = TimeZone.getTimeZone("GMT")
                        val currentDate = formatter.format(Date())
                        Log.d("CURRENT_DATE", currentDate)
                        // getString turns a JSON boolean true into the text "true", so a boolean
                        // or a string success flag both pass.
                        if (json.getString("success") == "true") {
                            if (commentcount > 1) {
                                tvCount.text = "$commentcount Comments"
                            } else {
                                tvCount.text = "$commentcount Comment"
                            }
                            // A signed-in user's photo and username are shown; otherwise the
                            // comment shows "Guest" with no photo.
                            var photo = ""
                            var userName = "Guest"
                            if (sessionManager.getUserData() != null) {
                                photo = "${sessionManager.getUserData()!!.profile_url}"
                                userName = "${sessionManager.getUserData()!!.username}"
                            }
                            // Only the creation time, photo and username are meant to show in the
                            // list; the other fields are filled to satisfy the User2 constructor.
                            val user = User2(
                                    0,
                                    0,
                                    "val country: String",
                                    currentDate,
                                    "val customerId: Any",
                                    "val email: String",
                                    "val expTime: Any",
                                    "val field_of_experties: String",
                                    0,
                                    "val isVerified: String",
                                    true,
                                    "val otpSentTime: Any",
                                    "val phone: String",
                                    0,
                                    0,
                                    photo,
                                    "val rank: String",
                                    "val registerType: String",
                                    "val role: String",
                                    "val socialId: Any",
                                    "val social_media: String",
                                    "val starValue: String",
                                    "val token: Any",
                                    "val updatedAt: String",
                                    userName
                            )
                            val datanew =
                                    Data2(0, edtComment, currentDate, currentDate, "", 0, 0, user)
                            // Appends to the list shared with the open dialog, so the new comment
                            // shows up without another fetch.
                            commentAdapter.add(datanew)
                        } else {
                            Toast.makeText(
                                    requireActivity(),
                                    json.getString("message"),
                                    Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    // Failures are only logged; the text field was already cleared when the
                    // comment was sent.
                    override fun onFail(error: ServiceError?) {
                        Log.d("RESPONSE_ADD_COMMENT", error!!.message)
                    }
                })
    }
}
