/*
 * Shows the withdrawal terms from a static layout, and the back arrow is its only behaviour.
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
 * The withdrawal terms, opened from the withdraw screen.
 */
class CelebWithdrawTermsFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // All of the terms text comes from the layout itself, and nothing is set in code.
        return inflater.inflate(R.layout.fragment_celeb_withdraw_terms, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.backButtonCelebReg).setOnClickListener {
            // Pops back to the screen that opened the terms. The success screen differs: it
            // navigates to the dashboard instead.
            getNavController().popBackStack()
        }
    }
}
