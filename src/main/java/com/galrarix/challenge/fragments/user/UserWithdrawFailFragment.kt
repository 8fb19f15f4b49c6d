/*
 * Shows the fixed failure screen inflated from fragment_withdraw_fail. Its only behaviour is the
 * back arrow, wired once the view exists, which pops the navigation back stack that BaseFragment's
 * navController holds.
 */
package com.galrarix.challenge.fragments.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R

/**
 * Shown when a withdrawal request fails; back returns to the withdrawal form to try again.
 */
class UserWithdrawFailFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_withdraw_fail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.backButtonCelebReg).setOnClickListener { navController.popBackStack() }
    }
}
