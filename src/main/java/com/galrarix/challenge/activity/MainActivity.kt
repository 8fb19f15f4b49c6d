/*
 * Hosts the app's navigation graph under a five-tab bottom bar, sends a launching deep link to its
 * destination, and checks for a newer app version. onCreate reads the intent's data URI and extras
 * into fields, then getHashId turns the text after the matched path prefix into a navigation call;
 * for "ac" it first fetches challenge details from the backend. The destination listener set in
 * setClick shows or hides the bar and highlights the matching tab, while onBackPressed gives many
 * destinations their own back behaviour. Each onResume applies remote config defaults, fetches and
 * activates values, and may show an update dialog.
 */
package com.galrarix.challenge.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.navigation.NavController
import androidx.navigation.findNavController

import com.galrarix.challenge.BaseActivity
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.CelebChallengeDetailFragment
import com.galrarix.challenge.model.GetChallengeResultDetailResponse
import com.galrarix.challenge.model.guest.login.new_response.ResponseWithTokenGuest
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.galrarix.challenge.utils.RemoteConfigUtils
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.tasks.Task
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.messaging.FirebaseMessaging

import java.io.IOException

import meow.bottomnavigation.MeowBottomNavigation

import org.jsoup.Jsoup

class MainActivity : BaseActivity() {
    lateinit var firedatabase: FirebaseDatabase
    private var doubleBackToExitPressedOnce = false

    /**
     * Tab ids shared by addItem, which registers tabs and maps clicks, and setClick, which selects
     * tabs by the literals 1 to 5, so these values and those literals must stay equal.
     */
    private var ID_RANK = 1
    private var K_SERIES= 2
    private var ID_CHALLENGE = 3
    private var ID_WINNERS = 4
    private var ID_MORE = 5
    /**
     * Deep-link fields filled in onCreate and read by getHashId; the "g" branch forwards name
     * through isFreeSeries into the series-detail bundle.
     */
    var deepLinkPath:String=""
    var deepLinkData:String=""
    var seriesid=""
    var thumb=""
    var totalVideoNo=""
    var category=""
    var description=""
    var promoVideoLocation=""
    var promoVideoThumbNail=""
    var name=""
    var pageNo=""
    var sCurrentVersion: String=""
    var sLatestVersion: String=""
    var isFreeSeries: String=""
    lateinit var navController: NavController
    private lateinit var bottomNavigation: MeowBottomNavigation
    val TAG=MainActivity::class.java.name
    var subscribed=false
    /**
     * When true, hideKeyboard does nothing, so taps outside a focused field leave the keyboard
     * open.
     */
    var notHideKeyBoard = false

