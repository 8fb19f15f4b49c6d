/*
 * Confirms a celebrity's successful withdrawal request, and its back arrow goes to the dashboard.
 */
package com.galrarix.challenge.fragments.celebrity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R

/**
 * Shown after a celebrity's withdrawal request succeeds; back leads to the dashboard.
 */
class CelebWithdrawSuccessFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_celeb_withdraw_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.backButtonCelebReg).setOnClickListener {
            // Navigates by action instead of popping, so back lands on the dashboard the action
            // targets rather than on the screen beneath. Any clearing of the back stack is set in
            // the navigation graph.
            getNavController().navigate(R.id.action_nav_Userwithdraw_success_to_celebrityDashboardFragment2)
        }
    }
}
