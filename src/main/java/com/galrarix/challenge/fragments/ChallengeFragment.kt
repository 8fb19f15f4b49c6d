/*
 * ChallengeFragment shows three challenge lists in a tabbed pager, plus a search mode that swaps
 * the pager for a paged two-column grid of results, a category filter dialog, and sign-in entry
 * points for Google, Facebook, email and phone. onViewCreated builds the pager, registers the
 * Facebook callback and creates the Google client, wires every click handler, then fetches user or
 * celebrity details to decide whether to offer a subscription. The category filter writes its
 * choice into AllChallengeFragment's static id and checkedCategoryIds, then rebuilds the pager so
 * new child fragments pick the filter up. Search paging is shared state: page, query, loading and
 * adapter are read and written by the scroll listener, the text watcher and getSearchResult. Every
 * social sign-in ends in socialLogin, which either stores the session and opens home or sends the
 * user on to account creation.
 */
package com.galrarix.challenge.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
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
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.navigation.Navigation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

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
import com.galrarix.challenge.adapter.ChallengeAdapter
import com.galrarix.challenge.adapter.SelectChallengeFilterAdapter
import com.galrarix.challenge.adapter.SelectExpertiseAdapter
import com.galrarix.challenge.interface_.ExpertiseClickInterface
import com.galrarix.challenge.model.Data
import com.galrarix.challenge.model.GetChallenge
import com.galrarix.challenge.model.UserbyId
import com.galrarix.challenge.model.category.CategoryResponseModel
import com.galrarix.challenge.model.category.DataItem
import com.galrarix.challenge.model.celebrity_login.CelebrityLoginResponseModel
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
import com.ogaclejapan.smarttablayout.SmartTabLayout

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Implements three callbacks: clickedExpertItem for taps in the category list, the login dialog's
 * googleClick, faceBookClicked, emailClicked, phoneClicked and termsClicked, and selectedFilterId
 * for the filter adapter.
 */
