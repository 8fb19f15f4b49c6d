/*
 * Shows the K-series videos for one celebrity id and requires a login before a video can be
 * opened, offering phone, email, Google or Facebook sign-in from a bottom sheet. When the view is
 * created, init registers the Facebook callback, builds the Google client, picks the user token
 * over the guest token and requests the video list. The response fills listData and a RecyclerView
 * adapter that calls back into goToKSeriesPerformerVideoDetail. Google and Facebook results both
 * arrive through onActivityResult and end in socialLogin, which fetches an FCM token first and
 * then either stores the user and opens home or routes to account creation. The celebrity id is
 * kept across recreation through the saved-state Bundle.
 */
package com.galrarix.challenge.fragments.k_series_performer

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.GridLayoutManager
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
import com.galrarix.challenge.adapter.ResultAdapter
import com.galrarix.challenge.adapter.SelectExpertiseAdapter
import com.galrarix.challenge.interface_.ExpertiseClickInterface
import com.galrarix.challenge.model.Data
import com.galrarix.challenge.model.category.CategoryResponseModel
import com.galrarix.challenge.model.category.DataItem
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
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonObject

/**
 * The celebrity id arrives as a constructor argument. A system-recreated instance goes through the
 * no-argument constructor, so onCreate restores the id from saved state.
 */
class KSeriesPerformerClebDetails(celebid: String) : BaseFragment(), ExpertiseClickInterface {

    /**
     * Mutable so onCreate can replace the constructor value with the one saved in
     * onSaveInstanceState.
     */
    var celebid: String = celebid
    var page = 0
    var limit = 20
    var loading = false
    lateinit var data : ArrayList<Data>
    lateinit var adapter : ResultAdapter
    lateinit var layoutManager : GridLayoutManager
    lateinit var filteredListData: List<KSeriesPerformerItems>
    lateinit var imgClose: ImageView
    lateinit var tvEmail: TextView
    lateinit var tvFb: TextView
    lateinit var tvGoogle: TextView
    lateinit var tvPhNumber: TextView
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    private lateinit var callbackManager : CallbackManager
    var idPass = ""
    /**
     * Request code passed to startActivityForResult for Google sign-in and matched in
     * onActivityResult to pick out that result.
     */
    private var RC_SIGN_IN = 3
    private lateinit var gso: GoogleSignInOptions
    lateinit var tv_term: TextView

    lateinit var tvTerm: TextView
      var isAllChecked = false
    lateinit var checkboxAll: CheckBox
    var expertiseList = ArrayList<DataItem>()
    private var checkedExpertiseList = ArrayList<DataItem>()
    /**
     * Ids are held as strings and compared with item.id.toString() in getCategory, so an id stored
     * as "4" matches an item whose id is the number 4.
     */
    var checkedId = ArrayList<String>()
    private lateinit var mAlertDialog: AlertDialog
    private lateinit var selectExpertiseRecyclerAdapter: SelectExpertiseAdapter
    private var ids = ""
    lateinit var imgCloseSearch: ImageView
    /**
     * Filled by appending in init and handed to the adapter. onViewCreated clears it first so a
     * recreated view does not append a second copy of the earlier response.
     */
    val listData = ArrayList<KSeriesPerformerItems>()

