/*
 * Loads the plans behind a progress dialog and preselects the first. The adapter reports taps
 * through selectedPlan, which stores the plan's id and price. Guests are sent to the mobile login.
 * For a signed-in user, subscribe() finds the chosen plan by that id and passes its price, name
 * and length, the user's id and the trimmed celebrity code to the card list.
 */
package com.galrarix.challenge.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.SubscriptionPlansAdapter
import com.galrarix.challenge.model.DataP
import com.galrarix.challenge.model.SubscriptionPlanModel
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError

/**
 * The app's subscription plans; the chosen plan (the first until another is tapped) is paid for
 * on the subscription card list.
 */
class SubscriptionFragment : BaseFragment(), SubscriptionPlansAdapter.SelectedSubscriptionPlansListener {
    private var plans: List<DataP> = listOf()
    /**
     * Empty until plans load, so the subscribe button does nothing before then.
     */
    private var planId = ""
    private var planPrice = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_subscription, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.imgBack).setOnClickListener { navController.popBackStack() }
        view.findViewById<RecyclerView>(R.id.rcvPlans).layoutManager = LinearLayoutManager(requireContext())
        view.findViewById<Button>(R.id.btnSubscribe).setOnClickListener { subscribe() }
        getPlans()
    }

    private fun getPlans() {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        val token = strTokenPrefix + (sessionManager.userData?.token ?: sessionManager.guestData?.token)
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().apiService.getSubscriptionPlan(token, "application/json")
            .enqueue(object : ServiceCallback<SubscriptionPlanModel>() {
                override fun onSuccess(response: SubscriptionPlanModel) {
                    progressDialogUtil.hideProgressDialog()
                    // An unsuccessful or empty answer leaves no plan chosen.
                    if (!response.success || response.data.isEmpty()) return
                    plans = response.data
                    // The first plan is preselected before the adapter exists, with the same call
                    // the adapter makes on a tap.
                    selectedPlan(plans[0].id, plans[0].plan_value.toString(), plans[0].plan_points)
                    view?.findViewById<RecyclerView>(R.id.rcvPlans)?.adapter =
                        SubscriptionPlansAdapter(requireContext(), plans, this@SubscriptionFragment)
                }

                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error.message)
                }
            })
    }

    /**
     * The first argument is kept as the plan id that subscribe() matches against each plan's id;
     * for example, a plan with id 7 gives planId "7". points is not kept.
     */
    override fun selectedPlan(position: Int, planPrice: String, points: Any) {
        planId = position.toString()
        this.planPrice = planPrice
    }

    private fun subscribe() {
        if (planId.isEmpty()) return
        if (sessionManager.userData == null) {
            navController.navigate(R.id.navigation_mobile_login)
            return
        }
        // Compares ids as text, because planId is stored as a string.
        val plan = plans.first { it.id.toString() == planId }
        val bundle = Bundle()
        bundle.putString("Amount", planPrice)
        bundle.putString("planId", planId)
        bundle.putString("subscriptionPlan", plan.plan_name)
        bundle.putString("planDays", plan.duration_days.toString())
        bundle.putString("suscribeUserId", sessionManager.userData!!.id.toString())
        // Trimmed, so a code made only of spaces is sent as an empty string.
        bundle.putString("celebrityCode", requireView().findViewById<EditText>(R.id.etCelebrityCode).text.toString().trim())
        navController.navigate(R.id.nav_subscription_cardlist, bundle)
    }
}
