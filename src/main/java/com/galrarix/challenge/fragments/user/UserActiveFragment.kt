/*
 * Shows the signed-in user's challenges with status "Active" in a two-column grid, and loads
 * further pages from the API as the user scrolls. onViewCreated resets the page to zero, requests
 * it, and then attaches the scroll listener. The listener advances page and sets loading before
 * each new request. The request callbacks clear loading, or move page back when the request cannot
 * be sent or fails.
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

class UserActiveFragment : BaseFragment() {
    /**
     * Built only when page zero succeeds; later pages are appended to this same instance.
     */
    lateinit var adapter: UserChallengeAdapter
    lateinit var gridLayoutManager: GridLayoutManager
    /**
     * Blocks the scroll listener while a request is pending. It stays true after an empty later
     * page, so paging stops there.
     */
    var loading: Boolean = false
    /**
     * Zero-based page index sent to the server.
     */
    var page: Int = 0
    var limit: Int = 20
    lateinit var data: ArrayList<UserChallengeData>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Attached to the list only once a successful response arrives.
        gridLayoutManager = GridLayoutManager(requireContext(), 2,GridLayoutManager.VERTICAL,false)
        return inflater.inflate(R.layout.fragment_user_active, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rcvUserActiveAllChallenge).visibility=View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.linearactiveNoDataFound).visibility=View.GONE
        page=0
        getUserActiveChallenge(page)
        onClick()
    }

    /**
     * The parameter page shadows the field, and the rollbacks set the field to page - 1 so a
     * failed page is asked for again. For example, if scrolling moved the field to 2 and the call
     * fails, it returns to 1, and the next scroll to the end requests page 2 again.
     */
    private fun getUserActiveChallenge(page: Int) {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            loading = false
            if (page > 0) this.page = page - 1
            return
        }
        val userId : String
        if (sessionManager.userData != null) {
            userId = sessionManager.userData!!.id.toString()
        }else{
            userId = ""
        }

        val token = strTokenPrefix+sessionManager.userData!!.token
        // Only the first page blocks with a progress dialog.
        if (page == 0) {
            progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        }
        // The arguments are token, page size, page index, user id, an empty string, and the status
        // filter.
        val userChallenge = BaseApplication.getDefaultContext()
            .apiService
            .getUserChallenge(
                token,
                limit.toString(),
                page.toString(),
                userId,
                "",
                "Active"

            )
        userChallenge.enqueue(object : ServiceCallback<UserChallenge>() {
            override fun onFail(error: ServiceError?) {
                progressDialogUtil.hideProgressDialog()
                loading = false
                if (page > 0) this@UserActiveFragment.page = page - 1
            }

            override fun onSuccess(response: UserChallenge?) {
                Log.e("Userchallange", "res" + response)
                try {
                    response!!
                    if (response.success) {
                        requireView().findViewById<RecyclerView>(R.id.rcvUserActiveAllChallenge).visibility=View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.linearactiveNoDataFound).visibility=View.GONE
                        requireView().findViewById<RecyclerView>(R.id.rcvUserActiveAllChallenge).layoutManager = gridLayoutManager
                        // Page zero replaces the list with a new adapter; any other page appends
                        // to the existing one.
                        if (page == 0) {
                            data = response.data as ArrayList<UserChallengeData>
                            adapter = UserChallengeAdapter(requireActivity(),"challenge",data)
                            requireView().findViewById<RecyclerView>(R.id.rcvUserActiveAllChallenge).adapter = adapter
                        } else {
                            adapter.addAll(response.data as ArrayList<UserChallengeData>)
                        }
                        // An empty first page switches to the no-data view. An empty later page
                        // keeps the rows already shown but leaves loading set.
                        if (!response.data.isEmpty()) {
                            loading = false
                        } else {
                            if (page == 0) {
                                requireView().findViewById<RecyclerView>(R.id.rcvUserActiveAllChallenge).visibility=View.GONE
                                requireView().findViewById<LinearLayout>(R.id.linearactiveNoDataFound).visibility=View.VISIBLE
                            }
                        }
                    } else {
                        // When success is false the no-data view replaces the list, even if
                        // earlier pages were already shown.
                        requireView().findViewById<RecyclerView>(R.id.rcvUserActiveAllChallenge).visibility=View.GONE
                        requireView().findViewById<LinearLayout>(R.id.linearactiveNoDataFound).visibility=View.VISIBLE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }finally {
                    progressDialogUtil.hideProgressDialog()
                }
            }
        })
    }
    private fun onClick() {
        requireView().findViewById<RecyclerView>(R.id.rcvUserActiveAllChallenge).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val gridLayoutManager = recyclerView.layoutManager as GridLayoutManager?
                if (!loading&& gridLayoutManager != null && gridLayoutManager.findLastCompletelyVisibleItemPosition() == adapter.itemCount - 1) {
                    // Runs when nothing is loading and the last item is fully visible. For
                    // example, after one full page of 20, position 19 equals 20 - 1, so page goes
                    // from 0 to 1 and that page is requested.
                    page++
                    loading = true
                    getUserActiveChallenge(page)
                }
            }
        })
    }
}
