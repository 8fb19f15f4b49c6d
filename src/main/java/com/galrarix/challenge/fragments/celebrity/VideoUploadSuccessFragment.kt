/*
 * Shows the message passed in after an upload. On OK it routes by the fromFragment argument: back
 * to the uploads tabs, to a series' video list, or to the dashboard. onViewCreated registers the
 * buttons first and reads the arguments afterwards. The OK handler reads fromFragment only when
 * tapped, so it sees the value set after registration.
 */
package com.galrarix.challenge.fragments.celebrity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R

class VideoUploadSuccessFragment : BaseFragment() {
    /**
     * Empty until the arguments are read. It stays empty if reading fails, which makes OK go to
     * the dashboard.
     */
    private var fromFragment = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_upload_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        clicks()

        // Any exception here, such as missing arguments, is swallowed, leaving the layout's
        // default message and an empty fromFragment. A missing string becomes the text "null",
        // because toString on null returns it.
        try {
            val msg = requireArguments().getString("message")
            val text = requireView().findViewById<TextView>(R.id.messagePost)
            text.text = msg.toString()
            fromFragment = this.requireArguments().getString("fromFragment").toString()
        } catch (e: Exception) {

        }
    }

    private fun clicks() {
        requireView().findViewById<Button>(R.id.okButton).setOnClickListener {
            // Pops three back-stack entries to leave the upload flow's screens, then opens the
            // uploads screen on tab 2.
            if (fromFragment.equals("CreateKseriesFragment")) {
                val bundle = Bundle()
                bundle.putInt("tabselectionPos", 2)
                navController.apply {
                    popBackStack()
                    popBackStack()
                    popBackStack()
                    navigate(
                        R.id.navigation_myuploads,
                        bundle
                    )
                }
            } else if (fromFragment.equals("AddKseriesVideoFragment")) {
                val bundle = Bundle()
                // Forwards the series details from this fragment's own arguments; a missing key is
                // passed on as the string "null".
                bundle.putString("id", this.requireArguments().getString("id").toString())
                bundle.putString("name", this.requireArguments().getString("name").toString())
                bundle.putString("thumb", this.requireArguments().getString("thumb").toString())
                bundle.putString(
                    "description",
                    this.requireArguments().getString("description").toString()
                )
                bundle.putString(
                    "totalVideos",
                    this.requireArguments().getString("totalVideos").toString()
                )
                bundle.putString(
                    "category",
                    this.requireArguments().getString("category").toString()
                )
                bundle.putString(
                    "play_url",
                    this.requireArguments().getString("play_url").toString()
                )
                navController.popBackStack()
                navController.popBackStack()
                navController.popBackStack()
                navController.navigate(
                    R.id.nav_celeb_kseries_videos_list,
                    bundle
                )
            } else if (fromFragment.equals("MyExplore")) {
                val bundle = Bundle()
                // Only one entry is popped on this path, and the uploads screen opens on tab 1.
                bundle.putInt("tabselectionPos", 1) // explore
                navController.apply {
                    popBackStack()
                    navigate(
                        R.id.navigation_myuploads,
                        bundle
                    )
                }
            } else {
                // Any other or empty fromFragment goes to the dashboard through the navigation
                // action.
                navController.navigate(R.id.action_nav_celeb_upload_success_to_celebrityDashboardFragment)
            }


        }

        requireView().findViewById<ImageView>(R.id.back).setOnClickListener {
            // Back always goes to the dashboard, whatever fromFragment holds.
            navController.navigate(R.id.action_nav_celeb_upload_success_to_celebrityDashboardFragment)
        }
    }

}
