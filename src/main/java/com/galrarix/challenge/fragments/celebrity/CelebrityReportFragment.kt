/*
 * Shows the signed-in celebrity's reports in a RecyclerView and lets the user re-fetch them with a
 * true or false sort flag picked from a popup menu. onViewCreated attaches an empty adapter,
 * starts the first fetch with the flag true, then wires the back, filter and overlay clicks. Each
 * fetch checks connectivity and the session token, then shows a progress dialog. On success it
 * swaps the response list into the adapter already attached to the recycler and switches between
 * the list and the no-data layout.
 */
package com.galrarix.challenge.fragments.celebrity

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.CelebrityReportsAdapter
import com.galrarix.challenge.model.report.ReportDataItem
import com.galrarix.challenge.model.report.ReportResponse
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import kotlinx.android.synthetic.main.celebrity_reports_layout.view.*

class CelebrityReportFragment : BaseFragment(), CelebrityReportsAdapter.ClicksReports {

    // Assigned only when a successful response has a non-empty list, by reading the recycler's
    // adapter back out; reading it before that throws UninitializedPropertyAccessException.
    lateinit var celebrityReportsAdapter: CelebrityReportsAdapter
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.celebrity_reports_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initRecycler must run first, because the success handler in getReport casts the
        // recycler's adapter and expects it to be attached.
        initRecycler()
        clickListen()
        reportApiCall()
    }

    private fun initRecycler() {
        // The list starts empty and is filled by the first fetch; if context is null, no adapter
        // is attached.
        requireView().reportsRecycler.adapter = context?.let { CelebrityReportsAdapter(it, this, ArrayList()) }
        // Sends the same request as the newf menu item.
        getReport(true)
    }


    private fun clickListen() {
        requireView().back_reports.setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().filter_report.setOnClickListener {
            val bankMenu = PopupMenu(requireContext(), requireView().filter_report)
            bankMenu.inflate(R.menu.filter_menu)
            // Known ids start a new fetch and return true; any other id returns false, so the menu
            // does not treat the click as handled.
            bankMenu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.newf -> {
                        getReport(true)
                    }
                    R.id.oldf -> {
                        getReport(false)
                    }
                    else -> return@setOnMenuItemClickListener false
                }
                true
            }
            bankMenu.show()
        }

        requireView().filterMenuLayout.setOnClickListener {
            requireView().filterMenuLayout.visibility = View.GONE
        }
    }

    private fun getReport(sort: Boolean) {
        // When offline, no request is made and the list already on screen stays as it is.
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        // If celebData is null, the !! throws and the method returns silently, with no dialog and
        // no request.
        val token =
            try {
                "$strTokenPrefix${sessionManager.celebData!!.token}"
            } catch (e: Exception) {
                return
            }

        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        // Arguments are the prefixed token, 20, the sort flag and two empty strings; the result
        // arrives later through the callback.
        BaseApplication.getDefaultContext().apiService.getReport(
            token, 20, sort, "", ""
        )
            .enqueue(object : ServiceCallback<ReportResponse>() {
                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error.message)
                }

                override fun onSuccess(response: ReportResponse) {
                    try {
                        // A null success flag throws here and lands in the catch, which leaves the
                        // views unchanged.
                        if (response.success!!) {
                            if ((response.data?.size ?: (0)) > 0) {
                                celebrityReportsAdapter =
                                    requireView().reportsRecycler.adapter as CelebrityReportsAdapter
                                // The cast expects the response list to be an ArrayList; the whole
                                // list is replaced and notifyDataSetChanged redraws every row.
                                celebrityReportsAdapter.reportLisy = response.data as ArrayList<ReportDataItem>
                                celebrityReportsAdapter.notifyDataSetChanged()
                                requireView().linearNoDataFoundq.visibility = View.GONE
                                requireView().reportsRecycler.visibility = View.VISIBLE
                            } else {
                                requireView().linearNoDataFoundq.visibility = View.VISIBLE
                                requireView().reportsRecycler.visibility = View.GONE
                            }
                        } else {
                            // An unsuccessful response shows the same no-data layout as an empty
                            // list.
                            requireView().linearNoDataFoundq.visibility = View.VISIBLE
                            requireView().reportsRecycler.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.d("error", e.message ?: "")
                    } finally {
                        // Runs on every path through onSuccess, so the dialog shown before the
                        // call is dismissed; onFail hides it separately.
                        progressDialogUtil.hideProgressDialog()
                    }
                }
            })
    }

    private fun reportApiCall() {

    }

    override fun selectReporrt(bank: ReportDataItem) {

    }
}
