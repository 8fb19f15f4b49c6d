/*
 * Shows a paged list of help desk tickets for either a regular user or a celebrity account, chosen
 * by the "from" argument. onViewCreated builds the auth token from the matching session data,
 * empties the item list, attaches a new adapter and requests page 0. A successful response appends
 * its items to the adapter's list. For the first page, the response also decides whether the list
 * or the empty-state layout is visible. The add-new action passes the same "from" value on to the
 * ticket creation screen.
 */
package com.galrarix.challenge.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.HelpDeskListAdapter
import com.galrarix.challenge.model.DataItemHelpDesk
import com.galrarix.challenge.model.GetSupportNetworkResponse
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError

class HelpDeskFragment : BaseFragment() {

    lateinit var helpDeskListAdapter: HelpDeskListAdapter
    /**
     * Incremented once for each successful response in callHelpDeskApi.
     */
    private var page = 0
    var dataItemHelpDesk: ArrayList<DataItemHelpDesk> = ArrayList()
    /**
     * Stays empty when "from" matches neither expected value, and the request is then sent with an
     * empty token.
     */
    var token: String = ""
    private var FROM = ""



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.help_desk_fragment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument becomes the text "null" through toString, so neither branch matches.
        FROM = arguments?.getString("from").toString()
        if (FROM == "MoreFragment") {
            token = getStrTokenPrefix() + sessionManager.userData!!.token
        } else if (FROM == "CelebrityDashboardFragment") {
            token = getStrTokenPrefix() + sessionManager.celebData!!.token
        }
        // Fragment fields outlive a recreated view, so the list is cleared here to keep earlier
        // results from being shown twice.
        dataItemHelpDesk.clear()
        helpDeskListAdapter =
            HelpDeskListAdapter(
                requireContext(),
                dataItemHelpDesk
            )

        requireView().findViewById<RecyclerView>(R.id.rv_helpDesk).adapter =
            helpDeskListAdapter
        callHelpDeskApi(0)
        onClick()
    }

    private fun onClick() {

        requireView().findViewById<ImageView>(R.id.imgBackHelpDesk).setOnClickListener {
            getNavController().popBackStack()
        }
        requireView().findViewById<TextView>(R.id.txtAddNew)
            .setOnClickListener {
                val bundle = Bundle()
                // Passes on the same caller value so ticket creation can tell which account it is
                // working for.
                bundle.putString("from", FROM)
                getNavController().navigate(R.id.nav_createTicket, bundle)
            }

    }

        private fun callHelpDeskApi(mPage: Int) {
            if (!utils.isNetworkStatusAvialable(requireActivity())) {
                dialogUtil.showDialog(resources.getString(R.string.no_internet))
                return
            }
            progressDialogUtil?.showProgressDialog(resources.getString(R.string.please_wait))
            BaseApplication.getDefaultContext().apiService.getHelpDeskList(
                "$token",mPage.toString()
            ).enqueue(object : ServiceCallback<GetSupportNetworkResponse?>() {
                override fun onSuccess(response: GetSupportNetworkResponse?) {
                    try {
                        // A null response or a null flag throws and is caught below. When success
                        // is false, the only visible effect is that the progress dialog is hidden.
                        if (response!!.success!!) {
                            page++
                            if (mPage == 0) {
                                // Only the first page switches visibility. An empty first page
                                // shows the no-data layout and leaves the list hidden.
                                if (response.data!!.size > 0) {
                                    requireView().findViewById<RecyclerView>(R.id.rv_helpDesk).visibility =  View.VISIBLE
                                    requireView().findViewById<LinearLayout>(R.id.linearNoDataFoundHelpDesk).visibility =  View.GONE
                                    helpDeskListAdapter.helpDeskList.addAll(response.data!!)
                                   helpDeskListAdapter.notifyDataSetChanged()
                                } else {
                                    requireView().findViewById<RecyclerView>(R.id.rv_helpDesk).visibility =  View.GONE
                                    requireView().findViewById<LinearLayout>(R.id.linearNoDataFoundHelpDesk).visibility =  View.VISIBLE
                                }
                            } else {
                                // Later pages are appended without changing which view is visible.
                                helpDeskListAdapter.helpDeskList.addAll(response.data!!)
                                helpDeskListAdapter.notifyDataSetChanged()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        progressDialogUtil?.hideProgressDialog()
                    }
                }

                // On failure only the progress dialog is hidden. No message is shown.
                override fun onFail(error: ServiceError?) {
                    progressDialogUtil?.hideProgressDialog()
                }
            })
        }
    }
