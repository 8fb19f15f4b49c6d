/*
 * Reports a failed celebrity upload and offers two exits: Try again unwinds the back stack toward
 * the video, and back jumps to the dashboard.
 */
package com.galrarix.challenge.fragments.celebrity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R

/**
 * Shown when a celebrity's upload fails: Try again returns to the screen before the upload's
 * form, back to the dashboard.
 */
class VideoUploadErrorFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_upload_error, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // popBackStack with inclusive true removes the terms destination and everything above it,
        // and returns false when terms is not on the stack. In that case one plain pop returns to
        // the previous screen.
        view.findViewById<Button>(R.id.btnTryAgain).setOnClickListener {
            // From the terms, back past them to the video, to go live or schedule again: the terms
            // screen can't be rebuilt from its saved state (its spinners report a restored row
            // before they hold the row's view).
            if (!navController.popBackStack(R.id.navigation_celebrity_set_terms, true)) navController.popBackStack()
        }
        view.findViewById<ImageView>(R.id.back).setOnClickListener {
            // Navigates forward to the dashboard rather than popping.
            navController.navigate(R.id.celebrityDashboardFragment)
        }
    }
}