    /**
     * Needed so the framework can re-instantiate the fragment; it starts with an empty id that
     * onCreate then overwrites from the saved Bundle.
     */
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Bundle is non-null only on recreation. If the key is missing, the constructor value
        // stays.
        savedInstanceState?.getString("celebid")?.let { celebid = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("celebid", celebid)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        layoutManager = GridLayoutManager(requireContext(), 3)
        val root = inflater.inflate(R.layout.fragment_k_series_celebrity_performer, container, false)
        imgCloseSearch = root.findViewById(R.id.imgClose)
        return root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before init, because the success callback uses addAll rather than replacing the
        // list.
        listData.clear()
        init()
        requireView().findViewById<RelativeLayout>(R.id.relative8).visibility = View.GONE

    }
    /**
     * Stops with a dialog when offline. Otherwise it fetches the expertise categories and rebuilds
     * expertiseList, flagging every item whose id is in checkedId. For example, checkedId ["4",
     * "9"] and items 4, 5, 9 leave 4 and 9 selected. It then hands the list to
     * setExpertListAdapter.
     */
    private fun getCategory(recyclerviewExpertiseList: RecyclerView) {
        if (!getUtils().isNetworkStatusAvialable(requireActivity())) {
            getDialogUtil().showDialog(resources.getString(R.string.no_internet))
            return
        }

        getProgressDialogUtil().showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().getApiService().categoryExpertise().enqueue(object : ServiceCallback<CategoryResponseModel>() {
            override fun onSuccess(response: CategoryResponseModel) {
                try {

                    // A null success or data throws here. The catch swallows it, and finally still
                    // hides the progress dialog, so the list is left as it was.
                    if (response.success!!) {
                        expertiseList.clear()
                        for (item in response.data!!) {
                            // Checks each item against every checked id; a duplicate id only sets
                            // the same flag twice.
                            for (i in checkedId) {
                                if (i == item!!.id.toString()) {
                                    item.itemSelected = true
                                }
                            }
                            expertiseList.add(item!!)
                        }
                        setExpertListAdapter(expertiseList, recyclerviewExpertiseList)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                } finally {
                    getProgressDialogUtil().hideProgressDialog()
                }
            }

            override fun onFail(error: ServiceError) {
                getProgressDialogUtil().hideProgressDialog()
            }
        })
    }

    /**
     * Passes this fragment as the ExpertiseClickInterface, so a tap on an item reaches
     * clickedExpertItem. Showing mAlertDialog requires it to be assigned first, or the lateinit
     * access throws.
     */
    private fun setExpertListAdapter(expertiseList: ArrayList<DataItem>, recyclerviewExpertiseList: RecyclerView) {
        //Expertise Adapter
        selectExpertiseRecyclerAdapter = SelectExpertiseAdapter(requireContext(), expertiseList, this)
        recyclerviewExpertiseList.adapter = selectExpertiseRecyclerAdapter
        mAlertDialog.show()

    }

    /**
     * Runs on every view creation, so the Facebook callback and Google client are rebuilt each
     * time before the video request is sent.
     */
    private fun init(){
        initFacebook()
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail().build()
        mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(),gso)
        // Starts from the guest token. A logged-in user's token replaces it just below.
        var authToken: String = getStrTokenPrefix() + getSessionManager().guestData?.token

        if(getSessionManager().userData!=null){
            authToken = getStrTokenPrefix() + getSessionManager().userData!!.token
        }

         // "0" is the user id sent for a guest; a logged-in user sends their own id.
         var userId = "0"
        if(getSessionManager().userData!=null){
            userId = getSessionManager().userData!!.id.toString()
        }

        getProgressDialogUtil().showProgressDialog(resources.getString(R.string.please_wait))
        // The request carries the chosen token, the user id and celebid.
        BaseApplication.getDefaultContext().getApiService().getKSeriesCelebrityVideos(authToken,userId,celebid).enqueue(object : ServiceCallback<KSeriesPerformerModel>(){
            override fun onSuccess(response: KSeriesPerformerModel?) {
                getProgressDialogUtil().hideProgressDialog()
                try {
                    if (response!!.success!!) {
                        // listData receives a copy of the items by appending, while
                        // filteredListData points at the response's own list.
                        listData.addAll(response.data)
                        filteredListData = response.data
                        requireView().findViewById<RecyclerView>(R.id.rcv_result).layoutManager = LinearLayoutManager(context)
                        // The adapter receives this fragment so a row tap can call
                        // goToKSeriesPerformerVideoDetail with its Bundle.
                        val adapter = KSeriesPerformerCelebDetailsAdapter(requireContext(), listData, this@KSeriesPerformerClebDetails)
                        Log.e("filteredList", "filtered" + listData)
                        requireView().findViewById<RecyclerView>(R.id.rcv_result).adapter = adapter

                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                } finally {
                    getProgressDialogUtil().hideProgressDialog()
                }
            }

            // context?.let skips the toast when the fragment is no longer attached.
            override fun onFail(error: ServiceError?) {

                getProgressDialogUtil().hideProgressDialog()
                context?.let { Toast.makeText(it, error?.message, Toast.LENGTH_SHORT).show() }
            }
        })
    }



    /**
     * A logged-in user goes straight to the video details with the row's Bundle as arguments. A
     * guest gets the login sheet instead, and that Bundle is not kept.
     */
    fun goToKSeriesPerformerVideoDetail(bundle : Bundle){
        if (getSessionManager().userData != null) {
            getNavController().navigate(R.id.navigation_k_series_video_details,bundle)
        } else {
            openLoginDialog()
        }
    }

    /**
     * Inflates a fresh sheet on each call and rebinds the view fields to it. Every option
     * dismisses the sheet before acting.
     */
    private fun openLoginDialog() {
        val dialog = BottomSheetDialog(requireActivity(), R.style.AppBottomSheetDialogTheme)
        val loginOptionsView: View = layoutInflater.inflate(R.layout.dialog_login, null)
        tvPhNumber = loginOptionsView.findViewById(R.id.tv_phonenumber)
        tvEmail = loginOptionsView.findViewById(R.id.tv_Email)
        tvFb = loginOptionsView.findViewById(R.id.tv_fb)
        tvGoogle = loginOptionsView.findViewById(R.id.tv_google)
        tvTerm = loginOptionsView.findViewById(R.id.tv_term)
        imgClose = loginOptionsView.findViewById(R.id.imgClose)
        tv_term= loginOptionsView.findViewById(R.id.tv_term)


        tv_term.setOnClickListener {
            dialog.dismiss()
            Log.e("CLICKKK","OOO")
            getNavController().navigate(R.id.navigation_user_terms) }

        imgClose.setOnClickListener {
            dialog.dismiss()
        }

        // The phone and email routes pass an empty id and videoUrl to their login screens.
        tvPhNumber.setOnClickListener {
            dialog.dismiss()
            val navController: NavController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
            val bundle = Bundle()
            bundle.putString("id","")
            bundle.putString("videoUrl","")
            navController.navigate(R.id.navigation_mobile_login, bundle)
        }

        tvEmail.setOnClickListener {
            dialog.dismiss()
            val navController: NavController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
            val bundle = Bundle()
            bundle.putString("id","")
            bundle.putString("videoUrl","")
            navController.navigate(R.id.navigation_login, bundle)
        }

        tvGoogle.setOnClickListener {
            dialog.dismiss()
            val signInIntent = mGoogleSignInClient.signInIntent
            // The result comes back in onActivityResult under RC_SIGN_IN.
            startActivityForResult(signInIntent, RC_SIGN_IN)

        }

        tvFb.setOnClickListener {

            dialog.dismiss()
            // The Facebook result also returns through onActivityResult. It is delivered to the
            // callback registered in initFacebook only because callbackManager is forwarded there.
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))

        }

