/*
 * Builds the "more" settings screen, which shows a guest panel, a signed-in user panel or a
 * celebrity dashboard, depending on session flags. onViewCreated prepares the Facebook and Google
 * sign-in clients, sets labels and click handlers, and for a celebrity session fetches the
 * celebrity record. That record's social handles and counts then drive initViews and the social
 * icon handlers. Social sign-in runs from the login dialog callbacks through onActivityResult or
 * the Facebook callback into socialLogin. socialLogin adds a push token, posts to the server, and
 * then either stores the user and reopens home or routes to account creation.
 */
package com.galrarix.challenge.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.navigation.Navigation
import com.bumptech.glide.Glide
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
import com.galrarix.challenge.model.celebrity_login.CelebrityLoginResponseModel
import com.galrarix.challenge.model.celebrity_login.Data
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
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.settings_before_signin.*

class MoreFragment() : BaseFragment(), LoginDialogNew.ClickListeners {
    // Social handles start empty, and empty means "no link". initViews then loads the plain icon,
    // and the first tap disables the icon instead of opening anything. Only a successful
    // celebrityDashBoardApi response fills these fields.
    private var fbLink = ""
    private var instaLink = ""
    private var twitterLink = ""
    private var youtubeLink = ""
    // Set from the celebrity response and passed under "profileUrl" to the profile image screen
    // when imageview10 is tapped.
    var profileImage = ""
    private lateinit var gso: GoogleSignInOptions
    // onActivityResult compares the request code against this value to route the result to
    // handleSignInResult.
    private var RC_SIGN_IN = 3 // request code for Google sign-in
    // Created in initFacebook. onActivityResult forwards every result here, so initFacebook must
    // have run before any result arrives.
    private lateinit var callbackManager: CallbackManager// for facebook
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    // JSON of the last fetched celebrity Data, sent as "data" to the edit-profile and refer-friend
    // screens. It stays empty until the dashboard fetch succeeds.
    var celebData: String = ""


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.settings_before_signin, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs first so that callbackManager exists before a Facebook login result can reach
        // onActivityResult.
        initFacebook()

