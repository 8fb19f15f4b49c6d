/*
 * Shows a three-column grid of explore items for one celebrity id, loaded from getMyExploreCeleb
 * with the user's token or a guest token. The id arrives through the constructor and is carried
 * across recreation in saved state. The fields page, loading and adapter are shared by the request
 * callback and the scroll listener. On page 0 the callback builds a new adapter, and later pages
 * are appended to it. The scroll listener raises page and sets loading once the last item is fully
 * visible. onViewCreated issues the request before it attaches the listener.
 */
package com.galrarix.challenge.fragments.user

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.UserExploreAdapter
import com.galrarix.challenge.model.video_explore.DataItem
import com.galrarix.challenge.model.video_explore.ResponseMyExplore
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError

/**
 * celebrityId is a var so onCreate can overwrite it with the saved value.
 */
class CelebExploreListFragmentId(var celebrityId: String) : BaseFragment() {
    /**
     * Blocks the scroll listener from raising page again until a non-empty page has arrived.
     */
    var loading = false
    /**
     * Page 0 means a first load: it shows the progress dialog and replaces the adapter and its
     * list.
     */
    var page = 0
    var limit = 20
    lateinit var gridLayoutManager: GridLayoutManager
    lateinit var adapter: UserExploreAdapter
    lateinit var data: ArrayList<DataItem>

    /**
     * Android recreates fragments through a no-arg constructor; this one starts with "" and relies
     * on onCreate to restore the saved id.
     */
    constructor() : this("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only applies when there is saved state, so a fresh instance keeps the constructor value.
        savedInstanceState?.getString("celebrityId")?.let { celebrityId = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("celebrityId", celebrityId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_celeb_explore_list_id, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built here but attached to the RecyclerView only in onSuccess.
        gridLayoutManager = GridLayoutManager(requireContext(), 3, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcvUserActiveAllChallenge).visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.linearactiveNoDataFound).visibility =
            View.GONE
        // Resetting page makes a recreated view rebuild its adapter from the first page.
        page = 0
        getUserActiveChallenge()
        onClick()
    }

    private fun getUserActiveChallenge() {
        if (utils.isNetworkStatusAvialable(requireActivity())) {
            var celebrityId=this.celebrityId

            val map = HashMap<String, String>()
            map.put("userId", "")
            var token=""

            try {
                // A Kotlin string template turns a null token into the text "null", so this line
                // always yields a string.
                token= strTokenPrefix +   sessionManager.userData?.token
            } catch (e: Exception) {
            }
            // Without a logged-in user, fall back to the guest token
            if (sessionManager.userData?.token == null){
                token= strTokenPrefix +   sessionManager.guestData?.token
                if (token=="null"){
                    token=strTokenPrefix +  "YOUR_GUEST_TOKEN"
                    Log.e("filteredlist", "not null")
                }
            }

            // The dialog is limited to the first page so later appends do not block the screen.
            if (page == 0) {
                val message: String = resources.getString(R.string.please_wait)
                progressDialogUtil.showProgressDialog(message)
            }
            // Builds a second call only to log its request; the call that is actually sent is the
            // one enqueued below.
            Log.e("CelebExploreList",BaseApplication.getDefaultContext().apiService.getMyExploreCeleb(
                token,celebrityId
            ).request().toString())
            BaseApplication.getDefaultContext().apiService.getMyExploreCeleb(
                token,celebrityId
            )
                .enqueue(object : ServiceCallback<ResponseMyExplore>(),
                    UserExploreAdapter.UpdatePageListener {
                    override fun onSuccess(response: ResponseMyExplore) {
                        try {
                            Log.e("celebExploreList", response.success.toString())
                            Log.e("celebExploreList", response.data.toString())
                            response.success.toString()
                            // A null success flag makes !! throw; the catch prints the trace and
                            // finally still hides the dialog.
                            if (response.success!!) {
                                requireView().findViewById<RecyclerView>(R.id.rcvUserActiveAllChallenge).visibility =
                                    View.VISIBLE
                                requireView().findViewById<LinearLayout>(R.id.linearactiveNoDataFound).visibility =
                                    View.GONE
                                requireView().findViewById<RecyclerView>(R.id.rcvUserActiveAllChallenge).layoutManager =
                                    gridLayoutManager
                                Log.e("celebExploreList", "data " + response.data)

                                if (page == 0) {
                                    // The first page's list is cast to ArrayList, kept in data,
                                    // and handed to a new adapter with the "celebProfile" string.
                                    data = response.data as ArrayList<DataItem>

                                    adapter =
                                        UserExploreAdapter(
                                            requireActivity(),
                                            "celebProfile",
                                            data,
                                            this
                                        )
                                    requireView().findViewById<RecyclerView>(R.id.rcvUserActiveAllChallenge).adapter =
                                        adapter
                                } else {
                                    // Later pages are appended to the existing adapter instead of
                                    // replacing it.
                                    adapter.addAll(response.data as ArrayList<DataItem>)
                                }
                                // A non-empty page clears loading so scrolling can advance again.
                                // An empty first page swaps in the no-data layout. An empty later
                                // page leaves loading true, so the listener stops raising page.
                                if (!response.data!!.isEmpty()) {
                                    loading = false
                                } else if (page == 0) {
                                    requireView().findViewById<RecyclerView>(R.id.rcvUserActiveAllChallenge).visibility =
                                        View.GONE
                                    requireView().findViewById<LinearLayout>(R.id.linearactiveNoDataFound).visibility =
                                        View.VISIBLE
                                }
                            } else {
                                requireView().findViewById<RecyclerView>(R.id.rcvUserActiveAllChallenge).visibility =
                                    View.GONE
                                requireView().findViewById<LinearLayout>(R.id.linearactiveNoDataFound).visibility =
                                    View.VISIBLE
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            progressDialogUtil.hideProgressDialog()
                        }
                    }

                    // A failure only logs and hides the dialog, so the grid keeps whatever it was
                    // already showing.
                    override fun onFail(error: ServiceError) {
                        progressDialogUtil.hideProgressDialog()
                        Log.e("celebExploreList", error.message.toString())
                    }

                    override fun updatePage() {

                    }
                })
        } else {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
        }
    }

    private fun onClick() {
        requireView().findViewById<RecyclerView>(R.id.rcvUserActiveAllChallenge)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }

                // With 20 items, once position 19 is completely visible and loading is false, page
                // goes from 0 to 1 and loading becomes true.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val mLayoutManager =
                        recyclerView.layoutManager as GridLayoutManager?

                    if (!loading && mLayoutManager != null) {
                        if (mLayoutManager.findLastCompletelyVisibleItemPosition() == adapter.itemCount - 1) {
                            page++
                            loading = true
                        }
                    }
                }
            })
    }
}
