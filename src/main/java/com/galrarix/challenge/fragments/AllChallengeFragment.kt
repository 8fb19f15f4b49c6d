/*
 * Loads challenges from the API page by page and appends each following page when the user scrolls
 * to the last card. The scroll listener and the request callbacks share the page counter, the
 * loading flag and the adapter. The listener raises page and sets loading before each request, and
 * the callback either clears loading or rolls page back. The category filter lives in the
 * companion object, so every instance sends the same categoryId; subclasses change only status.
 */
package com.galrarix.challenge.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.ChallengeAdapter
import com.galrarix.challenge.model.Data
import com.galrarix.challenge.model.GetChallenge
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError

/**
 * A page of the challenge tab: the challenges of the chosen categories (id, set by the tab's
 * category filter) in a two-column grid, loading the next page of `limit` when the last card is
 * fully in view. This page asks for every status; its siblings narrow it to one. With isCeleb the
 * list is the given celebrity's and a card opens the celebrity's view of it.
 */
open class AllChallengeFragment(val isCeleb: Boolean = false, val celebrityId: String = "") : BaseFragment() {

    /**
     * Companion fields are shared by every page and instance, so a filter set once applies to all
     * of their later requests.
     */
    companion object {
        /** The chosen categories' ids, comma-separated; empty for all. */
        @JvmField
        var id = ""
        val checkedCategoryIds = ArrayList<Int>()

        fun setId(ids: String) {
            id = ids
        }
    }

    /** The challenge status this page asks for; empty for all. */
    open val status = ""
    lateinit var adapter: ChallengeAdapter
    /**
     * Set before a request starts, so the scroll listener cannot start a second request for the
     * same position.
     */
    var loading = false
    /**
     * Zero-based page index sent to the API. Page 0 builds a new adapter and any higher page
     * appends to it.
     */
    var page = 0
    var limit = 20

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_all_challenge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rcvChallengePage).layoutManager =
            GridLayoutManager(requireContext(), 2, GridLayoutManager.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.rcvChallengePage).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as GridLayoutManager
                // The isInitialized check keeps scrolls that happen before the first response from
                // touching the lateinit adapter. A request starts only when the last card is fully
                // visible.
                if (!loading && ::adapter.isInitialized && layoutManager.findLastCompletelyVisibleItemPosition() == adapter.itemCount - 1) {
                    page++
                    loading = true
                    getChallenges(page)
                }
            }
        })
        // Every new view starts again from page 0, which replaces the adapter instead of appending
        // to old cards.
        page = 0
        getChallenges(page)
    }

    private fun getChallenges(page: Int) {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            loading = false
            // Undoes the increment the scroll listener made, so the same page is requested on the
            // next scroll. For example, page 3 requested while offline leaves page at 2.
            if (page > 0) this.page = page - 1
            return
        }
        // Uses the signed-in user's token if there is one, otherwise the guest's, after the
        // prefix.
        val token = strTokenPrefix + (sessionManager.userData?.token ?: sessionManager.guestData?.token)
        val map = HashMap<String, String>()
        map["categoryId"] = AllChallengeFragment.id
        map["status"] = status
        map["celebrityId"] = celebrityId
        BaseApplication.getDefaultContext().apiService
            .getChallenge("application/json", token, limit.toString(), page.toString(), map)
            .enqueue(object : ServiceCallback<GetChallenge>() {
                override fun onSuccess(response: GetChallenge) {
                    // The response can arrive after the view is destroyed; in that case it is
                    // dropped.
                    val view = view ?: return
                    val rcvChallenge = view.findViewById<RecyclerView>(R.id.rcvChallengePage)
                    if (page == 0) {
                        // Page 0 replaces the adapter with one built from a copy of the response
                        // list.
                        adapter = ChallengeAdapter(requireActivity(), if (isCeleb) "celeb" else "challenge", ArrayList(response.data))
                        rcvChallenge.adapter = adapter
                    } else {
                        adapter.addAll(response.data as ArrayList<Data>)
                    }
                    // An empty page stops the paging.
                    loading = response.data.isEmpty()
                    // The no-data panel appears only when the first page is empty; an empty later
                    // page keeps the cards already shown.
                    val empty = page == 0 && response.data.isEmpty()
                    rcvChallenge.visibility = if (empty) View.GONE else View.VISIBLE
                    view.findViewById<LinearLayout>(R.id.linearNoDataFound).visibility = if (empty) View.VISIBLE else View.GONE
                }

                override fun onFail(error: ServiceError) {
                    loading = false
                    // Rolls back the page number as in the offline case, so a failed page is
                    // requested again on the next scroll.
                    if (page > 0) this@AllChallengeFragment.page = page - 1
                }
            })
    }
}
