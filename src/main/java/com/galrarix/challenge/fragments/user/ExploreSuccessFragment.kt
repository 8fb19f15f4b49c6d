/*
 * Confirms that a user's video was posted. Both the OK button and the back arrow simply pop this
 * screen.
 */
package com.galrarix.challenge.fragments.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R

/**
 * Confirmation after a user posts a video; OK and back return to the screen beneath.
 */
class ExploreSuccessFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reuses the upload-success layout, and onViewCreated replaces its message.
        return inflater.inflate(R.layout.fragment_video_upload_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Overrides the layout's message with the text for a posted video.
        view.findViewById<TextView>(R.id.messagePost).text = "Your video is posted"
        // OK and back behave identically, and each removes only this screen from the stack.
        view.findViewById<Button>(R.id.okButton).setOnClickListener { navController.popBackStack() }
        view.findViewById<ImageView>(R.id.back).setOnClickListener { navController.popBackStack() }
    }
}
