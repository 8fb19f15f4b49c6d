/*
 * Lists challenge results. getResults checks the network, loads the results under a progress
 * dialog and hands them, with the signed-in user's id, to ResultAdapter. When there are none, it
 * shows the no-data layout instead.
 */
package com.galrarix.challenge.fragments.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.ResultAdapter
import com.galrarix.challenge.model.Data
import com.galrarix.challenge.model.GetChallenge
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError

/**
 * The challenges' results. Each row opens the waiting, win, lost or published screen, chosen by
 * ResultAdapter from the signed-in user's id.
 */
class ResultFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            navController.popBackStack()
        }
        getResults()
    }

    private fun getResults() {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        // A guest yields an empty id, so the list still loads without a session.
        val userId = sessionManager.userData?.id?.toString() ?: ""
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        // Sent with an empty first argument and an empty map, so the request does not depend on
        // the session.
        BaseApplication.getDefaultContext().apiService.searchResult("", HashMap())
            .enqueue(object : ServiceCallback<GetChallenge>() {
                override fun onFail(error: ServiceError?) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error?.message)
                }

                override fun onSuccess(response: GetChallenge?) {
                    // requireView throws once the view is destroyed, and the catch absorbs that
                    // and any other failure while binding.
                    try {
                        // Copied into an ArrayList for the adapter, with null data becoming an
                        // empty list.
                        val data = ArrayList<Data>(response?.data ?: listOf())
                        // A false success and a true success with zero rows both count as empty:
                        // the list hides and linearNoDataFound shows.
                        val empty = response?.success != true || data.isEmpty()
                        requireView().findViewById<RecyclerView>(R.id.rcvResult).visibility = if (empty) View.GONE else View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.linearNoDataFound).visibility = if (empty) View.VISIBLE else View.GONE
                        requireView().findViewById<RecyclerView>(R.id.rcvResult).layoutManager = LinearLayoutManager(requireContext())
                        requireView().findViewById<RecyclerView>(R.id.rcvResult).adapter = ResultAdapter(requireActivity(), data, userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // finally hides the dialog on both the normal path and the exception path.
                        progressDialogUtil.hideProgressDialog()
                    }
                }
            })
    }
}