        dialog.setContentView(loginOptionsView)
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int,
                                  data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the Facebook manager first; it handles only its own request
        // codes.
        callbackManager.onActivityResult(requestCode, resultCode, data)

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            // Runs even when the sign-in was cancelled, so the failure surfaces as an ApiException
            // inside handleSignInResult.
            handleSignInResult(task)
        }

    }

    /**
     * getResult throws ApiException when sign-in failed, which ends in a "Login Failed" toast. On
     * success the account fields go to socialLogin with an empty phone and type "GOOGLE".
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)

            // Kotlin's toString on a null value yields the text "null", so an account without a
            // display name or photo passes that text along.
            val id = account!!.id.toString()
            val name = account.displayName.toString()
            val email = account.email.toString()
            val photo = account.photoUrl.toString()
            socialLogin(id, name, email, photo, "", "GOOGLE")


        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.e("LOGIN_ACCOUNT1", "signInResult:failed code=" + e.statusCode)
            Log.e("LOGIN_ACCOUNT2", "signInResult:failed code=" +e.message)
            Log.e("LOGIN_ACCOUNT6", "signInResult:failed code=" +e)
            Toast.makeText(requireActivity(), "Login Failed", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Creates a new CallbackManager and registers it on the shared LoginManager. A successful
     * login then runs a Graph "me" request whose callback feeds socialLogin with type "FACEBOOK".
     */
    private fun initFacebook() {

        FacebookSdk.sdkInitialize(context)
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    // May be null right after login, in which case the photo falls back to an
                    // empty string.
                    val user = Profile.getCurrentProfile()
                    val request =
                        GraphRequest.newMeRequest(loginResult.accessToken) { `object`, response ->
                            val id = `object`.getString("id")
                            val name = `object`.getString("name")
                            val email = `object`.optString("email")
                            val fb_photourl =
                                user?.getProfilePictureUri(500, 500)
                                    ?.toString() ?: ""
                            socialLogin(id, name, email, fb_photourl, "", "FACEBOOK")
                        }
                    val parameters = Bundle()
                    parameters.putString(
                        "fields",
                        "id,name,email,gender,birthday"
                    )
                    // Without the fields parameter the Graph request would not return email,
                    // gender or birthday.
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

    /**
     * Stops with a dialog when offline. Otherwise it sends socialId, email, registerType and an
     * FCM token, and the server's answer decides between logging in and creating an account.
     */
    private fun socialLogin(id: String, name: String, email: String, photo: String, phone: String, from: String) {
        if (!getUtils().isNetworkStatusAvialable(requireActivity())) {
            getDialogUtil().showDialog(resources.getString(R.string.no_internet))
            return
        }

        val map = HashMap<String, String>()
        map["socialId"] = id
        map["email"] = email
        map["registerType"] = from
        getProgressDialogUtil().showProgressDialog(resources.getString(R.string.please_wait))
        // The token must be known before the request is built, so the API call is made inside this
        // completion listener.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { tokenTask ->
            map["fcm_token"] = if (tokenTask.isSuccessful) tokenTask.result ?: "" else ""
            BaseApplication.getDefaultContext().getApiService().socialLogin(map).enqueue(object : ServiceCallback<LoginResponseModel>() {
                    override fun onSuccess(response: LoginResponseModel) {

                        try {
                            // On success the returned data becomes the session user and home opens
                            // with the back stack cleared. Otherwise the social profile is passed
                            // to account creation so the user can register.
                            if (response.success!!) {
                                val fmcToken = JsonObject()
                                fmcToken.addProperty("token", FirebaseMessaging.getInstance().token.toString())
                                val authKey = response.data
                                getSessionManager().userData = authKey
                                getScreenManager().openHomeScreenWithClearRecent()


                            } else {

                                val navController: NavController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                                val bundle = Bundle()
                                bundle.putString("id",id)
                                bundle.putString("name",name)
                                bundle.putString("email",email)
                                bundle.putString("photo",photo)
                                bundle.putString("phone",phone)
                                bundle.putString("from",from)
                                navController.navigate(R.id.navigation_createAccount, bundle)

                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        } finally {
                            getProgressDialogUtil().hideProgressDialog()
                        }
                    }

                    // A failed call also routes to account creation with the same profile fields,
                    // after hiding the progress dialog.
                    override fun onFail(error: ServiceError) {
                        getProgressDialogUtil().hideProgressDialog()

                        val navController: NavController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                        val bundle = Bundle()
                        bundle.putString("id",id)
                        bundle.putString("name",name)
                        bundle.putString("email",email)
                        bundle.putString("photo",photo)
                        bundle.putString("phone",phone)
                        bundle.putString("from",from)
                        navController.navigate(R.id.navigation_createAccount, bundle)
                    }
                })
        }
    }

    /**
     * Any tap on an individual expertise item clears the "select all" checkbox, which must already
     * be bound.
     */
    override fun clickedExpertItem() {
        checkboxAll.isChecked =false
    }


}
