/*
 * Shows a withdrawal confirmation screen. It displays the message passed in the fragment arguments
 * in a snackbar that slides in at the top of the screen. The back button navigates to the points
 * screen.
 */
package com.galrarix.challenge.fragments.user

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.google.android.material.snackbar.Snackbar

class UserWithdrawSuccessFragment : BaseFragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_withdraw_user_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the fragment has no arguments. A missing "message" key
        // becomes the text "null" through toString.
        messageTxt = requireArguments().getString("message").toString()

        // Show the message in a snackbar pinned to the top of the screen
        val snackbar = Snackbar.make(view, messageTxt, Snackbar.LENGTH_LONG)
        val snackbarView = snackbar.view
        // The cast works only if Snackbar.make found a CoordinatorLayout parent. Otherwise it
        // throws ClassCastException.
        val params = snackbarView.layoutParams as CoordinatorLayout.LayoutParams
        params.gravity = Gravity.TOP
        snackbarView.layoutParams = params
        snackbarView.background = ContextCompat.getDrawable(requireContext(), R.drawable.withdraw_snackbar_background)
        snackbar.animationMode = Snackbar.ANIMATION_MODE_SLIDE
        snackbar.show()
        clicks()
    }

    private fun clicks() {
        requireView().findViewById<ImageView>(R.id.backButtonCelebReg).setOnClickListener {
            // Leaves through the navigation action to the points destination.
            getNavController().navigate(R.id.action_nav_user_withdraw_successs_to_navigation_my_points)
        }
    }

    /**
     * Set in onViewCreated; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var messageTxt: String
}
