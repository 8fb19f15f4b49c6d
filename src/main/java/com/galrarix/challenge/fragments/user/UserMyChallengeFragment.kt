/*
 * Shows the signed-in user's challenges in a three-column grid and loads them one page at a time.
 * onViewCreated resets page to 0 and requests the first page, then attaches a scroll listener that
 * requests the next page once the last item is fully visible. The shared page and loading fields
 * tie the two together: the listener advances page and sets loading before calling
 * getUserChallenge, and the network callbacks clear loading or roll page back. Page 0 shows a
 * blocking progress dialog and builds a fresh adapter, while later pages append to that adapter.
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

class UserMyChallengeFragment : BaseFragment(){
    lateinit var adapter: UserChallengeAdapter
    lateinit var gridLayoutManager: GridLayoutManager
    lateinit var data:  ArrayList<UserChallengeData>
    /**
     * Page size sent with every request; page is the zero-based page index sent alongside it.
     */
    var limit: Int = 20
    var page: Int = 0
    /**
     * Stops the scroll listener from asking for another page while one is loading. It is cleared
     * when a page comes back with items, or when a later page fails so it can be requested again.
     */
    var loading: Boolean = false


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        gridLayoutManager = GridLayoutManager(requireContext(), 3, RecyclerView.VERTICAL, false)
        return inflater.inflate(R.layout.fragment_user_all_challenge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list starts visible and the empty message hidden; onSuccess swaps them if the first
        // page is empty or the server reports failure.
        requireView().findViewById<RecyclerView>(R.id.rcvUserAllChallenge).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.linearuserNoDataFound).visibility =
            View.GONE
        page = 0
        getUserChallenge(page)
        onClick()
    }

    /**
     * The page parameter shadows the field. For page > 0 the scroll listener has already advanced
     * the field, so both failure paths set it back to page - 1 and clear loading. For example, a
     * failed page 3 leaves the field at 2, and the next scroll to the bottom asks for page 3
     * again.
     */
    private fun getUserChallenge(page: Int) {
        if (!utils!!.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil!!.showDialog(resources.getString(R.string.no_internet))
            if (page > 0) {
                this.page = page - 1
                loading = false
            }
            return
        }
        var strID = ""
        if (sessionManager!!.getUserData() != null) {
            strID = sessionManager!!.getUserData()!!.id.toString()
        }

        var token = strTokenPrefix + sessionManager!!.getUserData()!!.token
        // Only the first page blocks with a progress dialog; later pages load quietly while the
        // user scrolls.
        if (page == 0) {
            progressDialogUtil!!.showProgressDialog(resources!!.getString(R.string.please_wait))
        }
        // Limit and page are sent as strings together with the stored user id and two empty
        // strings.
        var call = BaseApplication.getDefaultContext().apiService.getUserChallenge(
            token,
            limit.toString(),
            page.toString(),
            strID,"",""
        )
        call.enqueue(object : ServiceCallback<UserChallenge>() {
            override fun onFail(error: ServiceError?) {
                Log.e("UserMyCHallenge","error: $error")
                progressDialogUtil!!.hideProgressDialog()
                if (page > 0) {
                    this@UserMyChallengeFragment.page = page - 1
                    loading = false
                }
            }

            override fun onSuccess(response: UserChallenge) {
                // Any exception while updating views is printed and swallowed, and the finally
                // block still dismisses the progress dialog.
                try {
                    if(response.success){
                        requireView().findViewById<RecyclerView>(R.id.rcvUserAllChallenge).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.linearuserNoDataFound).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.rcvUserAllChallenge).layoutManager =
                            gridLayoutManager
                        // Page 0 replaces data and the adapter outright, so a reload starts clean.
                        // Any other page appends through the adapter created by page 0.
                        if (page == 0) {
                            data = response.data as ArrayList<UserChallengeData>
                            adapter = UserChallengeAdapter(requireActivity(), "challenge", data)
                            requireView().findViewById<RecyclerView>(R.id.rcvUserAllChallenge).adapter = adapter
                        } else {
                            adapter.addAll(response.data as ArrayList<UserChallengeData>)
                        }

                        // An empty later page leaves loading true, so the scroll listener stops
                        // asking past the last page. An empty first page shows the no-data message
                        // instead.
                        if(response.data.isNotEmpty()){
                            loading = false
                        } else {
                            if (page == 0) {

                                requireView().findViewById<RecyclerView>(R.id.rcvUserAllChallenge).visibility = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.linearuserNoDataFound).visibility = View.VISIBLE

                                }
                            }
                    }else{
                        requireView().findViewById<RecyclerView>(R.id.rcvUserAllChallenge).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.linearuserNoDataFound).visibility = View.VISIBLE
                    }
                  } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    progressDialogUtil!!.hideProgressDialog()
                }
            }
        })
    }
    private fun onClick() {
        requireView().findViewById<RecyclerView>(R.id.rcvUserAllChallenge).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val gridLayoutManager = recyclerView.layoutManager as GridLayoutManager?
                if (!loading) {
                    // This fires when the last adapter item is fully visible; for example, with 20
                    // items it fires when position 19 shows completely. loading is set before the
                    // request so that further scroll callbacks during the same fetch do nothing.
                    if (gridLayoutManager != null && gridLayoutManager.findLastCompletelyVisibleItemPosition() == adapter.itemCount - 1) {
                        //bottom of list!
                        page++
                        loading = true
                        getUserChallenge(page)
                    }
                }
            }
        })
    }
}