        // Asking for the email scope makes account.email available for the later socialLogin call.
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)

        // The synthetic view references used by these calls resolve only once the view exists,
        // which is why this runs here and not in onCreateView.
        celebrityLoginCheck()
        setClick()
        // celebLogin is compared with == true, so a null flag takes the else branch just like
        // false. A celebrity session shows only the dashboard and hides both other panels.
        // onResume never overrides this choice because both of its branches require celebLogin ==
        // false.
        if (sessionManager.celebLogin == true) {
            celebrityDashBoardApi(sessionManager.celebData?.id.toString())
            clickListener()
            CreatorLogin.visibility = View.VISIBLE
            linearBeforeLogin.visibility = View.GONE
            linearAfterLogin.visibility = View.GONE
        } else {
            CreatorLogin.visibility = View.GONE
        }


    }


    // Shows the dashboard text on both labels only when the flag is true, data is present and id
    // is above zero. For example, id 0 or a missing record falls back to the login text.
    private fun celebrityLoginCheck() {
        if (sessionManager.celebLogin == true && sessionManager.celebData != null) {
            val data = sessionManager.celebData
            if (data?.id!! > 0) {
                celebLoginText.text = "Celebrity DashBoard"
                txt_celebrityLoginBL.text = "Celebrity DashBoard"
            } else {
                celebLoginText.text = "Celebrity Login"
                txt_celebrityLoginBL.text = "Celebrity Login"
            }
        } else {
            celebLoginText.text = "Celebrity Login"
            txt_celebrityLoginBL.text = "Celebrity Login"
        }
    }


    // Wires the guest and user panel rows. Rows with BL/AL suffixes are twins in the two panels
    // and lead to the same destination.
    private fun setClick() {
        // A stored user with a positive id opens the series screen. No user, or an id of 0 or
        // less, goes to login instead.
        CL_MyKSeries.setOnClickListener {
            if (sessionManager.userData != null) {
                val data = sessionManager.userData
                if (data?.id!! > 0) {
                    navController.navigate(R.id.navigation_my_k_series)
                } else {
                    navController.navigate(R.id.navigation_login)
                }
            } else {
                navController.navigate(R.id.navigation_login)
            }
        }


        // Uses the same test as celebrityLoginCheck, so the label text and the destination always
        // agree.
        CL_CelebrityLoginBL.setOnClickListener {

            if (sessionManager.celebLogin == true && sessionManager.celebData != null) {
                val data = sessionManager.celebData
                if (data?.id!! > 0) {
                    navController.navigate(R.id.celebrityDashboardFragment)
                } else {
                    navController.navigate(R.id.navigation_celeb_login)
                }
            } else {
                navController.navigate(R.id.navigation_celeb_login)
            }
        }

        CL_CelebrityLoginAL.setOnClickListener {

            if (sessionManager.celebLogin == true && sessionManager.celebData != null) {
                val data = sessionManager.celebData
                if (data?.id!! > 0) {
                    navController.navigate(R.id.celebrityDashboardFragment)
                } else {
                    navController.navigate(R.id.navigation_celeb_login)
                }
            } else {
                navController.navigate(R.id.navigation_celeb_login)
            }
        }

        // Passes this fragment as the dialog's listener, so the chosen method comes back to
        // googleClick, faceBookClicked, emailClicked, phoneClicked or termsClicked.
        CL_Login_BF.setOnClickListener {
            LoginDialogNew.initDialog(requireActivity(), this)
        }
        CL_PrivacypolicyBL.setOnClickListener {
            navController.navigate(R.id.navigation_Privacypolicy)
        }
        CL_officialRules.setOnClickListener {
            navController.navigate(R.id.navigation_rules)
        }
        CLOfficialRules_AL.setOnClickListener {
            navController.navigate(R.id.navigation_rules)
        }
        CL_PaymentMethod.setOnClickListener {
            navController.navigate(R.id.nav_saved_card)
        }
        CL_PrivacyPolicyAL.setOnClickListener {
            navController.navigate(R.id.navigation_Privacypolicy)
        }
        CL_Notification.setOnClickListener {
            navController.navigate(R.id.nav_notification)
        }
        CL_NotificationL.setOnClickListener {
            navController.navigate(R.id.nav_notification)
        }
        CL_HelpDeskL.setOnClickListener {
            val bundle = Bundle()
            // The "from" value tells the help desk which screen opened it. The celebrity panel
            // sends a different value.
            bundle.putString("from", MOREFRAGMENT)
            navController.navigate(R.id.nav_Help_Desk, bundle)
        }
        CL_Abouts.setOnClickListener {
            navController.navigate(R.id.navigation_abtUs)
        }
        CL_AboutUsAL.setOnClickListener {
            navController.navigate(R.id.navigation_abtUs)
        }
        CL_Term_BL.setOnClickListener {
            navController.navigate(R.id.navigation_Termandcondition)
        }
        CL_Term_AL.setOnClickListener {
            navController.navigate(R.id.navigation_Termandcondition)
        }
        CL_Dashboard.setOnClickListener {
            navController.navigate(R.id.nav_userdashboard)
        }
        CL_Profile.setOnClickListener {
            navController.navigate(R.id.navigation_UserProfileFragment)
        }
        CL_MyChallange.setOnClickListener {
            navController.navigate(R.id.navigation_user_mychallange)
        }
        CL_Result.setOnClickListener {
            navController.navigate(R.id.navigation_result)
        }
        CL_ResultBL.setOnClickListener {
            navController.navigate(R.id.navigation_result)
        }
        CL_MyPoints.setOnClickListener {
            navController.navigate(R.id.navigation_my_points)
        }
        conLogout.setOnClickListener {
            var alertDialog = AlertDialog.Builder(requireActivity())
            alertDialog.setTitle(R.string.logout)
            alertDialog.setMessage(R.string.msg_logout)
            alertDialog.setPositiveButton(
                "Yes"
            ) { dialog, which ->
                val token = sessionManager.guestData
                // The guest token is read before clearAllData and written back afterwards, so the
                // guest session survives logout. Reordering these steps would lose it.
                sessionManager.userData = null
                sessionManager.clearAllData()
                sessionManager.guestData = token
                screenManager.openHomeScreenWithClearRecent()
                // Signing out of Google and Facebook too keeps the next social login from reusing
                // the previous account's cached sign-in.
                mGoogleSignInClient.signOut()
                LoginManager.getInstance().logOut()
            }
            alertDialog.setNegativeButton(
                "No"
            ) { dialog, which ->

            }
            // A cancelable dialog lets back or an outside tap dismiss it without logging out.
            val alert = alertDialog.create()
            alert.setCancelable(true)
            alert.show()

        }
        ClMyReport.setOnClickListener {
            navController.navigate(R.id.navigation_my_report)
        }
        CL_mySUbscription.setOnClickListener {
            navController.navigate(R.id.navigation_subscription)
        }
        CL_CastingBL.setOnClickListener {
            navController.navigate(R.id.nav_casting)
        }
        CL_CastingAL.setOnClickListener {
            navController.navigate(R.id.nav_casting)
        }
    }

    // Wires the celebrity dashboard controls. It is only called from onViewCreated when celebLogin
    // is true.
    private fun clickListener() {
        myUploads.setOnClickListener {
            val bundle = Bundle()
            // Position 0 asks the uploads screen to open on its first tab.
            bundle.putInt("tabselectionPos", 0)
            navController.navigate(
                R.id.navigation_myuploads,
                bundle

            )
        }
        helpdeskDashboard.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("from", "CelebrityDashboardFragment")
            navController.navigate(R.id.nav_Help_Desk, bundle)
        }
        helpflowDashBoard.setOnClickListener {
            navController.navigate(R.id.nav_Need_Help)
        }
        payment.setOnClickListener {
            navController.navigate(R.id.nav_celeb_payment)
        }
        analytics.setOnClickListener {
            navController.navigate(R.id.navigation_result)
        }
        reports.setOnClickListener {
            navController.navigate(R.id.navigation_celeb_report)
        }
        editProfile.setOnClickListener {

            val bundle = Bundle()
            // Sends whatever celebData holds at tap time, which is empty if the dashboard fetch
            // has not succeeded yet.
            bundle.putString("data", celebData)
            navController.navigate(
                R.id.nav_celeb_edit_profile, bundle
            )
        }

        logout.setOnClickListener {
            var builder = AlertDialog.Builder(requireContext())
            builder.setCancelable(true)
            builder.setPositiveButton(
                "Yes"
            ) { dialog, which ->
                val token = sessionManager.guestData
                // Keeps the guest token across the clear, as the user logout does. It then sets
                // celebLogin to false explicitly after clearAllData, so the flag is false rather
                // than left null.
                sessionManager.userData = null
                sessionManager.clearAllData()
                sessionManager.guestData = token
                sessionManager.celebLogin = false
                // CLEAR_TASK with NEW_TASK starts MainActivity in a fresh task, dropping every
                // screen that was open behind it.
                val intent = Intent(requireContext(), MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                startActivity(intent)
            }
            builder.setNegativeButton(
                "No"
            ) { dialog, which ->
                dialog.dismiss()
            }
            builder.setMessage("Do you want to Logout ?")
            val alertDialog = builder.create()
            alertDialog.setCanceledOnTouchOutside(true)
            alertDialog.show()
        }

        editPwd.setOnClickListener {
            navController.navigate(R.id.nav_celeb_change_pwd)
        }
        explore.setOnClickListener {
            navController.navigate(R.id.navigation_celeb_explore_list)
        }
        referFriendDashboard.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("data", celebData)
            navController.navigate(
                R.id.navigation_referFriend, bundle
            )
        }
        iv_facebook.setOnClickListener {
            // With an empty handle the first tap disables the icon, so later taps do nothing. A
            // non-empty handle opens the link through openFacebook.
            if (fbLink.equals("")) {
                iv_facebook.setEnabled(false)
            } else {
                openFacebook()
            }
        }
        iv_insta.setOnClickListener {
            if (instaLink.equals("")) {
                iv_insta.setEnabled(false)
            } else {
                openInsta()

            }
        }
        iv_youtube.setOnClickListener {
            if (youtubeLink.equals("")) {
                iv_youtube.setEnabled(false)
            } else {
                openYoutube()

            }
        }
        iv_twitter.setOnClickListener {
            if (twitterLink.equals("")) {
                iv_twitter.setEnabled(false)
            } else {
                openTwitter()
            }
        }
        subscriptionPlan.setOnClickListener {
            navController.navigate(R.id.navigation_subscription)
        }
        myPoints.setOnClickListener {
            navController.navigate(R.id.navigation_my_points)
        }
        subscriptionSeries.setOnClickListener {
            navController.navigate(R.id.navigation_my_k_series)
        }
        imageview10.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("profileUrl", profileImage)
            navController.navigate(
                R.id.nav_profileImage,
                bundle
            )
        }
    }

    // Fetches the celebrity record and fills the dashboard. Without a network it shows a dialog
    // and stops.
    private fun celebrityDashBoardApi(celebId: String) {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        var header: String
        // If celebData is null, the !! throws and the method returns silently, before any progress
        // dialog has been shown.
        header = try {
            val data = sessionManager.celebData!!
            strTokenPrefix + data.token
        } catch (e: Exception) {
            return
        }
        // Every path below hides this dialog exactly once: the finally block on success, or onFail
        // on failure.
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.defaultContext.apiService
            .celebrityById(
                header, celebId
            )
            .enqueue(object : ServiceCallback<CelebrityLoginResponseModel>() {
                override fun onSuccess(response: CelebrityLoginResponseModel) {
                    try {
                        // A null success flag throws, and the catch swallows it; the finally block
                        // still hides the progress dialog. A false flag leaves the dashboard
                        // unfilled.
                        if (response.success!!) {
                            // The handles are assigned before initViews because initViews reads
                            // them to choose each icon.
                            fbLink = response.data!!.social_media!!.facebook.toString()
                            instaLink = response.data!!.social_media!!.instagram.toString()
                            twitterLink = response.data!!.social_media!!.twitter.toString()
                            youtubeLink = response.data!!.social_media!!.youtube.toString()
                            profileImage = response.data!!.profile_url.toString()
                            initViews(response.data)
                            // Stored as JSON so the screen can pass the record through a Bundle
                            // string to the edit-profile and refer-friend screens.
                            celebData = Gson().toJson(response.data)
                            // If celebrityCodeMasters is empty this throws, but by then the links,
                            // the views and celebData are already set.
                            Log.e("CelebrityDashBoard", "celebdata: "+response.data!!.celebrityCodeMasters[0].ref_code)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }
                }

                // Hides the progress dialog first, then shows the server's error message.
                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error.message)

                }

            })
    }


    companion object {
        /**
         * Sent as the "from" argument when the help desk is opened from the guest or user panel.
         */
        const val MOREFRAGMENT = "MoreFragment"
    }

    // Re-applies the panel choice on every return, for example after logging in elsewhere. No user
    // with celebLogin false shows the guest panel; a stored user with celebLogin false shows the
    // user panel. A true or null celebLogin matches neither branch, so the layout is left
    // unchanged.
    override fun onResume() {
        super.onResume()

        if (sessionManager.userData == null && sessionManager.celebLogin == false) {
            linearBeforeLogin.visibility = View.VISIBLE
            linearAfterLogin.visibility = View.GONE
        } else if (sessionManager.userData != null && sessionManager.celebLogin == false) {
            linearBeforeLogin.visibility = View.GONE
            linearAfterLogin.visibility = View.VISIBLE
        }
    }


    // The sign-in activity's result comes back through onActivityResult under RC_SIGN_IN.
    override fun googleClick() {
        val signInIntent = mGoogleSignInClient.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    // The result goes through onActivityResult into callbackManager, which delivers it to the
    // callback registered in initFacebook.
    override fun faceBookClicked() {
        LoginManager.getInstance().logInWithReadPermissions(
            this,
            listOf(
                "public_profile",
                "email",
                "user_friends"
            )
        )
    }

    override fun emailClicked() {
        navController.navigate(R.id.navigation_login)

    }

    override fun phoneClicked() {
        val bundle = Bundle()
        bundle.putString("id", "")
        bundle.putString("videoUrl", "")

        navController.navigate(
            R.id.navigation_mobile_login
        )

    }

    override fun termsClicked() {
        navController.navigate(R.id.navigation_user_terms)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the Facebook callbackManager first. Only results carrying the
        // Google request code are parsed as Google sign-ins.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) { //google
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    // getResult throws ApiException when sign-in failed or was cancelled. That case logs the
    // status code and shows a short "Login Failed" toast.
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)
            // With no account photo, the string form of the placeholder drawable is passed as the
            // photo. In both branches the phone is empty and the type is "GOOGLE".
            if (account.photoUrl == null) {
                socialLogin(
                    account.id.toString(),
                    account.displayName.toString(),
                    account.email.toString(),
                    resources.getDrawable(R.drawable.dummy_face_off).toString(),
                    "",
                    "GOOGLE"
                )
            } else {
                socialLogin(
                    account.id.toString(),
                    account.displayName.toString(),
                    account.email.toString(),
                    account.photoUrl.toString(),
                    "",
                    "GOOGLE"
                )
            }
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            Log.e("LOGIN_ACCOUNT1", "signInResult:failed code=" + e.statusCode)
            Log.e("LOGIN_ACCOUNT2", "signInResult:failed code=" + e.message)
            Log.e("LOGIN_ACCOUNT6", "signInResult:failed code=" + e)

            Toast.makeText(requireActivity(), "Login Failed", Toast.LENGTH_SHORT)
                .show()
        }
    }

    // Sends id, email and register type to the server, and only uses name, photo and phone if
    // account creation is needed.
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
        val hashMap = HashMap<String, String>()
        hashMap.put("socialId", id)
        hashMap.put("email", email)
        hashMap.put("registerType", from)
        // Shown before the asynchronous token fetch, so the dialog covers both the token wait and
        // the login request.
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        FirebaseMessaging.getInstance().token.addOnCompleteListener { tokenTask ->
            hashMap.put("fcm_token", if (tokenTask.isSuccessful) tokenTask.result ?: "" else "")
            // The request is built inside the token listener, so it is only sent after the token
            // fetch completes.
            BaseApplication.defaultContext.apiService
                .socialLogin(hashMap)
                .enqueue(object : ServiceCallback<LoginResponseModel>() {
                    // Any request failure is treated as an unknown account. The flow goes to
                    // account creation with all six inputs, using the activity's nav host rather
                    // than navController.
                    override fun onFail(error: ServiceError) {
                        progressDialogUtil.hideProgressDialog()
                        Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                            .navigate(R.id.navigation_createAccount, Bundle().apply {
                                putString("id", id)
                                putString("name", name)
                                putString("email", email)
                                putString("photo", photo)
                                putString("phone", phone)
                                putString("from", from)
                            })
                    }

                    override fun onSuccess(response: LoginResponseModel) {
                        try {
                            // Success stores the user and reopens home. success == false takes the
                            // same account-creation route as onFail. A null flag throws, is only
                            // printed, and navigates nowhere.
                            if (response.success!!) {
                                var fcm_token = JsonObject()
                                fcm_token.addProperty(
                                    "token",
                                    FirebaseMessaging.getInstance().token.toString()
                                )
                                val data = response.data

                                sessionManager.userData = data
                                screenManager.openHomeScreenWithClearRecent()
                            } else {
                                Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                                    .navigate(R.id.navigation_createAccount, Bundle().apply {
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
                            progressDialogUtil.hideProgressDialog()
                        }
                    }
                })
        }

    }

    // Initializes the Facebook SDK with this fragment's context and registers one callback on the
    // shared LoginManager instance.
    private fun initFacebook() {
        FacebookSdk.sdkInitialize(context)
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance()
            .registerCallback(callbackManager, object : FacebookCallback<LoginResult?> {
                override fun onSuccess(loginResult: LoginResult?) {
                    try {
                        // The current profile can be null right after login. In that case the
                        // Graph callback shows "Please try again!" instead of logging in.
                        val profile: Profile? = Profile.getCurrentProfile()
                        val request: GraphRequest = GraphRequest.newMeRequest(
                            loginResult!!.accessToken
                        ) { `object`, response ->
                            if (profile != null) {
                                // Uses the large preset dimension so the picture URI asks for a
                                // square of that pixel size.
                                val facebookProfilePictureSize = resources
                                    .getDimensionPixelSize(R.dimen.com_facebook_profilepictureview_preset_size_large)
                                val facebookProfilePictureUri: Uri =
                                    profile.getProfilePictureUri(
                                        facebookProfilePictureSize,
                                        facebookProfilePictureSize
                                    )
                                socialLogin(
                                    `object`.getString("id"),
                                    `object`.getString("name"),
                                    `object`.optString("email"),
                                    facebookProfilePictureUri.toString(), "", "FACEBOOK"
                                )
                            } else {
                                Toast.makeText(context, "Please try again!", Toast.LENGTH_SHORT)
                                    .show()
                            }

                        }
                        val parameters = Bundle()
                        // Requests these profile fields so that id, name and email appear in the
                        // reply object read above.
                        parameters.putString("fields", "id,name,email,gender,birthday")
                        request.setParameters(parameters)
                        request.executeAsync()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.e("MoreFragment", "error: " + e.message);
                    }
                }

                // Cancel and error are only logged; the user stays on this screen without any
                // message.
                override fun onCancel() {
                    Log.d("LOGIN_RESPONSE", "CANCEL RESPONSE")
                }

                override fun onError(exception: FacebookException) {
                    Log.d("LOGIN_RESPONSE", exception.message.toString() + "")
                }

            })
    }

    // Only logs the last Google account's name and email; it changes no state.
    override fun onStart() {
        super.onStart()
        val account = GoogleSignIn.getLastSignedInAccount(requireActivity())
        if (account != null) {
            Log.d(
                "LOGIN_EMAIL",
                account.displayName
                    .toString() + ""
            )
            Log.d("LOGIN_EMAIL", account.email.toString() + "")

        }

    }

    // likesCount goes to the star field and followers to the rank field. A null data makes both
    // show the text "null". Each social icon gets its active image when its handle is non-empty
    // and falls back to the plain image if loading fails.
    private fun initViews(data: Data?) {
        starValuetext.text = data?.likesCount.toString()
        rankValuetext.text = data?.followers.toString()
        nameValuetext.text = data?.username
        // The placeholder shows while loading, and the error image replaces a missing or failed
        // profile_url.
        Glide.with(requireActivity())
            .load(data?.profile_url)
            .placeholder(R.drawable.dummy_face_off)
            .error(R.drawable.dummy_face_off).into(imageview10)
        if (fbLink.equals("")) {
            Glide.with(requireActivity()).load(R.drawable.fb).error(R.drawable.fb).into(iv_facebook)
        } else {
            Glide.with(requireActivity()).load(R.drawable.facebook_logo).error(R.drawable.fb)
                .into(iv_facebook)
        }
        if (instaLink.equals("")) {
            Glide.with(requireActivity()).load(R.drawable.insta).error(R.drawable.insta)
                .into(iv_insta)
        } else {
            Glide.with(requireActivity()).load(R.drawable.instagram_sketched).error(R.drawable.insta)
                .into(iv_insta)
        }
        if (twitterLink.equals("")) {
            Glide.with(requireActivity()).load(R.drawable.twitter).error(R.drawable.twitter)
                .into(iv_twitter)
        } else {
            Glide.with(requireActivity()).load(R.drawable.twitter_logo).error(R.drawable.twitter)
                .into(iv_twitter)
        }
        if (youtubeLink.equals("")) {
            Glide.with(requireActivity()).load(R.drawable.youtube).error(R.drawable.youtube)
                .into(iv_youtube)
        } else {
            Glide.with(requireActivity()).load(R.drawable.play_button_round).error(R.drawable.youtube)
                .into(iv_youtube)
        }
    }

    // Opens the Facebook handle in the app when it is present, and on the web otherwise.
    fun openFacebook() {

        try {
            // getPackageInfo throws when the named package is not installed, which jumps straight
            // to the web fallback. A failing startActivity reaches the same fallback.
            activity!!.packageManager.getPackageInfo("com.facebook.katana", 0)
            val url = "https://www.facebook.com/" + fbLink
            val intent =
                Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=$url"))
            activity!!.startActivity(intent)
        } catch (e: Exception) {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.facebook.com/" + fbLink)
            )
            activity!!.startActivity(intent)
            e.printStackTrace()

        }
    }

    // Pins the intent to the Instagram app package. Only ActivityNotFoundException, raised when
    // that app is missing, triggers the plain web address.
    fun openInsta() {
        val uri: Uri = Uri.parse("http://instagram.com/_u/" + instaLink)
        val likeIng = Intent(Intent.ACTION_VIEW, uri)
        likeIng.setPackage("com.instagram.android")
        try {
            startActivity(likeIng)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/" + instaLink)
                )
            )
        }
    }

    // Tries the user-path address first, and on any exception opens the base address with the
    // handle appended. The fallback call is not guarded.
    fun openYoutube() {
        try {
            val url = "https://www.youtube.com/user/" + youtubeLink
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        } catch (e: Exception) {
            val url = "https://www.youtube.com/" + youtubeLink
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
            e.printStackTrace()
        }
    }

    // The app-scheme URI fails with an exception when no app handles it, and the catch then opens
    // the web profile instead.
    fun openTwitter() {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("twitter://user?screen_name=" + twitterLink)
                )
            )
        } catch (e: Exception) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://twitter.com/#!/" + twitterLink)
                )
            )
        }
    }
}
