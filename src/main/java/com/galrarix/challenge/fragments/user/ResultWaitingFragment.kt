/*
 * Shows a challenge whose results are not out yet, built entirely from navigation arguments:
 * thumbnail, name, celebrity, duration and a waiting message. The thumbnail also opens the video
 * screen.
 */
package com.galrarix.challenge.fragments.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import java.util.concurrent.TimeUnit

/**
 * A challenge without results yet: still running ("isCommingSoon" false), or ended with its
 * winners not announced ("isCommingSoon" true). Like the other result screens, the thumbnail
 * plays the challenge's video.
 */
class ResultWaitingFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_result_waiting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept for the click listener, which reads play_url only when the thumbnail is tapped.
        val args = requireArguments()
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            navController.popBackStack()
        }
        requireView().findViewById<ImageView>(R.id.challenge_vedio_waiting).setOnClickListener {
            val bundle = Bundle()
            // Forwards the URL as received, and this screen never loads it itself.
            bundle.putString("play_url", args.getString("play_url"))
            navController.navigate(R.id.nav_result_vedio, bundle)
        }
        // Glide loads the thumbnail into the same image that handles the tap.
        Glide.with(requireActivity()).load(args.getString("thumb_file"))
            .into(requireView().findViewById<ImageView>(R.id.challenge_vedio_waiting))
        requireView().findViewById<TextView>(R.id.txtChallengeName).text = args.getString("challengeName")
        requireView().findViewById<TextView>(R.id.tvName).text = args.getString("celeUsername")
        // For example, VideoDuration "30" shows "Video : 30 Sec".
        requireView().findViewById<TextView>(R.id.tvDuraation).text = "Video : " + args.getString("VideoDuration") + " Sec"
        // A missing isCommingSoon reads false, which gives the countdown text. toHours truncates,
        // so 5,400,000 ms left (an hour and a half) shows 1 h.
        requireView().findViewById<TextView>(R.id.txtWaiting).text =
            if (args.getBoolean("isCommingSoon")) "The challenge has ended. Results coming soon."
            else "The challenge ends in " + TimeUnit.MILLISECONDS.toHours(utils.getRemainingMilliSecFromDate(args.getString("endTime").toString())) + " h. Results after it ends."
    }
}