    /**
     * Set together by setVideoURL; reading them before its first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mediaDataSourceFactory: DataSource.Factory
    lateinit var mediaSource: ProgressiveMediaSource
    lateinit var simpleExoPlayer: SimpleExoPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        try {
            // Any exception from the topic subscription or token lookup is only logged, so
            // messaging failures never stop onCreate.
            FirebaseMessaging.getInstance().subscribeToTopic("demo")
            val token = FirebaseMessaging.getInstance().token
            Log.e("filteredlist","subscribe token:"+token)
        }catch (e:Exception){
            e.message?.let { Log.e("filteredlist", it) }
        }
        // Must be set before the deep-link branch, because getHashId navigates with it for every
        // prefix.
        navController = findNavController(R.id.nav_host_fragment)

        Log.e("intent.data","MainActivity: "+intent.data)
        // With no data URI the template yields "null", which holds none of the prefixes, so no
        // deep-link branch runs.
        val url = "${intent.data}"
        // "ac/" is tested before "c/" because any URL containing "ac/" also contains "c/". For
        // ".../ac/abc123" the hash passed on is "abc123"; substringAfter keeps everything after
        // the first match, including any further path or query.
        if (url.contains("ac/")){
            deepLinkPath = "ACTIVECHALLENGE"
            getHashId(url.substringAfter("ac/"),"ac")
        }else if (url.contains("c/")){
            deepLinkPath = "CHALLENGE"
            getHashId(url.substringAfter("c/"),"c")
        }else if (url.contains("w/")){
            // A missing extra becomes the text "null" through the string template, not an empty
            // string; the same holds for the "g" extras below except subscribed and isFreeSeries.
            pageNo = "${intent.getStringExtra("page")}"
            deepLinkPath = "WINNER"
            deepLinkData = url.substringAfter("w/")
            Log.e("filteredlist","winner")
            getHashId(deepLinkData,"w")
        }else if (url.contains("g/")){
            name ="${intent.getStringExtra("name")}"
            thumb = "${intent.getStringExtra("thumb")}"
            description = "${intent.getStringExtra("description")}"
            totalVideoNo = "${intent.getStringExtra("totalVideos")}"
            category = "${intent.getStringExtra("category")}"
            // A missing "subscribed" extra counts as false and a missing "isFreeSeries" extra as
            // empty. toBoolean is true only for "true", ignoring case.
            subscribed = intent.getStringExtra("subscribed")?.toBoolean() ?: false
            promoVideoLocation = "${intent.getStringExtra("promoVideoLocation")}"
            isFreeSeries = intent.getStringExtra("isFreeSeries") ?: ""

            Log.e("intent.data"," name "+name+" thumb "+thumb+" description "+description+" totalVideos "+totalVideoNo+" category "+category+ " subscribed "+subscribed+" promoVideoLocation "+promoVideoLocation)

            deepLinkPath = "GYAANSERIES"
            getHashId(url.substringAfter("g/"),"g")
        }
        // Runs after any deep-link navigation, so an intent that has both opens the report screen
        // last.
        if (intent.hasExtra("videoType")) {
            val bundle = Bundle()
            bundle.putString("videoId", intent.getStringExtra("videoId"))
            bundle.putString("videoType", intent.getStringExtra("videoType"))
            navController.navigate(R.id.nav_report_video_frag, bundle)
        }
        // initComponent must come before addItem, which uses the lateinit bottomNavigation;
        // otherwise the access throws and addItem's catch swallows it, leaving the bar without
        // tabs.
        initComponent()
        addItem()
        setClick()
        if (sessionManager.getCelebLogin()) {
            sessionManager.celebData
        }
    }

    /**
     * Called from onResume, so defaults are set and a fetch is started each time the activity
     * returns to the foreground.
     */
    private fun firebaseRemoteConfig() {
        // Set default values of Remote Config parameters
        RemoteConfigUtils.getFirebaseRemoteConfig().setDefaultsAsync(R.xml.remote_config_defaults)
        fetchConfig()
    }

