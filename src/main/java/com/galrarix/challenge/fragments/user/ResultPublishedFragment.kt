/*
 * Shows the published result of one challenge. onViewCreated copies the challenge details from the
 * fragment arguments into the string fields, fills the header views, loads a banner ad and
 * requests the result detail by id. When that request succeeds, the performer entries appear in a
 * three-column grid through ResultDetailRecyclerAdapter, with this fragment passed as all four of
 * its listeners. Tapping the thumbnail opens the video screen with play_url. Tapping a performer
 * entry opens a scrolling video list that starts at that entry.
 */
package com.galrarix.challenge.fragments.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.ResultDetailRecyclerAdapter
import com.galrarix.challenge.model.GetChallengeResultDetailResponse
import com.galrarix.challenge.model.PerformerChallengesItem
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class ResultPublishedFragment : BaseFragment(), ResultDetailRecyclerAdapter.ClicksChallengeList,
    ResultDetailRecyclerAdapter.SelectedItemListener, ResultDetailRecyclerAdapter.UnselectedItemListener,
    ResultDetailRecyclerAdapter.ShowMergeTextListener {

    /**
     * These strings stay empty until onViewCreated copies them from the arguments.
     */
    var challengeName: String = ""
    var celeUsername: String = ""
    var VideoDuration: String = ""
    var thumb_file: String = ""
    var totalPrice: String = ""
    var noOfWinners: String = ""
    /**
     * Set in onViewCreated before the thumbnail can be tapped. Reading it any earlier throws an
     * UninitializedPropertyAccessException.
     */
    lateinit var play_url: String
    /**
     * On the JVM, the setter for id_2 is named setId instead of setId_2.
     */
    @set:JvmName("setId")
    lateinit var id_2: String
    /**
     * Passed to the adapter as is. This fragment never adds to it.
     */
    var arrayListIndex = ArrayList<Int>()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_result_published, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onClick finds views through requireView(), so it can run only once the view exists,
        // which is true here and not in onCreateView.
        onClick()

        challengeName = requireArguments().getString("challengeName").toString()
        celeUsername = requireArguments().getString("celeUsername").toString()
        VideoDuration = requireArguments().getString("VideoDuration").toString()
        thumb_file = requireArguments().getString("thumb_file").toString()
        totalPrice = requireArguments().getString("totalPrice").toString()
        noOfWinners = requireArguments().getString("noOfWinners").toString()
        id_2 = requireArguments().getString("id").toString()
        play_url = requireArguments().getString("play_url").toString()

        // The reply arrives later on the callback, so it does not matter that the header views are
        // filled after this call.
        callgetChallengeApi(id_2)

        Glide.with(requireActivity()).load(thumb_file).into(requireView().findViewById<ImageView>(R.id.challenge_vedio_published))
        requireView().findViewById<TextView>(R.id.txtChallengeName).setText(challengeName)
        requireView().findViewById<TextView>(R.id.tvName).setText(celeUsername)
        // For example, a VideoDuration of "30" shows as "Video : 30 Sec".
        requireView().findViewById<TextView>(R.id.tvDuraation).setText("Video : ".plus(VideoDuration).plus(" Sec"))
        requireView().findViewById<TextView>(R.id.txtTotalPrice).setText("$ ".plus(totalPrice))
        requireView().findViewById<TextView>(R.id.txtTotalNoOfWinners).setText(noOfWinners)


        //admob
        val adRequest = AdRequest.Builder().build()
        requireView().findViewById<AdView>(R.id.ad_view).loadAd(adRequest)


    }

    private fun onClick() {
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener() {
            navController.popBackStack()

        }

        requireView().findViewById<ImageView>(R.id.challenge_vedio_published).setOnClickListener() {
            val bundle = Bundle()
                bundle.putString("play_url", play_url)
                navController.navigate(R.id.nav_result_vedio, bundle)

        }
    }

    private fun callgetChallengeApi(challenge_id: String) {
        // Without a network, no request is sent and only the no-internet dialog is shown.
        if (utils.isNetworkStatusAvialable(requireActivity())) {
            progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
            BaseApplication.getDefaultContext().getApiService()
                .getChallengeResultDetail(challenge_id).enqueue(
                    object : ServiceCallback<GetChallengeResultDetailResponse>() {
                        override fun onFail(error: ServiceError?) {
                            // A failed call only hides the progress dialog, so the grid stays
                            // empty.
                            progressDialogUtil.hideProgressDialog()
                        }

                        override fun onSuccess(response: GetChallengeResultDetailResponse?) {
                            // Any exception here is printed and dropped, including one thrown by
                            // !! on a null response, success flag or data, or by the cast below.
                            // The finally block hides the dialog whichever way this ends.
                            try {
                                if (response!!.success!!) {
                                    val isUser =
                                        sessionManager.celebData != null
                                    val layoutManager =
                                        GridLayoutManager(requireContext(), 3);
                                    requireView().findViewById<RecyclerView>(R.id.result_published_recyclerview).layoutManager =
                                        layoutManager
                                    val adapter = ResultDetailRecyclerAdapter(
                                        requireContext(),
                                        response.data!!.performerChallenges as ArrayList<PerformerChallengesItem>,
                                        this@ResultPublishedFragment,
                                        this@ResultPublishedFragment,
                                        this@ResultPublishedFragment,
                                        this@ResultPublishedFragment,
                                        arrayListIndex, isUser
                                    )
                                    requireView().findViewById<RecyclerView>(R.id.result_published_recyclerview).adapter =
                                        adapter


                                }

                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            } finally {
                                progressDialogUtil.hideProgressDialog()

                            }
                        }
                    })
        } else {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
        }
    }

    /**
     * Changes the list it receives so that the tapped item comes first and the others keep their
     * order. For example, [A, B, C] with C tapped becomes [C, A, B]. remove uses equals and drops
     * the first matching item.
     */
    override fun selectPermormerChallenge(
        perfperformerChallenges: PerformerChallengesItem,
        performerChallengesItem: ArrayList<PerformerChallengesItem>
    ) {
        performerChallengesItem.remove(perfperformerChallenges)
        performerChallengesItem.add(0, perfperformerChallenges)
        var bundle = Bundle()
        // ArrayList is Serializable, but saving the bundle also needs each PerformerChallengesItem
        // to be serializable.
        bundle.putSerializable("performerChallengesItem", performerChallengesItem)
        navController.navigate(R.id.nav_vedio_scroll_list, bundle)

    }

    override fun selectedItemIndex(position: Int) {
        TODO("Not yet implemented")
    }

    override fun unSelectedItemIndex(position: Int) {
        TODO("Not yet implemented")
    }

    override fun showMergeText() {
        TODO("Not yet implemented")
    }
}
