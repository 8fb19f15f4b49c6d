/*
 * Shows the signed-in user's past challenges in a two-column grid and loads them from the API one
 * page at a time. onViewCreated resets the page counter and requests page 0, then attaches a
 * scroll listener that asks for the next page once the last item is fully visible. The listener
 * and the network callbacks share the page and loading fields. A failure rolls the page back, and
 * only a non-empty page clears loading. Page 0 builds a new adapter, later pages are appended to
 * it, and an empty first page or any unsuccessful response shows the no-data layout instead of the
 * list.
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
import com.galrarix.challenge.adapter.UserChallengeAdapter
import com.galrarix.challenge.model.UserChallenge
import com.galrarix.challenge.model.UserChallengeData
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError

class UserPastFragment : BaseFragment() {

    /**
     * Keeps the scroll listener from sending another page request until a page arrives with items
     * or the request fails.
     * An empty page leaves it set, so no further pages are requested after it.
     */
    var loading=false
    /**
     * Index of the most recently requested page. The listener raises it before each request, and a
     * failure lowers it again so the next scroll retries the same page: for example 1 becomes 2,
     * the request fails, and it goes back to 1.
     */
    var page = 0
    /**
     * Page size, sent as a string with each request.
     */
    var limit = 20
    /**
     * Created only when page 0 succeeds; every later page is appended to this same instance.
     */
    lateinit var adapter: UserChallengeAdapter
    lateinit var  data: ArrayList<UserChallengeData>
    lateinit var gridLayoutManager: GridLayoutManager
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Two columns, vertical. It is attached to the RecyclerView again on every successful
        // response.
        gridLayoutManager = GridLayoutManager(requireContext(), 2, RecyclerView.VERTICAL, false)
        return inflater.inflate(R.layout.fragment_user_past, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rcvUserPastAllChallenge).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.linearPastNoDataFound).visibility=View.GONE
        // Reset so the listener's first increment requests page 1.
        page = 0
        getUserPastChallenge(0)
        onClick()
    }

    private fun getUserPastChallenge(pageNo: Int)
    {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(this.resources.getString(R.string.no_internet))
            // The listener has already advanced page, so it is rolled back; page 0 is left as is.
            // Clearing loading lets a later scroll try again.
            if (pageNo>0) page=pageNo-1
            loading=false
        }
        else
        {
            var id :String
            if (sessionManager.userData!=null)
            {
                id = sessionManager.userData?.id.toString()
            }
            else
            {
                id=""
            }

            // Authorization header value: the token prefix followed by the stored user token.
            val authorization = strTokenPrefix+sessionManager.userData!!.token
            // The blocking progress dialog is shown for the first page only. Later pages load
            // behind the visible list, and the dialog is hidden in onFail or in finally.
            if (pageNo==0) {
                progressDialogUtil.showProgressDialog(
                        this.resources.getString(
                                R.string.please_wait
                        )
                )
            }
            // Requests limit items of page pageNo for this user id, filtered to the "Past" set.
            BaseApplication.getDefaultContext().apiService.getUserChallenge(authorization,limit.toString(),pageNo.toString(),id,"","Past").enqueue(object : ServiceCallback<UserChallenge>(){
                override fun onFail(error: ServiceError?) {
                    if (pageNo>0) page=pageNo-1
                    loading=false
                    progressDialogUtil.hideProgressDialog()
                }

                override fun onSuccess(response: UserChallenge?) {
                    Log.e("Userchallange","res"+response)
                    try {
                        if (response!!.success)
                        {
                            requireView().findViewById<RecyclerView>(R.id.rcvUserPastAllChallenge).visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.linearPastNoDataFound).visibility=View.GONE
                            requireView().findViewById<RecyclerView>(R.id.rcvUserPastAllChallenge).layoutManager = gridLayoutManager
                            if (pageNo==0)
                            {
                                // A first page replaces both the list and the adapter, so any
                                // earlier items are dropped.
                                data= response.data as ArrayList<UserChallengeData>
                                adapter = UserChallengeAdapter(requireActivity(), "challenge", data)
                                requireView().findViewById<RecyclerView>(R.id.rcvUserPastAllChallenge).adapter = adapter
                            }
                            else{
                                adapter.addAll(response.data as ArrayList<UserChallengeData>)
                            }
                            // An empty first page swaps to the no-data layout. An empty later page
                            // keeps the items already shown.
                            if (response.data.isNotEmpty())
                                loading=false
                            else if (pageNo==0)
                            {
                                requireView().findViewById<RecyclerView>(R.id.rcvUserPastAllChallenge).visibility = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.linearPastNoDataFound).visibility=View.VISIBLE
                            }

                        }
                        else
                        {
                            // This runs for any page, so an unsuccessful later page also hides the
                            // items already loaded.
                            requireView().findViewById<RecyclerView>(R.id.rcvUserPastAllChallenge).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.linearPastNoDataFound).visibility=View.VISIBLE
                        }
                    }
                    catch (e:Exception){
                        e.printStackTrace()
                    }
                    finally {
                        progressDialogUtil.hideProgressDialog()
                    }
                }

            })
        }

    }

    private fun onClick() {
        requireView().findViewById<RecyclerView>(R.id.rcvUserPastAllChallenge).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager: GridLayoutManager? = recyclerView.layoutManager as GridLayoutManager?
                // Load the next page once the last item is fully visible
                if (!loading && layoutManager != null &&
                        layoutManager.findLastCompletelyVisibleItemPosition() ==
                        adapter.itemCount - 1) {
                    page++
                    loading=true
                    getUserPastChallenge(page)
                }
            }

        })
    }

}
