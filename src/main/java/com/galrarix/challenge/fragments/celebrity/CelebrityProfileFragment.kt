/*
 * Shows one celebrity's profile, keyed by the celebrityId argument. onViewCreated hosts the
 * K-series and explore lists as child fragments, then starts two independent requests: getProfile
 * fills the name and picture, and getFollowers fills the count, the list and the follow button.
 * The following flag that getFollowers sets decides whether follow() sends the follow or the
 * unfollow call. A successful toggle reruns getFollowers, and guests are sent to sign in instead.
 */
package com.galrarix.challenge.fragments.celebrity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.FollowersListAdapter
import com.galrarix.challenge.fragments.k_series_performer.KSeriesPerformerClebDetails
import com.galrarix.challenge.fragments.user.ExploreVideosFragmentForId
import com.galrarix.challenge.model.CelebrityFollowModel
import com.galrarix.challenge.model.celebrity.CelebrityById.CelebrityById
import com.galrarix.challenge.model.celebrity.FollowersListResponse
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError

/**
 * A celebrity's profile, opened with "celebrityId": name and picture, the followers with a follow
 * button, the celebrity's K-series and explore videos below. A guest who taps follow is sent to sign in.
 */
class CelebrityProfileFragment : BaseFragment() {
    /**
     * Set from the arguments in onViewCreated before any request uses it.
     */
    lateinit var celebrityId: String
    /**
     * Stays false until the first followers response arrives, so a tap before then always sends a
     * follow request.
     */
    var following = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_celebrity_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        celebrityId = requireArguments().getString("celebrityId").toString()
        // The child manager restores its fragments when the view is rebuilt, so this guard keeps
        // them from being replaced by new instances. Both containers are filled in one
        // transaction, so checking exploreContainer alone covers both.
        if (childFragmentManager.findFragmentById(R.id.exploreContainer) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.exploreContainer, ExploreVideosFragmentForId(celebrityId))
                .replace(R.id.kseriesContainer, KSeriesPerformerClebDetails(celebrityId)).commit()
        }
        requireView().findViewById<RecyclerView>(R.id.rcvFollowers).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        requireView().findViewById<Button>(R.id.btnFollow).setOnClickListener {
            // A guest has no userData, so tapping follow goes to the sign-in redirect instead of
            // calling follow().
            if (sessionManager.userData == null) {
                navController.navigate(R.id.nav_login_redirect_frag)
            } else {
                follow()
            }
        }
        getProfile()
        getFollowers()
    }

    /** The signed-in user's token, else the guest's. */
    private fun token(): String {
        return strTokenPrefix + (sessionManager.userData?.token ?: sessionManager.guestData?.token)
    }

    private fun getProfile() {
        // Both requests go through token(), so a guest can still view the profile and the
        // followers.
        BaseApplication.getDefaultContext().apiService.getCelebrity(token(), celebrityId)
            .enqueue(object : ServiceCallback<CelebrityById>() {
                override fun onSuccess(response: CelebrityById?) {
                    // Drops a response that arrives after the view is destroyed, since requireView
                    // would throw then. success must be exactly true.
                    if (response?.success != true || view == null) return
                    requireView().findViewById<TextView>(R.id.tvCelebName).text = response.data.username
                    Glide.with(requireActivity()).load(response.data.profile_url)
                        .placeholder(R.drawable.placeholderprofile)
                        .into(requireView().findViewById<ImageView>(R.id.imgCelebrity))
                }

                override fun onFail(error: ServiceError?) {
                }
            })
    }

    private fun getFollowers() {
        BaseApplication.getDefaultContext().apiService.getFollowerList(token(), "application/json", celebrityId)
            .enqueue(object : ServiceCallback<FollowersListResponse>() {
                override fun onSuccess(response: FollowersListResponse?) {
                    if (response?.success != true || view == null) return
                    val followers = response.data ?: listOf()
                    // True when the signed-in user's id is among the followers' ids. For example,
                    // ids 4 and 9 with signed-in id 9 give true and the label Unfollow.
                    following = followers.any { it.user.id == sessionManager.userData?.id }
                    // The count is the length of the returned list, so 12 rows show "12
                    // Followers".
                    requireView().findViewById<TextView>(R.id.tvFollowers).text = "${followers.size} Followers"
                    requireView().findViewById<Button>(R.id.btnFollow).text = if (following) "Unfollow" else "Follow"
                    requireView().findViewById<RecyclerView>(R.id.rcvFollowers).adapter =
                        FollowersListAdapter(requireActivity(), followers)
                }

                override fun onFail(error: ServiceError?) {
                }
            })
    }

    private fun follow() {
        val map = HashMap<String, String>()
        map["celebrityId"] = celebrityId
        val api = BaseApplication.getDefaultContext().apiService
        // The call follows the current flag: true unfollows and false follows, and both send the
        // same celebrityId map.
        val call = if (following) api.removeFollowCelebrity(token(), map) else api.followCelebrity(token(), map)
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        call.enqueue(object : ServiceCallback<CelebrityFollowModel>() {
            override fun onSuccess(response: CelebrityFollowModel?) {
                progressDialogUtil.hideProgressDialog()
                // Success reloads the followers instead of flipping following locally, so the
                // flag, the count and the label all match the server. When success is not true,
                // the response's data is shown as the message.
                if (response?.success == true) getFollowers() else dialogUtil.showDialog(response?.data)
            }

            override fun onFail(error: ServiceError?) {
                progressDialogUtil.hideProgressDialog()
                dialogUtil.showDialog(error?.message)
            }
        })
    }
}
