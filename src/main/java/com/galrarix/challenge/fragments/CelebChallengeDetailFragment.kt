/*
 * Fetches one challenge behind a progress dialog and fills the views when it arrives. For an
 * active challenge it also wires the beat button to navigate to the challenge screen. The
 * companion's beatBundle turns the fetched DataResult into string-keyed arguments, and this
 * fragment adds the list position it was given. A failure closes the dialog and shows the server's
 * message; offline, nothing is requested.
 */
package com.galrarix.challenge.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.model.DataResult
import com.galrarix.challenge.model.GetChallengeResultDetailResponse
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError

/**
 * A challenge's details, loaded by its id or share hash (argument "id"): its name, celebrity,
 * description, prize and dates. An active challenge can be beaten from here, which opens the
 * challenge screen with its video.
 */
class CelebChallengeDetailFragment : BaseFragment() {

    companion object {
        /** The arguments the challenge screen (BeatChallengeFragment) shows and plays. */
        fun beatBundle(challenge: DataResult): Bundle = Bundle().apply {
            putString("id", challenge.id.toString())
            putString("videoUrl", challenge.playUrl)
            putString("videoThumb", challenge.thumbnailFile)
            putString("name", challenge.name)
            putString("userName", challenge.user?.username)
            putString("prize", challenge.prize.toString())
            putString("videoUrlHash", challenge.videoUrlHash)
            putString("viewCount", challenge.viewCount.toString())
            putString("shareCount", challenge.shareCount.toString())
            putString("VideoDuration", challenge.videoDuration.toString())
            putString("createdAt", challenge.createdAt)
            putInt("likes", challenge.likes ?: 0)
            putBoolean("isLiked", challenge.isLiked == true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_celeb_challenge_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.imgBack).setOnClickListener { requireActivity().onBackPressed() }
        getChallenge(requireArguments().getString("id").toString())
    }

    private fun getChallenge(id: String) {
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        // Both callbacks hide this dialog, so it never outlives the request.
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().apiService.getChallengeResultDetail(id)
            .enqueue(object : ServiceCallback<GetChallengeResultDetailResponse>() {
                override fun onSuccess(response: GetChallengeResultDetailResponse) {
                    progressDialogUtil.hideProgressDialog()
                    // A response without data leaves the layout as inflated, with the dialog
                    // already closed.
                    val challenge = response.data ?: return
                    val view = view ?: return
                    Glide.with(requireActivity()).load(challenge.thumbnailFile)
                        .placeholder(R.drawable.dummy_face_off).into(view.findViewById(R.id.imgThumb))
                    view.findViewById<TextView>(R.id.tvHash).text = "#" + challenge.name
                    view.findViewById<TextView>(R.id.tvName).text = "By " + challenge.user?.username
                    view.findViewById<TextView>(R.id.tvDescription).text = challenge.description
                    view.findViewById<TextView>(R.id.tvPrize).text = "$" + challenge.prize
                    view.findViewById<TextView>(R.id.tvStatus).text = challenge.status
                    // Keeps only the text before the first "T" of each timestamp, so a date-time
                    // value shows as its date part; a value with no T is shown whole.
                    view.findViewById<TextView>(R.id.tvDate).text =
                        challenge.challengeExecutionTime.toString().split("T")[0] + " - " +
                                challenge.challengeEndDate.toString().split("T")[0]
                    val beat = view.findViewById<TextView>(R.id.tvBeat)
                    // The beat button appears only for the exact status "Active", the same string
                    // ActiveChallengeFragment filters by.
                    beat.visibility = if (challenge.status == "Active") View.VISIBLE else View.GONE
                    beat.setOnClickListener {
                        val bundle = beatBundle(challenge)
                        // getInt returns 0 when this screen was opened without a position.
                        bundle.putInt("position", requireArguments().getInt("position"))
                        navController.navigate(R.id.navigation_challenge_detail, bundle)
                    }
                }

                override fun onFail(error: ServiceError) {
                    progressDialogUtil.hideProgressDialog()
                    dialogUtil.showDialog(error.message)
                }
            })
    }
}
