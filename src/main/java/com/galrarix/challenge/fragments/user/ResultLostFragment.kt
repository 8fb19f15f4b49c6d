/*
 * Shows a finished challenge's details from values passed in the arguments, and loads that
 * challenge's performer entries into a three-column grid. onViewCreated wires the clicks, copies
 * every argument into fields and starts the fetch. It then fills the header views while the
 * request is still running. Tapping the thumbnail opens the result video with play_url. Tapping a
 * grid entry reaches selectPermormerChallenge through the adapter, which moves that entry to the
 * front and opens a scrolling video list. The fragment passes itself to the adapter in all four
 * listener roles.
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
import com.galrarix.challenge.model.Data
import com.galrarix.challenge.model.GetChallengeResultDetailResponse
import com.galrarix.challenge.model.PerformerChallengesItem
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import java.util.ArrayList

class ResultLostFragment : BaseFragment(),ResultDetailRecyclerAdapter.ClicksChallengeList,
    ResultDetailRecyclerAdapter.SelectedItemListener,
        ResultDetailRecyclerAdapter.UnselectedItemListener,
        ResultDetailRecyclerAdapter.ShowMergeTextListener{
    /**
     * These fields are filled from the arguments in onViewCreated; toString() on a missing
     * argument stores the text "null" rather than failing.
     */
    var challengeName: String = ""
    var celeUsername: String = ""
    var VideoDuration: String = ""
    var thumb_file: String = ""
    var totalPrice: String = ""
    var noOfWinners: String = ""
    @set:JvmName("setId")
    lateinit var id_2: String
    /**
     * Handed to the adapter as is; nothing in this fragment adds to it.
     */
    var arrayListIndex : ArrayList<Int> = ArrayList()
    lateinit var play_url: String
    lateinit var data: ArrayList<Data>
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_result_lost, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listeners are set before play_url is assigned; this works because play_url is only
        // read when the thumbnail is tapped, after this method has finished.
        onClick()
        challengeName = requireArguments().getString("challengeName").toString()
        celeUsername = requireArguments().getString("celeUsername").toString()
        VideoDuration = requireArguments().getString("VideoDuration").toString()
        thumb_file = requireArguments().getString("thumb_file").toString()
        totalPrice = requireArguments().getString("totalPrice").toString()
        noOfWinners = requireArguments().getString("noOfWinners").toString()
        id_2 = requireArguments().getString("id").toString()
        play_url = requireArguments().getString("play_url").toString()
        // The call is asynchronous, so the header views below are filled before the grid arrives.
        callgetChallengeApi(id_2)
        Glide
            .with(requireActivity())
            .load(thumb_file)
            .into(requireView().findViewById<ImageView>(R.id.challenge_vedio_lost))

        requireView().findViewById<TextView>(R.id.txtChallengeName).setText(challengeName)
        requireView().findViewById<TextView>(R.id.tvName).setText(celeUsername)
        // Builds the label from the raw duration argument, e.g. "30" becomes "Video : 30 Sec".
        requireView().findViewById<TextView>(R.id.tvDuraation).setText("Video : " + VideoDuration + " Sec")
        requireView().findViewById<TextView>(R.id.txtTotalPrice).setText("$ " + totalPrice)
        requireView().findViewById<TextView>(R.id.txtTotalNoOfWinners).setText(noOfWinners)



    }

    private fun onClick() {
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            // Returns to the previous destination on the navigation back stack.
            navController!!.popBackStack()
        }
        requireView().findViewById<ImageView>(R.id.challenge_vedio_lost).setOnClickListener {

            val bundle = Bundle()
            bundle.putString("play_url", play_url)
            navController!!.navigate(R.id.nav_result_vedio, bundle)
        }

    }

    /**
     * Fetches the result details for the given id and, on success, installs a fresh grid adapter;
     * if the network is down it only shows the no-internet dialog.
     */
    private fun callgetChallengeApi(id: String) {
        if (!utils!!.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil!!.showDialog(resources.getString(R.string.no_internet))
            return
        }
        progressDialogUtil!!.showProgressDialog(resources.getString(R.string.please_wait))
        BaseApplication.getDefaultContext().apiService.getChallengeResultDetail(id)
            .enqueue(object : ServiceCallback<GetChallengeResultDetailResponse?>() {
                override fun onSuccess(response: GetChallengeResultDetailResponse?) {
                    try {
                        if (response!!.success!!) {
                            // True when a celebrity session is stored; the adapter receives it as
                            // its last argument.
                            var isCelesLogin: Boolean = false
                            if (sessionManager!!.celebData != null) {
                                isCelesLogin = true
                            }
                            val mLayoutManager = GridLayoutManager(requireContext(),
                                3
                            )
                            requireView().findViewById<RecyclerView>(R.id.result_lost_recyclerview).layoutManager = mLayoutManager
                            // The adapter gets the response's own list, cast to ArrayList, so
                            // selectPermormerChallenge later reorders that same list object.
                            requireView().findViewById<RecyclerView>(R.id.result_lost_recyclerview).adapter = ResultDetailRecyclerAdapter(requireContext(),
                                response.data!!.performerChallenges as ArrayList<PerformerChallengesItem>, this@ResultLostFragment, this@ResultLostFragment , this@ResultLostFragment, this@ResultLostFragment, arrayListIndex, isCelesLogin)
                        }


                    } catch (e: java.lang.Exception) {
                        // A null response, a null flag or null data throws before the adapter is
                        // set; the error is only printed and the grid stays empty.
                        e.printStackTrace()
                    } finally {
                        progressDialogUtil!!.hideProgressDialog()
                    }
                }

                // Failures only close the dialog; unlike the success path, no message is shown.
                override fun onFail(error: ServiceError?) {
                    progressDialogUtil!!.hideProgressDialog()
                }
            })
    }

    /**
     * Moves the tapped entry to index 0 and passes the whole list on, e.g. [A, B, C] with C tapped
     * becomes [C, A, B]. The list is changed in place, so the adapter's own data is reordered as
     * well.
     */
    override fun selectPermormerChallenge(
        perfperformerChallenges: PerformerChallengesItem,
        performerChallengesItem: ArrayList<PerformerChallengesItem>
    ) {
        performerChallengesItem.remove(perfperformerChallenges)
        performerChallengesItem.add(0,perfperformerChallenges)
        val bundle = Bundle()
        bundle.putSerializable("performerChallengesItem",  performerChallengesItem)

        navController!!.navigate(R.id.nav_vedio_scroll_list, bundle)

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
