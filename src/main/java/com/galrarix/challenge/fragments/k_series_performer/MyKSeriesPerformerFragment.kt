/*
 * Shows the K-series performer videos for the user or celeb in the session, grouped by category,
 * with a text search over series names and a horizontal row of expertise filter chips. On view
 * creation it loads the videos into listData and filteredListData, wires the search box, and
 * separately loads the expertise categories that feed the chips. Chip changes arrive through
 * selectedFilterId, which rebuilds the selected ids and items and then either restores the full
 * list or narrows it by category name in getFilteredData. Search always starts from
 * filteredListData, so it narrows whatever the chips last selected. Each result change builds a
 * new MyKSeriesPerformerAdapter and switches between the results list and the no-data layout.
 */
package com.galrarix.challenge.fragments.k_series_performer

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import java.util.Locale

/**
 * Acts as the callback for both the expertise selection list and the filter chips, and is passed
 * to every MyKSeriesPerformerAdapter it builds.
 */
class MyKSeriesPerformerFragment : BaseFragment(), ExpertiseClickInterface,
    ExpertiseFilterAdapter.FilterClickedListener {

    lateinit var adapter: ResultAdapter
    lateinit var data: ArrayList<Data>
    lateinit var layoutManager: GridLayoutManager
    var loading = false
    /**
     * Must be assigned before a successful getCategory response reaches setExpertListAdapter,
     * which shows it.
     */
    private lateinit var mAlertDialog: AlertDialog
    private lateinit var selectExpertiseRecyclerAdapter: SelectExpertiseAdapter
    var limit: Int = 20
    var page: Int = 0
    var idPass: String = ""
    /**
     * Latest category response in server order; getCategory and getFilterCategory both clear and
     * refill it, and selectedFilterId reads its selection flags.
     */
    var expertiseList = ArrayList<DataItem>()
    /**
     * Selected chip ids as strings; rebuilt by selectedFilterId and used to pre-flag matching
     * items whenever categories are fetched again.
     */
    var checkedId = ArrayList<String>()
    /**
     * Selected expertise items whose id is not -1; their names drive the category filter, and its
     * size compared with expertiseList decides whether getFilteredData passes an empty id.
     */
    private var checkedExpertiseList = arrayListOf<DataItem>()
    /**
     * Selected ids as one string, handed on by getFilteredData.
     */
    private var ids: String = ""
    lateinit var checkboxAll: CheckBox
    var isAllChecked = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        layoutManager = GridLayoutManager(requireContext(), 3)
        return inflater.inflate(R.layout.fragment_my_subscription, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // listData is a field that outlives the view and init appends to it, so without this
        // clear, returning to the screen would duplicate every category.
        listData.clear()
        init()
        clickListenr()
        getFilterCategory()
    }

    fun clickListenr() {
        requireView().findViewById<EditText>(R.id.edtSearch)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Rebuilds the visible list on each text change from filteredListData, keeping
                // only categories that still have a series whose name contains the text, ignoring
                // case. Example: "ab" keeps a category with series "Abc" and "xyz" as just "Abc",
                // and drops a category whose only series is "xyz". If filteredListData is not yet
                // set, the lateinit read throws and the catch below logs it.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    try {
                        val searchText = requireView().findViewById<EditText>(R.id.edtSearch).text.toString()
                        val cloneListData = ArrayList<KSeriesPerformerItems>()
                        var count = 0
                        filteredListData.forEachIndexed { index, categoryList ->
                            val items = KSeriesPerformerItems()
                            if (categoryList != null) {
                                items.categoryName = categoryList.categoryName
                                items.series =
                                    categoryList.series.filter { it -> it.seriesName.contains(searchText, true) } as ArrayList<SeriesItems>
                            }

                            if (!items.series.isNullOrEmpty()) {
                                Log.e("cloneListData", "" + index)
                                // Inserting at count, which grows by one per kept category,
                                // appends them in their original order.
                                cloneListData.add(count,items)
                                count++
                            } else {
                                Log.e("inside_else", "inside")
                            }
                        }
                        // An empty search keeps every category that has series, since every name
                        // contains the empty string.
                        if (cloneListData.size > 0) {
                            val adapter =
                                MyKSeriesPerformerAdapter(
                                    requireContext(),
                                    cloneListData,
                                    this@MyKSeriesPerformerFragment
                                )
                            requireView().findViewById<RecyclerView>(R.id.rcv_result).adapter =
                                adapter
                            requireView().findViewById<LinearLayout>(R.id.linearResultNoData).visibility =
                                View.GONE
                            requireView().findViewById<RecyclerView>(R.id.rcv_result).visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.linearResultNoData).visibility =
                                View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.rcv_result).visibility =
                                View.GONE
                        }
                    } catch (e: Exception) {
                        Log.e("KSeriesPerformerFrag", "error: " + e.message)
                    }

                }

                override fun afterTextChanged(s: Editable) {}
            })
        // Hides the keyboard and clears the text; setText fires onTextChanged, which redraws the
        // unsearched filteredListData.
        requireView().findViewById<ImageView>(R.id.imgCloseSearch).setOnClickListener {
            (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                activity?.currentFocus?.windowToken, 0
            )
            requireView().findViewById<EditText>(R.id.edtSearch).setText("")
        }


    }

    /**
     * Fetches the categories, flags those whose id is in checkedId, and shows them in the
     * selection dialog through setExpertListAdapter. Without a network it shows the no-internet
     * dialog and sends no request. A null success or data throws on the forced non-null read and
     * ends in the catch.
     */
    private fun getCategory(recyclerviewExpertiseList: RecyclerView) {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().getApiService()
            .categoryExpertise()
            .enqueue(object : ServiceCallback<CategoryResponseModel>() {
                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                }

                override fun onSuccess(response: CategoryResponseModel) {
                    try {
                        if (response.success!!) {
                            expertiseList.clear()

                            Log.e("checked", "checkedId: $checkedId")
                            // Example: with checkedId ["3"], the item with id 3 gets
                            // isItemSelected = true; other items keep the flag the response gave
                            // them.
                            response.data!!.forEach { expertiseItem ->
                                checkedId.forEach {
                                    if (it == expertiseItem!!.id.toString()) {
                                        expertiseItem.isItemSelected = true
                                    }
                                }
                                expertiseList.add(expertiseItem!!)

                            }
                            Log.e("checked", "expertiseList: $expertiseList")
                            setExpertListAdapter(expertiseList, recyclerviewExpertiseList)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Replaces the dialog list's adapter, then shows mAlertDialog.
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

    /**
     * Same request and pre-flagging as getCategory, but the result feeds the horizontal chip row
     * instead of the dialog; called from onViewCreated.
     */
    fun getFilterCategory() {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().getApiService()
            .categoryExpertise()
            .enqueue(object : ServiceCallback<CategoryResponseModel>() {
                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                }

                override fun onSuccess(response: CategoryResponseModel) {
                    try {
                        if (response.success!!) {
                            expertiseList.clear()

                            Log.e("checked", "checkedId2: $checkedId")
                            response.data!!.forEach { expertiseItem ->
                                checkedId.forEach {
                                    if (it == expertiseItem!!.id.toString()) {
                                        expertiseItem.isItemSelected = true
                                    }
                                }
                                expertiseList.add(expertiseItem!!)
                            }
                            Log.e("checked", "expertiseList2: $expertiseList")
                            setFilterListAdapter(expertiseList)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    private fun setFilterListAdapter(expertiseList: ArrayList<DataItem>) {
        // sortedBy copies references, so selection flags later set on these items are seen through
        // expertiseList. A null name becomes the string "null": for "Beta", null and "alpha" the
        // keys are "BETA", "null" and "ALPHA", giving alpha, Beta, then the unnamed item, as
        // lowercase letters sort after uppercase.
        val sortedList = expertiseList.sortedBy {
            it.name?.uppercase(Locale.getDefault()).toString()

        }
        val linearLayoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_expertise_list).layoutManager =
            linearLayoutManager
        val filterAdapter =
            ExpertiseFilterAdapter(requireContext(), sortedList, this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_expertise_list).adapter =
            filterAdapter

    }

    /**
     * Rebuilds selection state from the chip callback: checkedExpertiseList from the flags in
     * expertiseList and checkedId from list. An empty list restores the full listData; otherwise
     * getFilteredData narrows it.
     */
    override fun selectedFilterId(list: ArrayList<Int>, removedId: Int) {
        Log.d("checked_id", "id: $list")
        checkedId.clear()
        checkedExpertiseList.clear()

        expertiseList.forEach {
            // Items with id -1 are never collected, even when flagged.
            if (it.isItemSelected && it.id != -1) {
                checkedExpertiseList.add(it)
            } else {
                if (removedId != -1 && checkedExpertiseList.isNotEmpty()) {
                    for (i in 0..checkedExpertiseList.size - 1) {
                        if (checkedExpertiseList[i].id!! == removedId) {
                            checkedExpertiseList.removeAt(i)
                        }
                    }
                }
            }
        }
        list.forEach {
            checkedId.add(it.toString())

        }
        // ArrayList.toString format, e.g. list [2, 5] gives ids "[2, 5]".
        ids = checkedId.toString()
        Log.d("CHECKED_IDS", ids)


        Log.e("checkedExpertiseList", checkedExpertiseList.toString())
        if (checkedId.size == 0) {
            // Points filteredListData at listData itself, so later searches run over the full
            // list; the cast holds because listData is an ArrayList.
            filteredListData = listData
            val adapter = MyKSeriesPerformerAdapter(
                requireContext(),
                filteredListData as ArrayList<KSeriesPerformerItems>,
                this@MyKSeriesPerformerFragment
            )
            Log.e("filteredList", "filtered1" + filteredListData)
            requireView().findViewById<RecyclerView>(R.id.rcv_result).adapter =
                adapter
            requireView().findViewById<LinearLayout>(R.id.linearResultNoData).visibility =
                View.GONE
            requireView().findViewById<RecyclerView>(R.id.rcv_result).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.linearResultNoData).visibility =
                View.GONE
            requireView().findViewById<RecyclerView>(R.id.rcv_result).visibility =
                View.VISIBLE

            getFilteredData()

        }

    }

    /**
     * Chip-filtered list that search starts from; assigned by init, selectedFilterId and
     * getFilteredData. Reading it before the first assignment throws.
     */
    lateinit var filteredListData: List<KSeriesPerformerItems>

    fun getFilteredData() {

        // When every fetched item is selected, an empty id is passed instead of the list: 4 of 4
        // selected gives "", 2 of 4 gives ids.
        if (expertiseList.size == checkedExpertiseList.size) {
            AllChallengeFragment.setId("")
        } else {
            AllChallengeFragment.setId(ids)

        }

        val checkedNames: MutableList<String> = ArrayList()
        if (checkedExpertiseList.isNotEmpty()) {
            checkedExpertiseList.forEach {
                checkedNames.add(it.name!!)

            }

            // Keeps categories whose categoryName exactly equals a selected item's name; filter
            // returns a new list, so listData stays whole.
            filteredListData = listData.filter {
                checkedNames.contains(it.categoryName)
            }

            if (filteredListData != null) {
                if (filteredListData.size > 0) {

                    val adapter = MyKSeriesPerformerAdapter(
                        requireContext(),
                        filteredListData as ArrayList<KSeriesPerformerItems>,
                        this@MyKSeriesPerformerFragment
                    )
                    requireView().findViewById<RecyclerView>(R.id.rcv_result).adapter =
                        adapter
                    requireView().findViewById<LinearLayout>(R.id.linearResultNoData).visibility =
                        View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rcv_result).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.linearResultNoData).visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rcv_result).visibility =
                        View.GONE

                }
            }


        } else {
            // Reached when list held ids but no item is flagged with an id other than -1; the
            // previous filteredListData is shown again unchanged.
            val adapter = MyKSeriesPerformerAdapter(
                requireContext(),
                filteredListData as ArrayList<KSeriesPerformerItems>,
                this@MyKSeriesPerformerFragment
            )
            Log.e("filteredList", "filtered2" + filteredListData)
            requireView().findViewById<RecyclerView>(R.id.rcv_result).adapter =
                adapter
        }

    }

    private fun init() {

        val strToken: String =
            strTokenPrefix + sessionManager.guestData?.token
        val strUid: String
        val strToken2: String
        // The user session is preferred; otherwise celebData must be present, as it is read as
        // non-null.
        if (sessionManager.userData != null) {
            strToken2 =
                strTokenPrefix + sessionManager.userData!!.token
            strUid = sessionManager.userData!!.id.toString()
        } else {
            strToken2 =
                strTokenPrefix + sessionManager.celebData!!.token
            strUid = sessionManager.celebData!!.id.toString()
        }


        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))

        // Loads the videos for that token and id.
        BaseApplication.getDefaultContext().getApiService()
            .getMyKSeriesPerformerVideos(strToken2, strUid)
            .enqueue(object : ServiceCallback<KSeriesPerformerModel>() {
                override fun onFail(error: ServiceError?) {
                    progressDialogUtil.hideProgressDialog()
                    // context is null once the fragment is detached, and then the toast is
                    // skipped.
                    context?.let { Toast.makeText(it, error?.message, Toast.LENGTH_SHORT).show() }
                }

                override fun onSuccess(response: KSeriesPerformerModel?) {
                    progressDialogUtil.hideProgressDialog()
                    try {
                        if (response?.success!!) {
                            // listData keeps the full result for restoring after filters;
                            // filteredListData gets the response's own list, a separate object, as
                            // the start for search and filters.
                            listData.addAll(response!!.data!!)

                            filteredListData =
                                response.data!!
                            requireView().findViewById<RecyclerView>(R.id.rcv_result).layoutManager =
                                LinearLayoutManager(context)
                            val myKSeriesPerformer =
                                MyKSeriesPerformerAdapter(
                                    context!!, response.data,
                                    this@MyKSeriesPerformerFragment
                                )

                            requireView().findViewById<RecyclerView>(R.id.rcv_result).adapter =
                                myKSeriesPerformer


                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    } finally {
                        // Runs on every path, including a thrown exception, so the progress dialog
                        // is hidden even if handling the response fails.
                        progressDialogUtil.hideProgressDialog()
                    }


                }
            })

        // Tied to viewLifecycleOwner, so the callback goes away with the view instead of piling up
        // on each recreation; back always goes to navigation_more.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    navController.navigate(R.id.navigation_more)
                }
            })
    }

    /**
     * Opens the video detail destination with the caller's bundle.
     */
    fun goToKSeriesPerformerVideoDetail(bundle: Bundle) {
        navController.navigate(
            R.id.navigation_k_series_video_details, bundle
        )
    }

    /**
     * Full video list from init, cleared on each view creation; the unfiltered source for chip
     * filtering.
     */
    val listData = ArrayList<KSeriesPerformerItems>()
    /**
     * Any click in the selection list unticks checkboxAll, which must be initialized before that
     * list can be clicked.
     */
    override fun clickedExpertItem() {
        checkboxAll.isChecked = false
    }

}
