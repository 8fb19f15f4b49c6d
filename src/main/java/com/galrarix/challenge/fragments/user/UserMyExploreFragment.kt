/*
 * Shows the signed-in user's explore items in a three-column grid, fetched with a request that
 * carries only the user's token. onViewCreated resets page to 0 and calls getUserActiveChallenge.
 * That method shows a progress dialog on page 0, builds the adapter from the response and switches
 * between the list and a no-data message. The network callback object also acts as the adapter's
 * page-update listener, so the adapter can ask for a full reload through updatePage. A scroll
 * listener marks reaching the bottom by advancing page and setting loading.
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

class UserMyExploreFragment : BaseFragment() {
    lateinit var adapter: UserExploreAdapter
    lateinit var gridLayoutManager: GridLayoutManager
    lateinit var data: ArrayList<DataItem>
    /**
     * page decides whether a response rebuilds the adapter (0) or appends to it; loading blocks
     * the scroll listener from advancing page again.
     */
    var limit: Int = 20
    var page: Int = 0
    var loading: Boolean = false
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The same grid instance is reattached to the list on each successful response.
        gridLayoutManager = GridLayoutManager(requireContext(), 3, RecyclerView.VERTICAL, false)
        return inflater.inflate(R.layout.fragment_user_active, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list starts visible and the empty message hidden until a response says otherwise.
        requireView().findViewById<RecyclerView>(R.id.rcvUserActiveAllChallenge).visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.linearactiveNoDataFound).visibility =
            View.GONE
        page = 0
        getUserActiveChallenge()
        onClick()
    }

    fun getUserActiveChallenge() {
        // Without a network connection this only shows a dialog and returns, leaving page, loading
        // and the current list untouched.
        if (!utils!!.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil!!.showDialog(resources.getString(R.string.no_internet))
            return
        }
        var strID = ""
        if (sessionManager!!.getUserData() != null) {
            strID = sessionManager!!.getUserData()!!.id.toString()
        }

        var param: HashMap<String, String> = HashMap()
        param.put("userId", strID)
        Log.e("getTokenPrefix", "" + strTokenPrefix)
        // The token sent is the shared prefix followed by the stored user's token.
        var token = strTokenPrefix + sessionManager!!.getUserData()!!.token

        // Only a first-page load blocks with a progress dialog.
        if (page == 0) {
            progressDialogUtil!!.showProgressDialog(resources!!.getString(R.string.please_wait))
        }
        var call = BaseApplication.getDefaultContext().apiService.getMyExplore(token)
        // The anonymous object is both the network callback and the adapter's UpdatePageListener.
        // Passing it into the adapter lets the adapter trigger updatePage on this callback.
        call.enqueue(object : ServiceCallback<ResponseMyExplore>(),
            UserExploreAdapter.UpdatePageListener {
            // On failure only the dialog is dismissed, and the list keeps whatever it showed
            // before.
            override fun onFail(error: ServiceError?) {
                progressDialogUtil!!.hideProgressDialog()
            }

            override fun onSuccess(response: ResponseMyExplore) {
                try {

                    // success is nullable and forced with !!. A null flag throws here, is caught
                    // below and leaves the views as they were.
                    if (response.success!!) {
                        requireView().findViewById<RecyclerView>(R.id.rcvUserActiveAllChallenge).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.linearactiveNoDataFound).visibility =
                            View.GONE
                        requireView().findViewById<RecyclerView>(R.id.rcvUserActiveAllChallenge).layoutManager =
                            gridLayoutManager
                        // Page 0 replaces data and creates a new adapter bound to this callback;
                        // any other page appends to the existing adapter.
                        if (page == 0) {
                            data = response.data as ArrayList<DataItem>
                            adapter = UserExploreAdapter(
                                requireActivity(),
                                "challenge",
                                data,
                                this
                            )
                            requireView().findViewById<RecyclerView>(R.id.rcvUserActiveAllChallenge).adapter =
                                adapter
                        } else {
                            adapter.addAll(response.data as ArrayList<DataItem>)
                        }

                        // A non-empty response clears loading so scrolling can advance page again.
                        // An empty first page shows the no-data message instead.
                        if (response.data!!.isNotEmpty()) {
                            loading = false
                        }else{
                            if (page == 0) {

                                requireView().findViewById<RecyclerView>(R.id.rcvUserActiveAllChallenge).visibility =
                                    View.GONE
                                requireView().findViewById<LinearLayout>(R.id.linearactiveNoDataFound).visibility =
                                    View.VISIBLE

                            }
                        }
                    } else {
                        requireView().findViewById<RecyclerView>(R.id.rcvUserActiveAllChallenge).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.linearactiveNoDataFound).visibility =
                            View.VISIBLE
                    }
                } catch (e: Exception) {
                    // Exceptions from view updates are printed and swallowed, and the finally
                    // block still hides the dialog.
                    e.printStackTrace()
                } finally {
                    progressDialogUtil!!.hideProgressDialog()
                }

            }

            // Resetting page to 0 first makes the next response rebuild the adapter with fresh
            // data instead of appending to it.
            override fun updatePage() {
                page = 0
                getUserActiveChallenge()
            }
        })

    }

    /**
     * This listener attaches to the explore list. It sets loading when the last item becomes fully
     * visible, and only a non-empty response clears it again.
     */
    private fun onClick() {
        requireView().findViewById<RecyclerView>(R.id.rcvUserActiveAllChallenge).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val gridLayoutManager = recyclerView.layoutManager as GridLayoutManager?
                    if (!loading) {
                        // The listener fires when the last adapter item is fully visible; for
                        // example, with 20 items it fires when position 19 shows completely.
                        if (gridLayoutManager != null && gridLayoutManager.findLastCompletelyVisibleItemPosition() == adapter.itemCount - 1) {
                            //bottom of list!
                            page++
                            loading = true
                        }
                    }
                }
            })
    }

    fun convertToGif(myVideo: String) {

    }
}
