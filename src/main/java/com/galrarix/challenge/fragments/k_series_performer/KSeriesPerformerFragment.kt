/*
 * Shows series grouped by category, loaded once when the view is created, and lets the user narrow
 * them by typing in a search box or by tapping category chips in a horizontal row. listData keeps
 * the full server result and filteredListData the current chip-filtered view; search reads
 * filteredListData, so the two filters stack. The header, promoted and celebrity sections from the
 * same response are cached so every rebuilt KSeriesPerformerAdapter keeps them. Opening a series
 * needs a logged-in user; otherwise a bottom sheet offers phone, email, Google or Facebook login,
 * and the social routes end in socialLogin, which stores the session or moves to account creation.
 */
package com.galrarix.challenge.fragments.k_series_performer

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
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
import com.galrarix.challenge.adapter.ExpertiseFilterAdapter
import com.galrarix.challenge.adapter.ResultAdapter
import com.galrarix.challenge.adapter.SelectExpertiseAdapter
import com.galrarix.challenge.fragments.AllChallengeFragment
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

import java.util.Arrays

/**
 * Passed as the listener to both category adapters and as the third argument of every
 * KSeriesPerformerAdapter it builds, so those adapters can reach this fragment's callbacks and
 * public navigation methods.
 */
class KSeriesPerformerFragment : BaseFragment(), ExpertiseClickInterface,
    ExpertiseFilterAdapter.FilterClickedListener {

    lateinit var layoutManager: GridLayoutManager
    var isAllChecked = false
    lateinit var checkboxAll: CheckBox



    lateinit var adapter: ResultAdapter


    lateinit var data: ArrayList<Data>
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    lateinit var imgCloseSearch: ImageView

    lateinit var imgClose: ImageView
    lateinit var tvEmail: TextView
    lateinit var tvPhNumber: TextView
    lateinit var tv_term: TextView
    lateinit var tvFb: TextView
    lateinit var tvTerm: TextView



    private lateinit var mAlertDialog: AlertDialog


    lateinit var tvGoogle: TextView

    private lateinit var callbackManager: CallbackManager
    /**
     * Request code sent with the Google sign-in intent; onActivityResult compares against it to
     * send that result to handleSignInResult.
     */
    private var RC_SIGN_IN = 3

    /**
     * Categories from the last categoryExpertise response, rebuilt on each fetch; getFilteredData
     * compares its size with checkedExpertiseList to tell whether every category is selected.
     */
    var expertiseList = ArrayList<DataItem>()
    private lateinit var selectExpertiseRecyclerAdapter: SelectExpertiseAdapter
    /**
     * Selected category items; their names, not their ids, decide which groups of listData survive
     * filtering.
     */
    private var checkedExpertiseList = ArrayList<DataItem>()
    /**
     * String forms of the ids the chip adapter reports as selected; a later category fetch uses
     * them to re-mark items as selected.
     */
    var checkedId = ArrayList<String?>()
    /**
     * Text form of checkedId, e.g. ids 2 and 5 give "[2, 5]", handed to AllChallengeFragment.setId
     * when only some categories are chosen.
     */
    private var ids = ""


    var loading = false
    var page: Int = 0
    var limit: Int = 20
    var idPass: String = ""


    /**
     * First assigned when the series response arrives; until then reading it throws, which the
     * search watcher's catch only logs.
     */
    lateinit var filteredListData: List<KSeriesPerformerItems>
    /**
     * Full, unfiltered series list that chip filtering always starts from; it is an ArrayList,
     * which the casts in selectedFilterId rely on.
     */
    val listData = ArrayList<KSeriesPerformerItems>()


    /**
     * Kept from the series response so every adapter rebuilt by search or chip filtering still
     * gets the header, promoted and celebrity sections.
     */
    var headerViewValues = arrayListOf<HeaderViewItem>()
    var promotedSeriesValues = arrayListOf<PromotedSeriesItem>()
    var celebritiesValues = arrayListOf<Celebrities>()

    private lateinit var gso: GoogleSignInOptions
    @SuppressLint("NewApi")
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Three-column grid created per view; the results list itself gets a LinearLayoutManager
        // once data arrives.
        layoutManager = GridLayoutManager(requireContext(), 3)
        val root = inflater.inflate(R.layout.fragment_k_series, container, false)
        // The close button is looked up here, but its click listener is attached in onViewCreated
        // once the view exists.
        imgCloseSearch = root.findViewById(R.id.imgClose)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment instance can outlive its view, so the old list is emptied before init
        // appends a fresh response; without this, returning to the screen would double every
        // category.
        listData.clear()
        // init starts the series request, setClick sets the login button from the session, and
        // getFilterCategory starts the chip request; both requests use the same progress dialog
        // and each hides it when done.
        init()
        setClick()
        getFilterCategory()


        // Swaps the main header for the search bar; the search bar keeps its place until this view
        // is recreated.
        requireView().findViewById<ImageView>(R.id.imgSearch).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.rilSearch).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rilMain).visibility = View.GONE

        }
        // Clearing the text fires onTextChanged with an empty string, and since every string
        // contains "", every non-empty category of the current filter comes back.
        imgCloseSearch.setOnClickListener {
            val imm =
                activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 0)
            requireView().findViewById<EditText>(R.id.edtSearch).setText("")
        }

        requireView().findViewById<EditText>(R.id.edtSearch).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    // Read straight from the EditText, which holds the same text as s at this
                    // point.
                    var inputText = requireView().findViewById<EditText>(R.id.edtSearch).text.toString()
                    // Search works on filteredListData, not listData, so it narrows whatever the
                    // chips currently show; with no chip selected that is the whole list.
                    val cloneListData = ArrayList<KSeriesPerformerItems>()
                    // Keep, per category, only the series whose name, category or creator match the search text
                    filteredListData.forEachIndexed { index, sListData ->
                            val cloneElement = KSeriesPerformerItems()
                            if (sListData != null) {
                                cloneElement.categoryName = sListData.categoryName
                                // Matching ignores case, and because the category test is the same
                                // for every series, typing "dra" keeps all series under "Drama"
                                // plus series elsewhere whose name or creator contains "dra".
                                cloneElement.series = sListData.series.filter { series -> series.seriesName.contains(inputText, true)||cloneElement.categoryName.contains(inputText, true) ||  series.createdBy.contains(inputText, true) } as ArrayList<SeriesItems>
                            }
                            // Groups left with no matching series are dropped so no empty category
                            // header is shown.
                            if (!cloneElement.series.isNullOrEmpty()) {
                                Log.e("cloneListData", "" + index)
                                cloneListData.add(cloneElement)
                            }
                            else{
                                Log.e("inside_else", "inside")
                            }
                    }

                    if (cloneListData.size > 0) {
                        // A new adapter is built on every keystroke, passing the cached sections
                        // so they do not disappear while searching.
                        val adapter = KSeriesPerformerAdapter(requireContext(), cloneListData, this@KSeriesPerformerFragment,headerViewValues,promotedSeriesValues,celebritiesValues,requireActivity())

                        requireView().findViewById<RecyclerView>(R.id.rcv_result).adapter = adapter

                        requireView().findViewById<LinearLayout>(R.id.linearResultNoData).visibility =
                            View.GONE
                        requireView().findViewById<RecyclerView>(R.id.rcv_result).visibility =
                            View.VISIBLE
                    } else {
                        // No group matched, so the empty-state view replaces the list.
                        requireView().findViewById<LinearLayout>(R.id.linearResultNoData).visibility =
                            View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.rcv_result).visibility =
                            View.GONE

                    }


                } catch (e: Exception) {
                    // Any failure here, such as typing before the series response has arrived, is
                    // only logged and leaves the list as it was.
                    Log.e("KSeriesPerformerFrag", "error: " + e.message)
                }

            }


            override fun afterTextChanged(s: Editable?) {

            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        })
    }

    /**
     * The login button shows only when no user session is stored; tapping it goes to the celebrity
     * login screen.
     */
    fun setClick() {
        try {
            if (sessionManager.getUserData() != null) {
                requireView().findViewById<Button>(R.id.fab_Login).visibility = View.GONE
            } else {
                requireView().findViewById<Button>(R.id.fab_Login).visibility = View.VISIBLE
            }


            requireView().findViewById<Button>(R.id.fab_Login).setOnClickListener {
                navController.navigate(R.id.navigation_celeb_login)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Offline it shows the no-internet dialog and sends nothing; otherwise it loads the
     * categories, re-marks earlier selections and fills the given picker list before showing the
     * picker dialog.
     */
    @SuppressLint("SuspiciousIndentation")
    private fun getCategory(recyclerviewExpertiseList: RecyclerView) {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
            progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
            BaseApplication.getDefaultContext().apiService.categoryExpertise()
                .enqueue(object : ServiceCallback<CategoryResponseModel>() {
                    override fun onFail(error: ServiceError) {
                        progressDialogUtil.hideProgressDialog()
                    }

                    override fun onSuccess(response: CategoryResponseModel) {
                        try {

                            // A null success flag or data list throws here; the catch logs it and
                            // finally still hides the progress dialog.
                            if (response.success!!) {
                                expertiseList.clear()
                                Log.e("checked", "checkedId: " + checkedId)
                                (response.data!!.forEach {
                                    // Each category is checked against every selected id, e.g.
                                    // with checkedId ["3", "7"] the item with id 7 gets
                                    // isItemSelected = true; flags are only ever set here, never
                                    // cleared.
                                    for (i in 0 until checkedId.size) {
                                        if (checkedId[i] == it!!.id.toString()) it.isItemSelected = true
                                    }
                                    expertiseList.add(it!!)
                                })

                                Log.e("checked", "expertiseList: " + expertiseList)

                                setExpertListAdapter(expertiseList,recyclerviewExpertiseList)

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
     * Binds the picker list with this fragment as its click interface, then shows the dialog that
     * holds it.
     */
    private fun setExpertListAdapter(
        expertiseList: ArrayList<com.galrarix.challenge.model.category.DataItem>,recyclerviewExpertiseList: RecyclerView
    ) {

            selectExpertiseRecyclerAdapter =
                SelectExpertiseAdapter(
                    requireContext(),
                    expertiseList,

                    this
                )



            recyclerviewExpertiseList.adapter = selectExpertiseRecyclerAdapter

             mAlertDialog.show()

    }
    /**
     * Facebook callbacks and the Google client are set up here, before any login button can be
     * tapped, because the login sheet uses both.
     */
    private fun init(){
        initFacebook()
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)

        // The guest token is used by default and replaced by the user's token when someone is
        // logged in; the same prefix goes in front of either.
        var token = strTokenPrefix + sessionManager.getGuestData()?.token
        if (sessionManager.getUserData() != null) {
            token = strTokenPrefix + sessionManager.getUserData()!!.token
        }
        // "0" is sent as the user id when no one is logged in.
        var id =  "0"

        if (sessionManager.getUserData()!=null){

            id = sessionManager.getUserData()!!.id.toString()
        }

        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().apiService.getKSeriesPerformerVideos(token, id)
                .enqueue(object : ServiceCallback<KSeriesPerformerModel>() {
                    override fun onFail(error: ServiceError?) {
                        progressDialogUtil?.hideProgressDialog()
                        context?.let { Toast.makeText(it, error?.message, Toast.LENGTH_SHORT).show() }
                    }

                    override fun onSuccess(response: KSeriesPerformerModel?) {
                        try {
                            // A null response or success flag throws, which is caught, and the
                            // list stays empty.
                            if (response?.success!!) {
                                // listData gets its own copy of the items, while filteredListData
                                // points at the response list, so both start with the same groups.
                                listData.addAll(response.data)
                                filteredListData =  response.data
                                requireView().findViewById<RecyclerView>(R.id.rcv_result)
                                    .setLayoutManager(LinearLayoutManager(context))
                                // This first adapter takes the sections straight from the
                                // response; they are cached right after so later rebuilds can
                                // reuse them.
                                val nAdapter = KSeriesPerformerAdapter(context!!, listData,
                                    this@KSeriesPerformerFragment,response.headerView,response.promotedSeries,response.celebrities,requireActivity())
                                Log.e("filteredList", "filtered"+listData)
                                headerViewValues = response.headerView
                                promotedSeriesValues =  response.promotedSeries
                                celebritiesValues = response.celebrities

                                requireView().findViewById<RecyclerView>(R.id.rcv_result).adapter = nAdapter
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
     * Only logged-in users reach the detail screen with the given bundle; everyone else gets the
     * login sheet.
     */
    fun goToKSeriesPerformerVideoDetail(bundle: Bundle) {
        if (sessionManager.getUserData() != null) {
            navController?.navigate(R.id.navigation_k_series_video_details, bundle)
        } else {
            this.openLoginDialog()
        }
    }
    /**
     * Opens the header player with no login check.
     */
    fun gotoHeaderPlayer(bundle: Bundle) {
        navController?.navigate(R.id.nav_video_player_kseries, bundle)
    }
    /**
     * Each option first dismisses the sheet, then starts its login route; phone and email routes
     * pass an empty id and videoUrl.
     */
    private fun openLoginDialog() {
        val dialogP = BottomSheetDialog(requireActivity(), R.style.AppBottomSheetDialogTheme)
        // Inflated with a null parent because the bottom sheet, not a layout here, becomes its
        // container.
        @SuppressLint("InflateParams") val sheetView: View = this.layoutInflater.inflate(R.layout.dialog_login, null)
        tvPhNumber = sheetView.findViewById(R.id.tv_phonenumber)
        tvEmail = sheetView.findViewById(R.id.tv_Email)
        tvFb = sheetView.findViewById(R.id.tv_fb)
        tvGoogle = sheetView.findViewById(R.id.tv_google)
        tvTerm = sheetView.findViewById(R.id.tv_term)
        imgClose = sheetView.findViewById(R.id.imgClose)
        // Looks up the same view as tvTerm; the click listener is attached through this reference.
        tv_term = sheetView.findViewById(R.id.tv_term)
        tv_term.setOnClickListener {
            dialogP.dismiss()
            Log.e("CLICKKK", "OOO")

            navController.navigate(R.id.navigation_user_terms)
        }
        imgClose.setOnClickListener {
            dialogP.dismiss()
        }

        tvPhNumber.setOnClickListener {
            dialogP.dismiss()
            // The NavController is found through the activity's nav host rather than the
            // fragment's navController field.
            var navController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
            val bundles = Bundle()
            bundles.putString("id", "")
            bundles.putString("videoUrl", "")
            navController.navigate(R.id.navigation_mobile_login, bundles)
        }
        tvEmail.setOnClickListener {
            dialogP.dismiss()
            var navController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
            val bundles = Bundle()
            bundles.putString("id", "")
            bundles.putString("videoUrl", "")
            navController.navigate(R.id.navigation_login, bundles)


        }

        tvGoogle.setOnClickListener {
            dialogP.dismiss()
            // The Google account picker returns through onActivityResult under RC_SIGN_IN.
            val signInIntent = mGoogleSignInClient.signInIntent
            startActivityForResult(signInIntent, RC_SIGN_IN)
        }

        tvFb.setOnClickListener {
            dialogP.dismiss()
            // Asks for public_profile and email; the result comes back through the callbackManager
            // registered in initFacebook.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"))
        }

        dialogP.setContentView(sheetView)
        dialogP.show()
    }
    /**
     * Every result goes to callbackManager so the Facebook flow can finish; only the Google result
     * is matched by request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }
    /**
     * getResult throws ApiException when sign-in failed, which shows a toast; on success the photo
     * URL is sent when present and an empty string otherwise, and phone is always empty.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)
            if (account.photoUrl != null) {
                socialLogin(account.id.toString(), account.displayName.toString(), account.email.toString(), account.photoUrl.toString(), "", "GOOGLE")

            } else {
                socialLogin(account.id.toString(), account.displayName.toString(), account.email.toString(), "", "", "GOOGLE")

            }

        } catch (e: ApiException) {

            Log.e("LOGIN_ACCOUNT1", "signInResult:failed code=" + e.statusCode)
            Log.e("LOGIN_ACCOUNT2", "signInResult:failed code=" + e.message)
            Log.e("LOGIN_ACCOUNT6", "signInResult:failed code=" + e)
            Toast.makeText(requireActivity(), "Login Failed", Toast.LENGTH_SHORT).show()
        }

    }
    /**
     * Registers one login callback on the shared LoginManager; on success it asks the Graph API
     * for the user's own profile and passes the fields to socialLogin as a FACEBOOK login.
     */
    private fun initFacebook() {
        FacebookSdk.sdkInitialize(context)
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance()
                .registerCallback(callbackManager, object : FacebookCallback<LoginResult?> {
                    override fun onSuccess(loginResult: LoginResult?) {

                        val profile = Profile.getCurrentProfile()

                        val request = GraphRequest.newMeRequest(
                                loginResult!!.accessToken
                        ) { `object`, response ->
                            socialLogin(`object`.getString("id"), `object`.getString("name"), `object`.optString("email"), profile?.getProfilePictureUri(500, 500)?.toString() ?: "", "", "FACEBOOK")
                        }



                        val parameters = Bundle()
                        // Asks for gender and birthday as well, though only id, name and email are
                        // read in the callback.
                        parameters.putString("fields", "id,name,email,gender,birthday")
                        request.parameters = parameters
                        request.executeAsync()
                    }

                    override fun onCancel() {
                        Log.d("LOGIN_RESPONSE", "CANCEL RESPONSE")
                    }

                    override fun onError(exception: FacebookException) {
                        Log.d("LOGIN_RESPONSE", "" + exception.message)
                    }
                })
    }

    /**
     * Offline it shows the no-internet dialog and sends nothing; otherwise it posts socialId,
     * email, registerType and fcm_token, while name, photo and phone are only passed on to account
     * creation.
     */
    internal fun socialLogin(id: String, name: String, email: String, photo: String, phone: String, from: String) {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        val hashMap = HashMap<String, String>()
        hashMap["socialId"] = id
        hashMap["email"] = email
        hashMap["registerType"] = from

        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        // The request is sent only once the messaging token task completes; a failed or null token
        // is sent as an empty string.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { tokenTask ->
            hashMap["fcm_token"] = if (tokenTask.isSuccessful) tokenTask.result ?: "" else ""
            BaseApplication.getDefaultContext().apiService.socialLogin(hashMap)
                    .enqueue(object : ServiceCallback<LoginResponseModel>() {
                        override fun onSuccess(response: LoginResponseModel) {

                            try {
                                // A known account is stored in the session and the home screen
                                // opens with the back stack cleared; an unknown one goes to
                                // account creation with the social details prefilled.
                                if (response.success!!) {
                                    val jsonObject = JsonObject()
                                    jsonObject.addProperty("token", FirebaseMessaging.getInstance().token.toString())
                                    val data = response.data
                                    sessionManager.setUserData(data)
                                    screenManager.openHomeScreenWithClearRecent()

                                } else {
                                    var navController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                                    val bundles = Bundle()
                                    bundles.putString("id", id)
                                    bundles.putString("name", name)
                                    bundles.putString("email", email)
                                    bundles.putString("photo", photo)
                                    bundles.putString("phone", phone)
                                    bundles.putString("from", from)

                                    navController.navigate(R.id.navigation_createAccount, bundles)
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            } finally {
                                progressDialogUtil.hideProgressDialog()
                            }

                        }
                        // A failed request also leads to account creation, with the same prefilled
                        // details as an unsuccessful response.
                        override fun onFail(error: ServiceError) {
                            progressDialogUtil.hideProgressDialog()
                            var navController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                            val bundles = Bundle()
                            bundles.putString("id", id)
                            bundles.putString("name", name)
                            bundles.putString("email", email)
                            bundles.putString("photo", photo)
                            bundles.putString("phone", phone)
                            bundles.putString("from", from)

                            navController.navigate(R.id.navigation_createAccount, bundles)
                        }


                    })
        }
    }
    /**
     * Picking a single category unticks the all-categories checkbox.
     */
    override fun clickedExpertItem() {
       checkboxAll!!.isChecked = false
    }

    override fun onPause() {
        super.onPause()

    }
    override fun onDestroy() {
        super.onDestroy()

    }
    /**
     * Runs the same category request as getCategory but feeds the horizontal chip row; offline it
     * shows the no-internet dialog instead.
     */
    @SuppressLint("SuspiciousIndentation")
    fun getFilterCategory() {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))

        // Progress is hidden on success, on exception and again in finally, so it closes however
        // the callback ends.
        BaseApplication.getDefaultContext().apiService.categoryExpertise()
            .enqueue(object : ServiceCallback<CategoryResponseModel>() {
                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                }

                override fun onSuccess(response: CategoryResponseModel) {
                    try {

                        if (response.success!!) {
                            expertiseList.clear()
                            Log.e("checked", "checkedId2: " + checkedId)
                            (response.data!!.forEach {
                                for (i in 0 until checkedId.size) {
                                    if (checkedId[i] == it!!.id.toString()) it.isItemSelected = true
                                }
                                expertiseList.add(it!!)
                            })

                            Log.e("checked", "expertiseList2: " + expertiseList)

                            setFilterListAdapter(expertiseList)

                            progressDialogUtil.hideProgressDialog()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        progressDialogUtil.hideProgressDialog()
                    } finally {
                        progressDialogUtil.hideProgressDialog()
                    }
                }
            })
    }
    /**
     * Binds the chips to a horizontal list with this fragment as the listener that receives
     * selectedFilterId.
     */
    private fun setFilterListAdapter(
        expertiseList: ArrayList<com.galrarix.challenge.model.category.DataItem>
    ) {

        val horizontalLayout = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_expertise_list).layoutManager = horizontalLayout

        val expertiseFilterAdapter =
            ExpertiseFilterAdapter(
                requireContext(),
                expertiseList,
                this
            )

        requireView().findViewById<RecyclerView>(R.id.recyclerView_expertise_list).adapter = expertiseFilterAdapter
    }


    /**
     * list is the adapter's full current selection and removedId the id just deselected; the
     * removal branch runs only when removedId is not -1.
     */
    @SuppressLint("SuspiciousIndentation")
    override fun selectedFilterId(list: ArrayList<Int>, removedId: Int) {

        Log.d("checked_id", "id: " + list)
        // Rebuild the selected categories, dropping the one that was just deselected
        checkedId.clear()
        checkedExpertiseList.clear()

            expertiseList.forEach {
                // Selected items count unless their id is -1; items with a null id count as well.
                if (it.isItemSelected && (it.id == null || it.id != -1)) {
                    checkedExpertiseList.add(it)
                } else if (removedId != -1 && checkedExpertiseList.isNotEmpty()) {

                        // Walks backwards so removeAt does not shift items still to be checked;
                        // collected ids [2, 5, 2] with removedId 2 become [5].
                        val removeList = checkedExpertiseList.size - 1
                        for (i in removeList downTo 0)
                            if (checkedExpertiseList[i].id!! == removedId) checkedExpertiseList.removeAt(
                                i
                            )
                }
            }
            // checkedId is rebuilt from the adapter's list, not from the isItemSelected flags.
            list.forEach {
                checkedId.add(it.toString())
            }
            ids = checkedId.toList().toString()
            Log.d("CHECKED_IDS", ids)
            Log.e("checkedExpertiseList", checkedExpertiseList.toString())
            // Any selected id triggers filtering; with none, the full list comes back.
            if (checkedId.size != 0) {

                requireView().findViewById<LinearLayout>(R.id.linearResultNoData).visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.rcv_result).visibility =
                    View.VISIBLE

                getFilteredData()
            }
            else{

                // filteredListData now points at listData itself, so a later search covers every
                // category; the cast works because listData is an ArrayList.
                filteredListData = listData
                val adapter = KSeriesPerformerAdapter(requireContext(), filteredListData as ArrayList<KSeriesPerformerItems>,
                    this@KSeriesPerformerFragment,headerViewValues,promotedSeriesValues,celebritiesValues,requireActivity())
                Log.e("filteredList", "filtered1"+filteredListData)
                requireView().findViewById<RecyclerView>(R.id.rcv_result).adapter = adapter
                requireView().findViewById<LinearLayout>(R.id.linearResultNoData).visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.rcv_result).visibility =
                    View.VISIBLE
            }

    }
    /**
     * Filters the series list by the names of the checked categories and tells
     * AllChallengeFragment which ids are chosen.
     */
    fun getFilteredData() {

        // An empty id means every category is chosen; otherwise the bracketed id text from
        // selectedFilterId is passed on.
        if (expertiseList.size == checkedExpertiseList.size) {
            AllChallengeFragment.setId("")
        }
        else {
            AllChallengeFragment.setId(
                    ids
            )
        }

        // Groups are matched by category name, so with "Drama" and "Comedy" checked only those two
        // groups of listData remain.
        val split_ids_category: MutableList<String?> = ArrayList()

        if (checkedExpertiseList.isNotEmpty()) {

            checkedExpertiseList.forEach {
                split_ids_category.add(it.name!!)
            }

            val filterData = listData.filter { filterList ->
                split_ids_category.contains(filterList.categoryName)

            }

            // The filter result is an ArrayList, which the cast when building the adapter below
            // relies on.
            filteredListData = filterData

            if (filteredListData != null) {
                if (filteredListData.size > 0) {

                    val adapter = KSeriesPerformerAdapter(requireContext(), filteredListData as ArrayList<KSeriesPerformerItems>, this@KSeriesPerformerFragment,headerViewValues,promotedSeriesValues,celebritiesValues,requireActivity())

                    requireView().findViewById<RecyclerView>(R.id.rcv_result).adapter = adapter

                    requireView().findViewById<LinearLayout>(R.id.linearResultNoData).visibility =
                        View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rcv_result).visibility =
                        View.VISIBLE
                } else {
                    // None of the checked categories has series, so the empty-state view is shown.
                    requireView().findViewById<LinearLayout>(R.id.linearResultNoData).visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rcv_result).visibility =
                        View.GONE

                }

            }

        }
        else{
            // With no checked items the list is rebuilt from the current filteredListData,
            // unchanged.
            val adapter = KSeriesPerformerAdapter(requireContext(), filteredListData as java.util.ArrayList<KSeriesPerformerItems>,
                this@KSeriesPerformerFragment,headerViewValues,promotedSeriesValues,celebritiesValues,requireActivity())
            Log.e("filteredList", "filtered2"+filteredListData)
            requireView().findViewById<RecyclerView>(R.id.rcv_result).adapter = adapter
        }

    }


}