    private fun fetchConfig() {
        RemoteConfigUtils.getFirebaseRemoteConfig().fetchAndActivate()
            .addOnCompleteListener(this) { task: Task<Boolean> ->
                if (task.isSuccessful) {
                    val updated = task.result
                    Log.e("TAG", "Config params updated: $updated")
                    Log.e("TAG",
                        "Config params Updated: " + RemoteConfigUtils.getFirebaseRemoteConfig()
                            .getString("android_update"))
                    Log.e("TAG",
                        "Config params Updated: " + RemoteConfigUtils.getFirebaseRemoteConfig()
                            .getString("android_version"))

                    // Ask for an update when the installed version is older than the configured one
                    try {
                        // An empty version value skips the check. A non-numeric value throws in
                        // toInt and the catch ends the check with no dialog.
                        if (!RemoteConfigUtils.getFirebaseRemoteConfig()
                                .getString("android_version").equals("")
                        ) {
                            val versionCode = applicationContext.packageManager
                                .getPackageInfo(applicationContext.packageName, 0).versionCode

                            // Example: installed versionCode 40 and configured "42" give 40 < 42,
                            // so a dialog appears; it is mandatory only when android_update is
                            // exactly "critical".
                            if (versionCode < RemoteConfigUtils.getFirebaseRemoteConfig()
                                    .getString("android_version")
                                    .toInt()
                            ) {
                                if (RemoteConfigUtils.getFirebaseRemoteConfig()
                                        .getString("android_update")
                                        .equals("critical")
                                ) {
                                    onUpdateNeeded(true)
                                } else {
                                    onUpdateNeeded(false)
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
    }

    private fun onUpdateNeeded(isMandatoryUpdate: Boolean) {
        // Not cancelable, so back and outside taps don't close it; only the optional form gets a
        // "later" button.
        val dialog: AlertDialog = AlertDialog.Builder(this).setTitle("New Update")
            .setCancelable(false)
            .setMessage(if (isMandatoryUpdate) "Please update FaceOff application to continue.." else "A new version is found on Play store, please update for better usage.")
            .setPositiveButton("update") { dialogInterface, i ->
                openAppOnPlayStore(
                    this, null
                )
            }.apply {
                if (isMandatoryUpdate) { //hide cancel button
                } else {
                    setNegativeButton("later") { dialog, i -> dialog?.dismiss() }.create()
                }
            }.create()
        dialog.show()
    }

    /**
     * A null package_name falls back to this app's own package.
     */
    fun openAppOnPlayStore(ctx: Context, package_name: String?) {
        openURI(
            ctx, Uri.parse("market://details?id=" + (package_name ?: ctx.packageName)),
            "Play Store not found in your device"
        )
    }


    /**
     * Opens the given URI, or shows error_msg when no app can handle it.
     */
    fun openURI(ctx: Context, uri: Uri?, error_msg: String?) {
        val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, uri)

        // NEW_TASK lets ctx be any Context, not only an Activity; NO_HISTORY keeps the store
        // activity off the back stack once left.
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        // verify it exists on Device
        val android_apps =
            ctx.packageManager.queryIntentActivities(myAppLinkToMarket, 0)
        // Starting only when at least one activity resolves the intent avoids
        // ActivityNotFoundException on devices with no handler.
        if (android_apps.size > 0) {
            ctx.startActivity(myAppLinkToMarket)
        } else if (error_msg != null) {
            Toast.makeText(this, error_msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The progress dialog is hidden at the end on every path, including a null hashId; for "ac"
     * that happens before the network reply arrives.
     */
    private fun getHashId(hashId: String?,whereToGo: String) {
        Log.e("filteredlist","winner1")
        hashId?.let {
            Log.e("filteredlist","winner2")
            if (whereToGo=="ac"){
                // The challenge screen plays the challenge the backend finds for the hash
                BaseApplication.getDefaultContext().apiService.getChallengeResultDetail(hashId)
                    .enqueue(object : ServiceCallback<GetChallengeResultDetailResponse>() {
                        override fun onSuccess(response: GetChallengeResultDetailResponse) {
                            // Navigation waits for the reply, so the user stays on the current
                            // screen until the request succeeds; a failure shows the error message
                            // in a dialog.
                            navController.navigate(R.id.navigation_challenge_detail, CelebChallengeDetailFragment.beatBundle(response.data!!))
                        }

                        override fun onFail(error: ServiceError) {
                            dialogUtil.showDialog(error.message)
                        }
                    })
            }else if (whereToGo=="c"){
                val bundle = Bundle().also { it.putString("id",hashId) }
                navController.navigate(R.id.navigation_celeb_challenge_detail,bundle)
            }else if (whereToGo=="w"){
                val bundle = Bundle().also {
                    it.putString("id",hashId)
                    it.putString("page",pageNo)
                    Log.e("filteredlist","response: "+hashId)
                }
                navController.navigate(R.id.navigation_winner,bundle)
            }else if (whereToGo=="g"){
                val bundle = Bundle().also {
                    it.putString("id",hashId)
                    it.putString("name",name)
                    it.putString("thumb",thumb)
                    it.putString("description",description)
                    it.putString("category",category)
                    it.putString("totalVideos",totalVideoNo)
                    it.putBoolean("subscribed",subscribed)
                    it.putString("promoVideoLocation",promoVideoLocation)
                    it.putString("isFreeSeries",isFreeSeries.toString())
                }
                // Without stored user data, the series list opens with no arguments and the
                // collected deep-link fields are not passed on.
                if (sessionManager.getUserData() != null) {
                    navController.navigate(R.id.navigation_k_series_video_details,bundle)
                }else{
                    navController.navigate(R.id.navigation_k_series)
                }
            }
        }
        progressDialogUtil.hideProgressDialog()
    }
    /**
     * Builds a new player on each call and starts playback as soon as the source is ready;
     * prepare's two false flags keep the current position and state.
     */
    fun setVideoURL(strURL: String){
        mediaDataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(
                this,
                resources.getString(R.string.app_name)))
        mediaSource = ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(Uri.parse(strURL))
        simpleExoPlayer= SimpleExoPlayer.Builder(this).build()
        simpleExoPlayer.prepare(mediaSource,false,false)
        simpleExoPlayer.playWhenReady = true
    }
    private fun addItem() {
        try {
            // Tabs appear in the order added, so "Explore" (ID_WINNERS) is first even though its
            // id is 4.
            bottomNavigation.add(
                    MeowBottomNavigation.Model(
                            ID_WINNERS,
                            R.drawable.winner_new_svg,
                            "Explore"
                    )
            )
            bottomNavigation.add(
                MeowBottomNavigation.Model(
                    K_SERIES,
                    R.drawable.ic_icons_gyaan,
                    getString(R.string.talent)
                )
            )
            bottomNavigation.add(
                    MeowBottomNavigation.Model(
                            ID_CHALLENGE,
                            R.drawable.ic_target_1,
                            getString(R.string.challenge)
                    )
            )
            bottomNavigation.add(
                    MeowBottomNavigation.Model(
                            ID_RANK,
                            R.drawable.ic_icons_celebrities,
                            getString(R.string.creators)
                    )
            )
            bottomNavigation.add(
                    MeowBottomNavigation.Model(
                            ID_MORE,
                            R.drawable.ic_icons_more,
                            getString(R.string.more)
                    )
            )
            // Maps a tapped tab's id to its top-level destination; ids not listed are ignored.
            bottomNavigation.setOnClickMenuListener {
                when (it.id) {
                    ID_RANK -> {
                        navController.navigate(R.id.navigation_rank)
                    }
                    K_SERIES -> {
                        navController.navigate(R.id.navigation_k_series)
                    }
                    ID_CHALLENGE -> {
                        navController.navigate(R.id.navigation_challenge)
                    }
                    ID_WINNERS -> {
                        navController.navigate(R.id.navigation_winner)
                    }
                    ID_MORE -> {
                        navController.navigate(R.id.navigation_more)
                    }
                }
            }

            // Selects the challenge tab on launch; the destination listener later moves the
            // highlight to match the screen shown.
            bottomNavigation.show(ID_CHALLENGE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        firebaseRemoteConfig()
    }

    private fun initComponent() {
        bottomNavigation = findViewById<MeowBottomNavigation>(R.id.bottomNavigation)
    }

    private fun setClick() {
        // navigation_challenge_detail keeps the bar visible but matches no case in the when, so
        // the previously highlighted tab stays selected.
        navController.addOnDestinationChangedListener { _,
                                                        destination,
                                                        _ ->
            run {
                if (destination.id == R.id.navigation_challenge || destination.id == R.id.navigation_rank || destination.id == R.id.navigation_k_series || destination.id == R.id.navigation_winner || destination.id == R.id.navigation_more || destination.id == R.id.navigation_challenge_detail) {
                    bottomNavigation.visibility = View.VISIBLE
                    when (destination.id) {
                        R.id.navigation_rank -> bottomNavigation.show(1)
                        R.id.navigation_k_series -> bottomNavigation.show(2)
                        R.id.navigation_challenge -> bottomNavigation.show(3)
                        R.id.navigation_winner -> bottomNavigation.show(4)
                        R.id.navigation_more -> bottomNavigation.show(5)
                    }
                } else {
                    bottomNavigation.visibility = View.GONE
                }
            }
        }
    }

    override fun onBackPressed() {
        // Throws if the graph has no current destination, which can only happen before the nav
        // host sets its start destination.
        val destination = navController.currentDestination!!
        // Each success screen below is replaced by a fixed action, so back never returns to the
        // screen that led to it.
        if (destination.id == R.id.nav_celeb_upload_success){
            navController.navigate(R.id.action_nav_celeb_upload_success_to_celebrityDashboardFragment2)
            return
        }
        if (destination.id == R.id.nav_Userwithdraw_success){
            navController.navigate(R.id.action_nav_Userwithdraw_success_to_celebrityDashboardFragment2)
            return
        }
        if (destination.id == R.id.nav_user_withdraw_successs){
            navController.navigate(R.id.action_nav_user_withdraw_successs_to_navigation_my_points2)
            return
        }
        // Back on these tabs pops the back stack instead of leaving the activity; with nothing
        // behind the tab, the system's back runs.
        if (destination.id == R.id.navigation_rank || destination.id == R.id.navigation_k_series || destination.id == R.id.navigation_challenge || destination.id == R.id.navigation_more){
            Log.e("MainActivity","winner")
            if (navController.previousBackStackEntry != null) {
                navController.popBackStack()
                return
            }
        } else if (destination.id == R.id.navigation_winner){
            Log.e("MainActivity","winner2")
            // Exit needs two presses within 2000 ms: a press at 0 s arms the flag, a press at 1.5
            // s calls the system back, and a press at 2.5 s only arms it again.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed()
                return
            }
            doubleBackToExitPressedOnce = true

            Handler().postDelayed(
                    { doubleBackToExitPressedOnce = false }, 2000
            )
            return
        } else if (destination.id == R.id.celebrityDashboardFragment) {
            // Shows a logout prompt. "Yes" clears the celeb login flag and restarts this activity
            // in a fresh task, dropping the current back stack.
            navController.navigate(R.id.celebrityDashboardFragment)
            var builder = AlertDialog.Builder(this)
            builder.setCancelable(true)
            builder.setPositiveButton("Yes",
                DialogInterface.OnClickListener { dialog, id ->
                    sessionManager.setCelebLogin(false)
                    startActivity(
                        Intent(
                            this@MainActivity,
                            MainActivity::class.java
                        ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                })
            builder.setNegativeButton("No",
                DialogInterface.OnClickListener {
                    dialog, id ->  dialog.dismiss() })
            builder.setMessage("Do you want to Logout ?")
            val logoutDialog = builder.create()
            logoutDialog.setCanceledOnTouchOutside(true)
            logoutDialog.show()
        } else if (destination.id == R.id.navigation_challenge_detail){
            // Back from challenge detail pops it and then opens the winners tab.
            navController.popBackStack()
            navController.navigate(R.id.navigation_winner)
            return
        }
        if (destination.id == R.id.navigation_duetPreview){
            navController.popBackStack()
        }
        if (destination.id == R.id.navigation_cameraDuet){
            navController.popBackStack()
        }
        // On the result screen a celeb login goes to the "more" tab instead of popping.
        if (destination.id == R.id.navigation_result) {
            if (sessionManager.getCelebLogin()) {
                navController.navigate(R.id.navigation_more)
            } else {
                navController.popBackStack()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val v = currentFocus
        // Only EditText focus counts, and classes under android.webkit are skipped; ACTION_DOWN is
        // ignored, so hiding happens when the touch moves or lifts.
        if (v != null && (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_MOVE) && v is EditText && !v.javaClass.name.startsWith("android.webkit.")) {
            val w = currentFocus

            val scrcoords = IntArray(2).also { v.getLocationOnScreen(it) }

            // Turns the raw screen point into the view's parent coordinates to compare with left,
            // right, top and bottom. Example: view at screen x 100 with left 20 and right 220,
            // touch rawX 350, gives x = 350 + 20 - 100 = 270, outside, so the keyboard hides.
            val x = ev.rawX + w!!.left - scrcoords[0]
            val y = ev.rawY + w.top - scrcoords[1]

            if (x < w.left || x > w.right || y < w.top || y > w.bottom) {
                hideKeyboard(this)
            }
        }
        // The event is always passed on, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(ev)
    }

    fun hideKeyboard(activity: Activity?) {
        if (activity != null && activity.window != null && activity.window.decorView != null && !notHideKeyBoard) {
            val imm: InputMethodManager =
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            // Uses the decor view's window token, so any input method attached to this window is
            // hidden, whichever view holds focus.
            imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
        }
    }
    /**
     * Posts the token in a one-entry map under "token"; on success the guest data from the reply
     * is stored in the session, and on failure nothing happens.
     */
    private fun callApiForTocken(token: String) {

        val map = HashMap<String, String>()
        map["token"]=token

        BaseApplication.getDefaultContext().apiService.token(map)
            .enqueue(object : ServiceCallback<ResponseWithTokenGuest>() {
                override fun onSuccess(response: ResponseWithTokenGuest) {

                    try {
                        try {
                            sessionManager.setGuestData(response.success?.data)

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } finally {
                    }
                }

                override fun onFail(error: ServiceError) {

                }
            })
    }
    private fun updateAlertDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle(resources.getString(R.string.app_name))
        builder.setMessage("Update Available")
        // Not cancelable, so back and outside taps leave it open; "Update" opens this package's
        // store page and "Cancel" closes it.
        builder.setCancelable(false)
        builder.setPositiveButton("Update",
            DialogInterface.OnClickListener { dialog, which ->
                this@MainActivity.startActivity(
                        Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=$packageName")
                        )
                )
                dialog.dismiss()
            })
        builder.setNegativeButton("Cancel",
            DialogInterface.OnClickListener { dialog, which -> dialog.cancel() })
        builder.show()
    }
    inner class GetLatestVerson : AsyncTask<String?, Void?, String>() {
        /**
         * Loads the store page with a 30 s timeout and takes the own text of the first matched
         * element. On IOException the field keeps its old value, which is returned.
         */
        override fun doInBackground(vararg p0: String?): String {
            try {
                sLatestVersion =
                    Jsoup.connect("https://play.google.com/store/apps/details?id=$packageName")
                        .timeout(30000)
                        .get()
                        .select("div.hAyfc:nth-child(4)>span:nth-child(2) > div:nth-child(1)> span:nth-child(1)")
                        .first()!!
                        .ownText()
                // Dots are removed so the version can be parsed as a number; "6.4.1" becomes
                // "641".
                sLatestVersion = sLatestVersion.replace(".", "")
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return sLatestVersion
        }

        override fun onPostExecute(s: String) {
            super.onPostExecute(s)
            try {
                if (!utils.isNetworkStatusAvialable(this@MainActivity)) {
                    dialogUtil.showDialog(getResources().getString(R.string.no_internet))
                } else {
                    // Both strings are compared as floats after removing dots: "6.3.0" gives
                    // 630.0, so a latest of 641.0 shows the update dialog while 630.0 does not.
                    // Parse errors fall to the catch below.
                    sCurrentVersion = "6.3.0"
                    sCurrentVersion = sCurrentVersion.replace(".", "")
                    if (sLatestVersion != null ) {
                        val currentVersion = sCurrentVersion.toFloat()
                        val latestVersion = sLatestVersion.toFloat()
                        Log.i(
                            TAG,
                            "Current Version: " + currentVersion + " Latest Version: " + latestVersion
                        )
                        if (latestVersion > currentVersion) {
                            updateAlertDialog()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
