/*
 * Shows the result of one finished challenge: it reads the challenge's details from the fragment
 * arguments into the header views and loads the thumbnail with Glide, then fetches the result
 * detail by id and fills a three-column grid of performer entries. The arguments must be read
 * before the fetch, because the request uses the id they supply. When the adapter reports a chosen
 * entry, the list is reordered and passed to the scroll list screen. Tapping the thumbnail opens
 * the video screen with the stored play URL.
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

/**
 * Implements the adapter's listener interfaces so the adapter can call back into this fragment,
 * which is why it is passed four times when the adapter is built.
 */
class ResultWinFragment : BaseFragment(), ResultDetailRecyclerAdapter.ClicksChallengeList,ResultDetailRecyclerAdapter.SelectedItemListener,ResultDetailRecyclerAdapter.UnselectedItemListener,ResultDetailRecyclerAdapter.ShowMergeTextListener{


    var challengeName: String =""
    var celeUsername: String =""
    var VideoDuration: String =""
    var thumb_file: String =""
    var totalPrice: String =""
    var noOfWinners: String =""
    /**
     * Java sees this setter under the name setId. The value is the challenge id from the
     * arguments, and it is sent to the result detail request.
     */
    @set:JvmName("setId")
    lateinit var id_2: String
    lateinit var play_url: String
    /**
     * Created empty and handed to the adapter each time the grid is built, so every adapter gets
     * this same list instance.
     */
    var arrayListIndex = ArrayList<Int>()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_result_win, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listeners are attached before play_url is assigned. This works because the thumbnail
        // listener reads play_url only when tapped, after this method has finished.
        onClick()

        challengeName  = requireArguments().getString("challengeName").toString()
        celeUsername  = requireArguments().getString("celeUsername").toString()
        VideoDuration  = requireArguments().getString("VideoDuration").toString()
        thumb_file  = requireArguments().getString("thumb_file").toString()
        totalPrice  = requireArguments().getString("totalPrice").toString()
        noOfWinners  = requireArguments().getString("noOfWinners").toString()
        id_2  = requireArguments().getString("id").toString()
        play_url  = requireArguments().getString("play_url").toString()


        callgetChallengeApi(id_2)

        Glide.with(requireActivity())
            .load(thumb_file)
            .into(requireView().findViewById<ImageView>(R.id.challenge_vedio_win))

        requireView().findViewById<TextView>(R.id.txtChallengeName).text = challengeName
        requireView().findViewById<TextView>(R.id.tvName).text = celeUsername
        // Example: a duration of 30 shows as "Video : 30 Sec", and a price of 50 shows as "$ 50".
        requireView().findViewById<TextView>(R.id.tvDuraation).text = "Video : "+VideoDuration+" Sec"
        requireView().findViewById<TextView>(R.id.txtTotalPrice).text = "$ "+totalPrice
        requireView().findViewById<TextView>(R.id.txtTotalNoOfWinners).text = noOfWinners

    }

    private fun onClick() {
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener{
            navController.popBackStack()
        }
        requireView().findViewById<ImageView>(R.id.challenge_vedio_win).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("play_url",play_url)
            navController.navigate(R.id.nav_result_vedio,bundle)
        }
    }


    private fun callgetChallengeApi(id: String) {
        // With no network, a dialog is shown and neither the request nor the progress dialog is
        // started.
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        val apiService = BaseApplication.getDefaultContext().apiService
        apiService!!.getChallengeResultDetail(id)
            .enqueue(object :
                ServiceCallback<GetChallengeResultDetailResponse>() {
                // On failure only the progress dialog is hidden, so the grid stays empty and no
                // message is shown.
                override fun onFail(error: ServiceError?) {
                    progressDialogUtil.hideProgressDialog()
                }

                override fun onSuccess(response: GetChallengeResultDetailResponse?) {
                    try {
                        // Any !! on a null field or a failed cast below throws into the catch,
                        // which only logs it. When success is false, nothing is built.
                        if (response!!.success!!) {

                            // True when the session holds celebrity data, and passed to the
                            // adapter as its last argument.
                            val celeb = sessionManager.celebData != null

                            val manager = GridLayoutManager(requireContext(), 3)
                            requireView().findViewById<RecyclerView>(R.id.result_win_recyclerview).layoutManager = manager
                            val adapter = ResultDetailRecyclerAdapter(requireContext(), response.data!!.performerChallenges as ArrayList<PerformerChallengesItem>,this@ResultWinFragment,this@ResultWinFragment,this@ResultWinFragment,this@ResultWinFragment, arrayListIndex, celeb)
                            requireView().findViewById<RecyclerView>(R.id.result_win_recyclerview).adapter = adapter


                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // Runs on every outcome of onSuccess, so the progress dialog shown before
                        // the request is always hidden.
                        progressDialogUtil.hideProgressDialog()
                    }
                }
            })
    }

    override fun selectPermormerChallenge(
        perfperformerChallenges: PerformerChallengesItem,
        performerChallengesItem: ArrayList<PerformerChallengesItem>
    ) {
        // This changes the adapter's list in place, moving the tapped item to index 0 so the next
        // screen receives it first.
        performerChallengesItem.remove(perfperformerChallenges)
        // Example: with [A, B, C] and C chosen, the list becomes [C, A, B]. If the item was not in
        // the list, remove does nothing and the list grows by one.
        performerChallengesItem.add(0, perfperformerChallenges)
        val bundle = Bundle()
        // The whole reordered list goes into the bundle as a Serializable under the key
        // performerChallengesItem.
        bundle.putSerializable("performerChallengesItem",performerChallengesItem)
        navController.navigate(R.id.nav_vedio_scroll_list,bundle)
    }

    override fun selectedItemIndex(selectedIndex: Int) {
        TODO("Not yet implemented")
    }

    override fun unSelectedItemIndex(unselectedIndex: Int) {
        TODO("Not yet implemented")
    }

    override fun showMergeText() {
        TODO("Not yet implemented")
    }

}
