/*
 * Shows one points report at a time, picked by the checked radio button. load maps the button id
 * to one of four API calls plus a function that turns that call's response into RecordP rows.
 * fetch runs the call under a progress dialog, and show puts the rows into a PurchasePointsAdapter
 * labelled with the report's name, with tvNoData shown when there are none.
 */
package com.galrarix.challenge.fragments.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.PurchasePointsAdapter
import com.galrarix.challenge.model.KseriesPointsModel
import com.galrarix.challenge.model.PerformancePointsModel
import com.galrarix.challenge.model.PurchasePointModel
import com.galrarix.challenge.model.RecordP
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import retrofit2.Call

/**
 * The user's points reports: points won by performances, K-series points, points bought and
 * points redeemed by coupon, one kind at a time as chosen in rgReport.
 */
class MyReportFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_report, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.imgBack).setOnClickListener { navController.popBackStack() }
        view.findViewById<RecyclerView>(R.id.rcvReport).layoutManager = LinearLayoutManager(requireContext())
        // Each change of selection sends a new request, and nothing is cached between choices.
        view.findViewById<RadioGroup>(R.id.rgReport).setOnCheckedChangeListener { _, checkedId -> load(checkedId) }
        // The first load uses whichever button the layout checks. With none checked the id is -1,
        // which matches no branch, so nothing loads.
        load(view.findViewById<RadioGroup>(R.id.rgReport).checkedRadioButtonId)
    }

    private fun load(checkedId: Int) {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        // Needs a signed-in user, because the !! throws when userData is null.
        val token = strTokenPrefix + sessionManager.userData!!.token
        val api = BaseApplication.getDefaultContext().apiService
        when (checkedId) {
            // Performance and K-series responses list items with points and createdAt, which are
            // mapped to RecordP. orEmpty turns a null list into no rows.
            R.id.rdPerformance -> fetch(api.getPerformancePoints(token, "application/json"), "Performance points") {
                it.data.orEmpty().map { p -> RecordP(p.points, p.createdAt) }
            }
            R.id.rdKseries -> fetch(api.getTalentPoints(token, "application/json"), "K-series points") {
                it.data.orEmpty().map { p -> RecordP(p.points, p.createdAt) }
            }
            // Purchase and coupon responses already hold RecordP rows under data.record.
            R.id.rdPurchase -> fetch(api.getPurchasePoints(token, "application/json"), "Purchased points") {
                it.data?.record.orEmpty()
            }
            R.id.rdCoupon -> fetch(api.getCouponPoints(token, "application/json"), "Coupon points") {
                it.data?.record.orEmpty()
            }
        }
    }

    /**
     * Generic over the response type, so one callback serves all four reports. rows is applied
     * only to a successful response.
     */
    private fun <T> fetch(call: Call<T>, pointType: String, rows: (T) -> List<RecordP>) {
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        call.enqueue(object : ServiceCallback<T>() {
            override fun onSuccess(response: T) {
                progressDialogUtil.hideProgressDialog()
                show(rows(response).toMutableList(), pointType)
            }

            override fun onFail(error: ServiceError) {
                progressDialogUtil.hideProgressDialog()
                dialogUtil.showDialog(error.message)
                // An empty list replaces the previous report's rows, so rows from another choice
                // don't remain, and tvNoData shows.
                show(mutableListOf(), pointType)
            }
        })
    }

    private fun show(list: MutableList<RecordP>, pointType: String) {
        // Responses that arrive after the view is gone are dropped.
        val view = view ?: return
        view.findViewById<RecyclerView>(R.id.rcvReport).adapter = PurchasePointsAdapter(requireActivity(), list, pointType)
        view.findViewById<TextView>(R.id.tvNoData).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }
}