class ChallengeFragment : BaseFragment(), ExpertiseClickInterface, LoginDialogNew.ClickListeners,
    SelectChallengeFilterAdapter.FilterClickedListener {
    /**
     * Search results adapter. A page 0 response replaces it, later pages append to it, and the
     * scroll listener compares its item count against the last visible position.
     */
    lateinit var adapter: ChallengeAdapter
    /**
     * Created in initFacebook. onActivityResult forwards every activity result to it so the
     * registered Facebook login callback can fire.
     */
    private lateinit var callbackManager: CallbackManager
    /**
     * Mirrors the account's activeSubscriptions flag after the details call.
     * openSubscriptionDialog also sets it to true.
     */
    var check = false

    /**
     * Bound again each time the category dialog is built. clickedExpertItem unchecks it whenever a
     * single item is tapped.
     */
    lateinit var checkboxAll: CheckBox
    /**
     * Holds the first search page, which becomes the backing list of a new ChallengeAdapter.
     */
    lateinit var data: ArrayList<Data>
    lateinit private var expertiseFilterAdapter: SelectChallengeFilterAdapter
    /**
     * Built once in onViewCreated and attached to the search grid on each successful search
     * response.
     */
    lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var gso: GoogleSignInOptions
    /**
     * Keeps the select-all checkbox state between dialog openings. It is saved only when the
     * confirm card is pressed, so closing the dialog with the close icon discards a change.
     */
    var isAllChecked = false
    /**
     * True while a next page is being fetched, or after a page came back empty. Either way the
     * scroll listener stops requesting more pages.
     */
    var loading = false
    /**
     * The category dialog. A new one is created on every tap of linCategory, and
     * setExpertListAdapter shows it once the categories arrive.
     */
    private lateinit var mAlertDialog: AlertDialog
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Zero-based search page index. A text change resets it to 0, the scroll listener increments
     * it, and a failed or offline request rolls it back by one.
     */
    var page = 0
    private lateinit var selectExpertiseRecyclerAdapter: SelectExpertiseAdapter
    /**
     * Categories from the last successful getCategory response. Entries whose id appears in
     * checkedId come back with isItemSelected already true.
     */
    var expertiseList: ArrayList<DataItem> = ArrayList()
    /**
     * Selected categories collected on confirm or on a filter callback. Entries with id -1 are
     * left out.
     */
    private var checkedExpertiseList: ArrayList<DataItem> = ArrayList()
    /**
     * String ids of the confirmed categories. They re-mark selections when the list reloads and
     * feed the count badge.
     */
    var checkedId: ArrayList<String> = ArrayList()
    /**
     * Comma-separated ids built from checkedId. For example, ["3","7"] gives "[3, 7]" from
     * toString, and "3, 7" once the brackets are removed.
     */
    private var ids = ""
    var query = ""
    /**
     * Page size, sent to searchChallenge as a string.
     */
    private var limit = 20
    /**
     * Request code that lets onActivityResult recognise the Google sign-in result.
     */
    private var RC_SIGN_IN = 3

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Each new view starts with no category filter in the shared AllChallengeFragment state.
        AllChallengeFragment.id = ""
        return inflater.inflate(R.layout.fragment_challenge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks the framework to keep this fragment instance across configuration changes, so
        // fields such as checkedId and isAllChecked survive.
        retainInstance = true
        gridLayoutManager = GridLayoutManager(requireContext(), 2, GridLayoutManager.VERTICAL, false)
        // Must run here and not in onCreateView, because setupViewPager looks up views through
        // requireView().
        setupViewPager()
        // Registers the Facebook callback before any login can be started from the login dialog.
        initFacebook()
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        // Google client used by googleClick. Basic sign-in plus the e-mail scope is enough for
        // socialLogin's socialId and email.
        mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)
        onclick()
        // A non-celebrity session with user data loads user details, and a celebrity session loads
        // celebrity details. With neither, no subscription check happens. The celebLogin flag
        // decides even when user data is also present.
        if (sessionManager!!.getUserData() != null && !sessionManager!!.celebLogin) {
            getUserDetails(sessionManager!!.getUserData()!!.id.toString())
        } else if (sessionManager!!.celebLogin) {
            getCelebDetails(sessionManager!!.celebData!!.id.toString())
        }

    }


    /**
     * Offline, it shows a dialog and returns without fetching. Otherwise it shows a progress
     * dialog, fetches the category list and hands it to setExpertListAdapter. The progress dialog
     * is hidden on success, on failure and when the response handling throws.
     */
    private fun getCategory(recyclerviewExpertiseList: RecyclerView) {
        if (!utils!!.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil?.showDialog(resources.getString(R.string.no_internet))
            return
        }

        progressDialogUtil?.showProgressDialog(resources.getString(R.string.please_wait))

        BaseApplication.getDefaultContext().apiService.categoryExpertise()
            .enqueue(object : ServiceCallback<CategoryResponseModel>() {
                override fun onSuccess(response: CategoryResponseModel) {
                    try {
                        if (response.success!!) {
                            // Cleared first so that reopening the dialog does not append the
                            // categories a second time.
                            expertiseList.clear()
                            for (category in response.data!!) {
                                // The loop variable shadows the checkedId field and compares
                                // string ids. For example, a saved "5" marks the category whose id
                                // is 5 as selected.
                                for (checkedId in checkedId) {
                                    if (checkedId == category.id.toString()) {
                                        category.isItemSelected = true
                                    }
                                }
                                expertiseList.add(category)
                            }
                            setExpertListAdapter(expertiseList, recyclerviewExpertiseList)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        progressDialogUtil?.hideProgressDialog()
                    }
                }

                override fun onFail(error: ServiceError) {
                    progressDialogUtil?.hideProgressDialog()
                }
            })
    }


    /**
     * Creates a fresh SelectExpertiseAdapter over the loaded list, with this fragment receiving
     * item clicks, then shows mAlertDialog. The dialog must already be assigned by the linCategory
     * handler.
     */
    private fun setExpertListAdapter(
        expertiseList: ArrayList<DataItem>,
        recyclerviewExpertiseList: RecyclerView
    ) {
        selectExpertiseRecyclerAdapter =
            SelectExpertiseAdapter(requireContext(), expertiseList, this)
        recyclerviewExpertiseList.adapter = selectExpertiseRecyclerAdapter
        mAlertDialog.show()
    }

    private fun setFilterListAdapter(
        expertiseList: ArrayList<DataItem>,
        recyclerviewExpertiseList: RecyclerView
    ) {
        expertiseFilterAdapter = SelectChallengeFilterAdapter(
            requireContext(),
            expertiseList,
            this,
            this
        )
        recyclerviewExpertiseList.adapter = expertiseFilterAdapter
    }

    /**
     * Wires search paging, the profile icon, the category dialog, opening and closing search, the
     * search text watcher and the login button. All views are looked up on the current fragment
     * view.
     */
    private fun onclick() {
        requireView().findViewById<RecyclerView>(R.id.rcvChallenge)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    var layoutManager =
                        recyclerView.layoutManager as GridLayoutManager?
                    if (!loading && layoutManager != null) {
                        // Load the next search page once the last item is fully visible
                        if (layoutManager.findLastCompletelyVisibleItemPosition() == adapter!!.getItemCount() - 1) {
                            // Requests the next page and sets loading so further scroll events do
                            // nothing until the response clears or keeps the flag.
                            page = page + 1
                            loading = true
                            getSearchResult(page, query)
                        }
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                }
            })
        // Signed-in users go to their profile. Others get the login dialog, whose buttons call
        // back into this fragment.
        requireView().findViewById<CircleImageView>(R.id.imgUser).setOnClickListener {
            if (sessionManager!!.getUserData() != null) {
                navController!!.navigate(R.id.navigation_UserProfileFragment)
            } else {
                LoginDialogNew.initDialog(requireActivity(), this)
            }
        }
        // Each tap inflates a new dialog layout, starts loading categories and shows the dialog.
        // Its confirm card turns the selection into the shared category filter.
        requireView().findViewById<LinearLayout>(R.id.linCategory).setOnClickListener {
            val alertDialog = AlertDialog.Builder(requireContext())
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.select_expertise_alert_modified, null)
            checkboxAll = view.findViewById<View>(R.id.checkboxAll) as CheckBox
            val imgClose = view.findViewById<ImageView>(R.id.imgClose)
            val recyclerviewExpertiseList = view.findViewById<RecyclerView>(R.id.recyclerView_expertise_list)
            val cardViewSigninExpertise = view.findViewById<CardView>(R.id.cardViewSigninExpertise)
            val edtTypeOthers = view.findViewById<EditText>(R.id.edtTypeOthers)
            val tvAddOthers = view.findViewById<TextView>(R.id.tv_add_others)
            (view.findViewById<View>(R.id.tv_select_expertise) as TextView).text = "SELECT CATEGORY"
            // The categories arrive through a callback. setExpertListAdapter shows mAlertDialog,
            // which the lines just below assign.
            getCategory(recyclerviewExpertiseList)
            alertDialog.setView(view)
            mAlertDialog = alertDialog.create()
            // Makes the window background transparent so only the inflated layout's own background
            // is visible.
            mAlertDialog.window!!.decorView.setBackgroundResource(android.R.color.transparent)
            imgClose.setOnClickListener {
                mAlertDialog.dismiss()
            }
            // The list's adapter exists once the categories have loaded.
            checkboxAll.setOnClickListener {
                if (::selectExpertiseRecyclerAdapter.isInitialized) selectExpertiseRecyclerAdapter.checkedAllData(checkboxAll.isChecked)
            }
            // Restores the select-all state saved by the last confirm.
            checkboxAll.isChecked = isAllChecked
            cardViewSigninExpertise.setOnClickListener {
                // The select-all state is saved before the selection is checked, so it persists
                // even when nothing ends up selected.
                isAllChecked = checkboxAll.isChecked
                checkedId.clear()
                checkedExpertiseList.clear()
                for (expertData in expertiseList) {
                    if (expertData.isItemSelected) {
                        val expertiseId = expertData.id
                        // Any selected item except id -1 counts. A selected item with a null id is
                        // kept too, but it adds nothing to checkedCategoryIds.
                        if (expertiseId == null || expertiseId != -1) {
                            checkedExpertiseList.add(expertData)
                        }
                    }
                }
                // The filter is applied when at least one item is selected or select-all is
                // ticked. Otherwise the else branch clears the selection.
                if (checkedExpertiseList.size > 0 || checkboxAll.isChecked) {
                    // Rebuilt from scratch so ids that were unchecked do not stay in the shared
                    // filter.
                    AllChallengeFragment.checkedCategoryIds.clear()
                    if (checkedExpertiseList.size != 0) {
                        for (expert in checkedExpertiseList) {
                            checkedId.add(expert.id.toString())
                            val id = expert.id
                            if (id != null) {
                                AllChallengeFragment.checkedCategoryIds.add(id.toInt())
                            }
                        }
                        ids = checkedId.toString()
                        ids = ids.replace("[", "").replace("]", "")
                    } else {
                        // Select-all ticked with no item selected leaves ids empty, which means no
                        // filter.
                        ids = ""
                    }
                    if (checkedId.size != 0) {
                        requireView().findViewById<TextView>(R.id.tvCount).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvCount).text = checkedId.size.toString()
                    } else {
                        requireView().findViewById<TextView>(R.id.tvCount).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvCount).text =
                            checkedId.size.toString()
                    }
                    // Selecting every loaded category counts as no filter. For example, 8 of 8
                    // checked gives an empty id, while 3 of 8 passes "3, 7, 9"-style ids.
                    if (expertiseList.size == checkedExpertiseList.size) {
                        AllChallengeFragment.id = ""
                    } else {
                        AllChallengeFragment.id = ids
                    }
                    Log.d("CHECKED_IDS", ids)
                    // A new adapter with new child fragments replaces the pager, so each tab is
                    // recreated and reads the updated static filter.
                    val adapter = ViewPagerAdapter( childFragmentManager)
                    adapter.addFrag(ActiveChallengeFragment(false, ""), resources.getString(R.string.active))
                    adapter.addFrag(AllChallengeFragment(false, ""), resources.getString(R.string.all))
                    adapter.addFrag(UpcomingChallengeFragment(false, ""), resources.getString(R.string.upcoming))
                    requireView().findViewById<ViewPager>(R.id.viewpager).adapter = adapter
                    requireView().findViewById<SmartTabLayout>(R.id.viewpagertab).setViewPager(requireView().findViewById<ViewPager>(R.id.viewpager))
                    // The rebuilt pager shows tab 0, so that tab gets the selected style by hand.
                    // The page listener only restyles on later page changes.
                    val v = requireView().findViewById<SmartTabLayout>(R.id.viewpagertab).getTabAt(0)
                    val textView = v.findViewById<TextView>(R.id.tvTitle)
                    textView.background = requireActivity().resources.getDrawable(R.drawable.filter_background)
                    textView.setTextColor(requireActivity().resources.getColor(R.color.colorAccent))

                    Log.e("checkedExpertiseList", checkedExpertiseList.toString())
                    mAlertDialog.dismiss()
                } else {
                    requireView().findViewById<TextView>(R.id.tvCount).visibility = View.GONE
                    checkedId.clear()
                    if (::selectExpertiseRecyclerAdapter.isInitialized) selectExpertiseRecyclerAdapter.checkedAllData(checkboxAll.isChecked)
                    mAlertDialog.dismiss()
                }
            }
            mAlertDialog.show()
        }
        // Enters search mode by hiding the profile header and the tab strip. The results grid only
        // replaces the pager once a search response arrives.
        requireView().findViewById<ImageView>(R.id.imgSearch).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.rilProfile).visibility = View.GONE
            requireView().findViewById<SmartTabLayout>(R.id.viewpagertab).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rilSearch).visibility = View.VISIBLE

        }
        // Leaves search mode. rilSearch is hidden before the text is cleared, because setText("")
        // fires onTextChanged and getSearchResult only sends a request while rilSearch is visible.
        requireView().findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            val inputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 0)
            requireView().findViewById<RelativeLayout>(R.id.rilSearch).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rilProfile).visibility = View.VISIBLE
            requireView().findViewById<SmartTabLayout>(R.id.viewpagertab).visibility = View.VISIBLE
            requireView().findViewById<ViewPager>(R.id.viewpager).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.edtSearch).setText("")



        }
        requireView().findViewById<EditText>(R.id.edtSearch).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Every keystroke restarts the search at page 0 with the full current text.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                query = requireView().findViewById<EditText>(R.id.edtSearch).text.toString()
                page = 0
                getSearchResult(0,  requireView().findViewById<EditText>(R.id.edtSearch).text.toString())
            }
            override fun afterTextChanged(s: Editable) {}
        })

        // The login button shows only when no user is stored, and it opens the celebrity login
        // screen.
        try {
            if (sessionManager!!.getUserData() == null) {
                requireView().findViewById<Button>(R.id.fab_Login).visibility = View.VISIBLE
            } else {
                requireView().findViewById<Button>(R.id.fab_Login).visibility = View.GONE
            }
            requireView().findViewById<Button>(R.id.fab_Login).setOnClickListener {
                navController!!.navigate(R.id.navigation_celeb_login)
            }


        } catch (e: Exception) {
            e.printStackTrace()

        }




    }

    /**
     * Only sends a request while the search bar is visible. Offline or on failure, it clears
     * loading and moves page back by one, so the next scroll retries the same page. For example, a
     * failed page 3 leaves page at 2 and the next scroll asks for 3 again.
     */
    private fun getSearchResult(page: Int, query: String) {

        if (requireView().findViewById<RelativeLayout>(R.id.rilSearch).visibility==View.VISIBLE) {

            if (!utils!!.isNetworkStatusAvialable(requireActivity())) {
                dialogUtil!!.showDialog(resources.getString(R.string.no_internet))
                loading = false
                if (page > 0) this.page = page - 1
                return
            }
            val filters: MutableMap<String, String> = HashMap()
            // An empty categoryId sends the search without a category restriction.
            filters["categoryId"] = ""
            BaseApplication.getDefaultContext().apiService
                .searchChallenge(query, limit.toString(), page.toString(), filters)
                .enqueue(object : ServiceCallback<GetChallenge>() {
                    override fun onSuccess(response: GetChallenge) {
                        try {
                            if (response.success) {
                                // A successful response switches the screen from the tab pager to
                                // the results grid.
                                requireView().findViewById<RecyclerView>(R.id.rcvChallenge).layoutManager=gridLayoutManager
                                requireView().findViewById<ViewPager>(R.id.viewpager).visibility = View.GONE
                                requireView().findViewById<RecyclerView>(R.id.rcvChallenge).visibility = View.VISIBLE
                                // Page 0 replaces the adapter and its list. Later pages append to
                                // the existing adapter.
                                if (page == 0) {
                                    Log.e("Search", "Data>>>>>>>>")
                                    data = response.data as ArrayList<Data>
                                    adapter = ChallengeAdapter(requireActivity(), "challenge", data)
                                    requireView().findViewById<RecyclerView>(R.id.rcvChallenge).adapter = adapter
                                    adapter!!.notifyDataSetChanged()
                                    requireView().findViewById<TextView>(R.id.notfountTextView).visibility = View.GONE
                                } else {
                                    adapter!!.addAll(response.data as ArrayList<Data>)
                                    adapter!!.notifyDataSetChanged()
                                }
                                // An empty page stops the paging.
                                loading = response.data.isEmpty()
                                // The not-found text depends on the adapter's total item count,
                                // not on the size of this page.
                                if (adapter!!.getItemCount() == 0) {
                                    requireView().findViewById<TextView>(R.id.notfountTextView).visibility = View.VISIBLE
                                } else {
                                    requireView().findViewById<TextView>(R.id.notfountTextView).visibility = View.GONE
                                }


                            }
                        } catch (e: Exception) {
                            e.printStackTrace()

                        } finally {
                            progressDialogUtil?.hideProgressDialog()

                        }
                    }

                    override fun onFail(error: ServiceError) {
                        loading = false
                        // Qualified with this@ChallengeFragment because the parameter page shadows
                        // the field.
                        if (page > 0) this@ChallengeFragment.page = page - 1
                    }

                })
        }

    }

    /**
     * Attaches three tabs in a fixed order (active, all, upcoming) and highlights tab 0. The page
     * listener then keeps exactly one tab styled as selected.
     */
    private fun setupViewPager() {
        // A limit of 2 keeps both neighbouring pages alive, so with three tabs none of them is
        // destroyed while switching.
        requireView().findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 2
        var adapter = ViewPagerAdapter( childFragmentManager)
        adapter.addFrag(ActiveChallengeFragment(false, ""), resources.getString(R.string.active))

        adapter.addFrag(AllChallengeFragment(false, ""), resources.getString(R.string.all))
        adapter.addFrag(UpcomingChallengeFragment(false, ""), resources.getString(R.string.upcoming))

        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        requireView().findViewById<SmartTabLayout>(R.id.viewpagertab).setViewPager(requireView().findViewById<ViewPager>(R.id.viewpager))
        val v = requireView().findViewById<SmartTabLayout>(R.id.viewpagertab).getTabAt(0)
        val textView = v.findViewById<TextView>(R.id.tvTitle)
        textView.background = requireActivity().resources.getDrawable(R.drawable.filter_background)
        textView.setTextColor(requireActivity().resources.getColor(R.color.colorAccent))

        requireView().findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Highlight the selected tab and reset the others
                for (i in 0..2){
                    if (position==i){
                        val v = requireView().findViewById<SmartTabLayout>(R.id.viewpagertab).getTabAt(i)
                        val textView = v.findViewById<TextView>(R.id.tvTitle)
                        textView.background = requireActivity().resources.getDrawable(R.drawable.filter_background)
                        textView.setTextColor(requireActivity().resources.getColor(R.color.colorAccent))
                    }else
                    {
                        val v = requireView().findViewById<SmartTabLayout>(R.id.viewpagertab).getTabAt(i)
                        val textView = v.findViewById<TextView>(R.id.tvTitle)
                        textView.background = requireActivity().resources.getDrawable(R.drawable.gray_background)
                        textView.setTextColor(requireActivity().resources.getColor(R.color.blue))
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }

    /**
     * Fragments and titles live in two parallel lists, so index i in one always matches index i in
     * the other. The order of addFrag calls is the tab order.
     */
    class ViewPagerAdapter(manager: FragmentManager) :
        FragmentPagerAdapter( manager) {
        private val mFragmentList: MutableList<Fragment> = ArrayList()
        private val mFragmentTitleList: MutableList<String> = ArrayList()

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        fun addFrag(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList[position]
        }

        override fun getItemId(position: Int): Long {
            return super.getItemId(position)
        }

        /**
         * POSITION_NONE tells the ViewPager that no existing page keeps its position whenever it
         * checks, so pages are rebuilt rather than reused.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the shared filter id on every resume, the same way onCreateView does.
        AllChallengeFragment.id = ""
        // Keeps the layout from resizing when the keyboard opens.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // Loads the stored profile picture into the header. Glide shows dummy_face_off when the
        // load fails.
        Glide.with(requireActivity()).load( sessionManager!!.getUserData()?.profile_url).error(
            requireActivity().resources.getDrawable(
                R.drawable.dummy_face_off
            )
        ).into(requireView().findViewById<CircleImageView>(R.id.imgUser))

    }

    /**
     * Tapping any single category clears select-all, so the two never disagree.
     */
    override fun clickedExpertItem() {
        checkboxAll.isChecked = false
    }

    override fun googleClick() {
        val signInIntent = mGoogleSignInClient.signInIntent
        // The result returns through onActivityResult with RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    override fun faceBookClicked() {
        // The result reaches onActivityResult, goes to callbackManager, and then to the callback
        // registered in initFacebook.
        LoginManager.getInstance().logInWithReadPermissions(
            this,
            listOf("public_profile", "email")
        )
    }

    override fun emailClicked() {
        navController!!.navigate(R.id.navigation_login)
    }

    override fun phoneClicked() {
        val bundle = Bundle()
        bundle.putString("id", "")
        bundle.putString("videoUrl", "")
        navController!!.navigate(R.id.navigation_mobile_login, bundle)
    }

    override fun termsClicked() {
        navController!!.navigate(R.id.navigation_user_terms)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to Facebook's callbackManager first. Only the Google request code is
        // also parsed as a Google sign-in.
        callbackManager!!.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    /**
     * getResult throws ApiException when sign-in failed, which shows a toast instead of logging
     * in. Missing fields are passed on as the text produced by toString, so a null photo becomes
     * the string "null".
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(
                ApiException::class.java
            )
            val userId = account.id.toString()
            val name = account.displayName.toString()
            val email = account.email.toString()
            val image = account.photoUrl.toString()
            socialLogin(userId, name, email, image, "", "GOOGLE")
        } catch (e: ApiException) {
            Log.e("LOGIN_ACCOUNT1", "signInResult:failed code=" + e.statusCode)
            Log.e("LOGIN_ACCOUNT2", "signInResult:failed code=" + e.message)
            Log.e("LOGIN_ACCOUNT6", "signInResult:failed code=$e")
            Toast.makeText(requireActivity(), "Login Failed", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Offline, it shows a dialog and stops. Otherwise it sends socialId, email and registerType,
     * plus the Firebase messaging token, which is left empty if fetching the token fails. The
     * request only starts after the token task completes. name, image and phone are not sent; they
     * are only carried forward to account creation.
     */
    fun socialLogin(userId: String, name: String, email: String, image: String, phone: String, from: String) {
        if (!utils!!.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil!!.showDialog(resources.getString(R.string.no_internet))
            return
        }
        val filters: MutableMap<String, String> = HashMap()
        filters["socialId"] = userId
        filters["email"] = email
        filters["registerType"] = from

        progressDialogUtil!!.showProgressDialog(resources.getString(R.string.please_wait))
        FirebaseMessaging.getInstance().token.addOnCompleteListener { tokenTask ->
            filters["fcm_token"] = if (tokenTask.isSuccessful) tokenTask.result ?: "" else ""

            BaseApplication.getDefaultContext().apiService.socialLogin(filters)
                .enqueue(object : ServiceCallback<LoginResponseModel>() {
                    override fun onSuccess(response: LoginResponseModel) {
                        try {
                            // A successful login stores the user and opens home with the back
                            // stack cleared.
                            if (response.success!!) {
                                 JsonObject().addProperty("token", FirebaseMessaging.getInstance().token.toString())
                                sessionManager!!.setUserData(response.data)

                                screenManager!!.openHomeScreenWithClearRecent()
                            } else {
                                // No account for this social login yet: continue to account creation
                                val controller = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                                val bundle = Bundle()
                                bundle.putString("id", userId)
                                bundle.putString("name", name)
                                bundle.putString("email", email)
                                bundle.putString("photo", image)
                                bundle.putString("phone", phone)
                                bundle.putString("from", from)
                                controller.navigate(R.id.navigation_createAccount, bundle)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            progressDialogUtil?.hideProgressDialog()
                        }
                    }

                    // A failed request is treated like an unknown account and also opens account
                    // creation with the same fields.
                    override fun onFail(error: ServiceError) {
                        progressDialogUtil?.hideProgressDialog()
                        val controller = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                        val bundle = Bundle()
                        bundle.putString("id", userId)
                        bundle.putString("name", name)
                        bundle.putString("email", email)
                        bundle.putString("photo", image)
                        bundle.putString("phone", phone)
                        bundle.putString("from", from)
                        controller.navigate(R.id.navigation_createAccount, bundle)
                    }
                })
        }
    }

    /**
     * Creates the callback manager and registers the login callback. After a successful login, a
     * Graph "me" request fetches id, name and email, and then socialLogin runs with registerType
     * FACEBOOK.
     */
    private fun initFacebook() {
        FacebookSdk.sdkInitialize(context)
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance()
            .registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    val profile = Profile.getCurrentProfile()
                    val request = GraphRequest.newMeRequest(
                        loginResult.accessToken
                    ) { `object`, response ->
                        val userId = `object`.getString("id")
                        val userName = `object`.getString("name")
                        val userEmail = `object`.optString("email")
                        // A 500 by 500 picture URI from the current Facebook profile, or an empty
                        // string when there is no profile yet.
                        val image = profile?.getProfilePictureUri(500, 500)?.toString() ?: ""

                        socialLogin(userId, userName, userEmail, image, "", "FACEBOOK")
                    }
                    val parameters = Bundle()
                    parameters.putString(
                        "fields",
                        "id,name,email,gender,birthday"
                    ) // Parámetros que pedimos a facebook
                    request.parameters = parameters
                    request.executeAsync()
                }


                override fun onCancel() {
                    Log.d("LOGIN_RESPONSE", "CANCEL RESPONSE")
                }

                override fun onError(error: FacebookException) {
                    Log.d("LOGIN_RESPONSE", error.message + "")
                }
            })
    }

    override fun onStart() {
        super.onStart()
        // Only logs the name and e-mail of the last Google account that signed in. It does not
        // sign anyone in.
        val account = GoogleSignIn.getLastSignedInAccount(requireActivity())
        if (account != null) {
            Log.d("LOGIN_EMAIL", account.displayName + "")
            Log.d("LOGIN_EMAIL", account.email + "")
        }
    }


    /**
     * Shows the subscription offer and stores today's date in sessionManager.date. The daily check
     * in getUserDetails and getCelebDetails then skips the dialog until the date changes.
     */
    fun openSubscriptionDialog() {
        try {
            val dialog = Dialog(activity!!)
            dialog.setContentView(R.layout.dialog_subscription)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val dialogClose = dialog.findViewById<ImageView>(R.id.dialogClose)
            dialogClose.setOnClickListener { dialog.dismiss() }

            val btnSubscribeNow = dialog.findViewById<Button>(R.id.btnSubscribeNow)
            btnSubscribeNow.setOnClickListener {
                dialog.dismiss()
                navController!!.navigate(R.id.navigation_subscription)
            }
            check = true
            // The same dd-MM-yyyy format as the daily check, so the stored date and today's date
            // compare as equal strings.
            val sdf = SimpleDateFormat("dd-MM-yyyy")
            val currentDate = sdf.format(Date())
            sessionManager!!.date = currentDate
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Chooses a token (the user's own, otherwise the guest's), fetches the user by id, and offers
     * a subscription when the account has none and no offer was shown today. Offline, it shows a
     * dialog and does nothing else.
     */
    fun getUserDetails(userId: String) {
        if (!utils!!.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil!!.showDialog(resources.getString(R.string.no_internet))
            return
        }
        try {
            strTokenPrefix + sessionManager!!.getUserData()?.token
        } catch (e: Exception) {
        }
        var token: String
        // The token is the user's token when present. Otherwise it is built from the guest token.
        if (sessionManager!!.getUserData()?.token == null) {
            // Without a user token the guest token is used, or a fixed fallback token
            token = strTokenPrefix + sessionManager!!.guestData?.token
            if (token=="null"){
                token=strTokenPrefix+     "GUEST_FALLBACK_TOKEN_PLACEHOLDER"
                Log.e("filteredlist", "not null")
            }
        } else {
            token = strTokenPrefix + sessionManager!!.getUserData()?.token
        }
        // Builds a separate call only to log its request. The call that runs is the one created on
        // the next line.
        Log.e("ChallengeFragment","request: "+BaseApplication.getDefaultContext().apiService.getUserDetils(token,userId).request())
        BaseApplication.getDefaultContext().apiService.getUserDetils(token,userId).enqueue(object : ServiceCallback<UserbyId>() {
            override fun onSuccess(response: UserbyId) {
                try {
                    if (response.success) {
                        // A missing activeSubscriptions value throws there and is caught below, so
                        // no dialog appears.
                        check = response.data.activeSubscriptions!!
                        Log.e("ChallengeFragment", response.data.activeSubscriptions.toString())
                        if (!check) {
                            // Show the subscription dialog at most once per day
                            val sdf = SimpleDateFormat("dd-MM-yyyy")
                            val currentDate = sdf.format(Date())
                            // The dialog appears when no date is stored or the stored date is not
                            // today's.
                            if (sessionManager!!.date != currentDate || sessionManager!!.date == null) {
                                openSubscriptionDialog()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()

                }

            }

            override fun onFail(error: ServiceError) {
                Log.e("ChallengeFragment","error: "+error.error);
                // Any request failure is shown to the user as a dialog with the error message.
                dialogUtil!!.showDialog(error.message);
            }
        })
    }

    /**
     * The same flow as getUserDetails for a celebrity session: it uses the celebrity token when
     * present and fetches through celebrityById.
     */
    fun getCelebDetails(userId: String) {
        if (!utils!!.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil!!.showDialog(resources.getString(R.string.no_internet))
            return
        }
        try {
            strTokenPrefix + sessionManager!!.getUserData()?.token
        } catch (e: Exception) {
        }
        var token: String
        if (sessionManager!!.celebData?.token == null) {
            token = strTokenPrefix + sessionManager!!.guestData?.token

            if (token=="null"){
                token=strTokenPrefix+     "GUEST_FALLBACK_TOKEN_PLACEHOLDER"
                Log.e("filteredlist", "not null")
            }
        }else {
            token = strTokenPrefix + sessionManager!!.celebData?.token
        }

        Log.e("ChallengeFragment","request: "+BaseApplication.getDefaultContext().apiService.celebrityById(token,userId).request())
        BaseApplication.getDefaultContext().apiService.celebrityById(token,userId).enqueue(object : ServiceCallback<CelebrityLoginResponseModel>() {
            override fun onSuccess(response: CelebrityLoginResponseModel) {
                try {
                    if (response.success == true) {
                        // A null data or activeSubscriptions throws here and is caught, so no
                        // subscription dialog appears.
                        check = response.data!!.activeSubscriptions!!
                        Log.e("ChallengeFragment", response.data!!.activeSubscriptions.toString())
                        if (!check) {
                            val sdf = SimpleDateFormat("dd-MM-yyyy")
                            val currentDate = sdf.format(Date())
                            if (sessionManager!!.date != currentDate || sessionManager!!.date == null) {
                                openSubscriptionDialog()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()

                }

            }

            override fun onFail(error: ServiceError) {
                Log.e("ChallengeFragment","error: "+error.error);
                dialogUtil!!.showDialog(error.message);
            }
        })
    }
    /**
     * Rebuilds checkedExpertiseList from the items marked selected, drops removedId from what has
     * been collected so far, and refills checkedId from the ids the adapter passes in. It does not
     * update AllChallengeFragment or the pager.
     */
    override fun selectedFilterId(id: ArrayList<Int>, removedId: Int) {
        Log.d("checked_id", "id: $id")
        checkedId.clear()
        checkedExpertiseList.clear()


        for (expertData in expertiseList) {
            if (expertData.isItemSelected) {
                val expertiseId = expertData.id
                if (expertiseId == null || expertiseId != -1) {
                    checkedExpertiseList.add(expertData)
                    continue
                }
            }
            // removedId -1 means nothing was removed.
            if (removedId != -1 && checkedExpertiseList.isNotEmpty()) {
                for (j in 0..checkedExpertiseList.size - 1) {
                    if (checkedExpertiseList[j].id!! == removedId) {
                        checkedExpertiseList.removeAt(j)
                    }
                }
            }


        }



        // checkedId follows the adapter's id list, not checkedExpertiseList.
        for (idremoved in id) {
            checkedId.add(idremoved.toString())
        }


        // Unlike the confirm handler, the brackets stay here. For example, [3, 7] is stored as
        // "[3, 7]".
        ids = checkedId.toString()
        Log.d("CHECKED_IDS", ids)
        Log.e("checkedExpertiseList", checkedExpertiseList.toString())
    }
    /**
     * Callback shape for receiving a list of integer ids.
     */
    interface SelectedIdListener {
        fun selectedIDs(id: ArrayList<Int>)
    }
}
