/*
 * Shows the celebrity terms and conditions by filling the shared agreement layout's title and body
 * with the terms strings, and the back arrow pops the screen.
 */
package com.galrarix.challenge.fragments.celebrity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R

/**
 * The terms and conditions a celebrity accepts when registering.
 */
class CelebRegTermsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This is the same layout the NDA screen uses. The only difference between the two screens
        // is the pair of strings set in onViewCreated.
        return inflater.inflate(R.layout.fragment_celeb_reg_agreement, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_agreement_title).setText(R.string.celeb_terms_title)
        requireView().findViewById<TextView>(R.id.tv_agreement_text).setText(R.string.celeb_terms_text)
        requireView().findViewById<ImageView>(R.id.img_back_agreement).setOnClickListener {
            // Pops back rather than navigating forward.
            navController.popBackStack()
        }
    }
}
