/*
 * Shows a list of challenge results where each row is either a challenge card or a banner ad, and
 * sends a tapped card to one of four result screens. onBindViewHolder fills the card from the Data
 * item at the position. It hides the card and loads an ad instead when the id is -1 or 0. The
 * click listener picks the destination from the end date check, the winners list and the
 * challengePerformers list, then passes the item's fields in a Bundle. The list is fed through
 * add, addAll or addAllPass, and each of them refreshes the whole list.
 */
package com.galrarix.challenge.adapter

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galrarix.challenge.R
import com.galrarix.challenge.model.Data
import com.galrarix.challenge.utils.SessionManager
import com.galrarix.challenge.utils.UtilsClass
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.makeramen.roundedimageview.RoundedImageView

/**
 * userId is the logged in user's id as text; it must be blank or parse as an Int, since the click
 * handling calls toInt on it whenever it is not blank.
 */
class ResultAdapter(private val requireActivity: FragmentActivity,
                    private var response: ArrayList<Data>,
                    private val userId:String)
    : RecyclerView.Adapter<ResultAdapter.ViewHolder>() {
    lateinit var sessionManager: SessionManager

    /**
     * Each call builds a new SessionManager and replaces the field; the row is inflated with
     * attachToRoot false so the RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        sessionManager = SessionManager(requireActivity)
        return ViewHolder(
            LayoutInflater
                .from(requireActivity)
                .inflate(
                    R.layout.adapter_result_list,
                    parent, false
                )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The listener reads response at the position given to this bind, and does so when the row
        // is tapped, not when it is bound.
        holder.itemView.setOnClickListener {
            val navController: NavController =
                Navigation.findNavController(requireActivity, R.id.nav_host_fragment)
            Log.e("fd","ssss : response[position].challenge_end_date : ${response[position].challenge_end_date}")
            // true leads to one of the three result screens below, false to the waiting screen
            // with isCommingSoon false.
            val timeOutDated = UtilsClass(requireActivity).isTimeOutDated(response[position].challenge_end_date)
            if (timeOutDated) {

                // Only a non null but empty winners list counts as waiting; a null winners list
                // skips this branch and, for a performer, ends on the lost screen because the
                // contains check below then gives null rather than true.
                if(response[position].winners != null && response[position].winners?.size==0 ){
                    Log.e("Clicked","screen_resultwaiting")
                    // the challenge has ended but no winners are announced yet
                    val bundle = Bundle()
                    bundle.putString("challengeName",response[position].name)
                    bundle.putString("celeUsername",response[position].user.username)
                    bundle.putString("VideoDuration",response[position].videoDuration.toString())
                    bundle.putString("endTime",response[position].challenge_end_date)
                    bundle.putString("thumb_file",response[position].thumbnail_file)
                    bundle.putString("id",response[position].id.toString())
                    bundle.putString("play_url",response[position].play_url)
                    bundle.putBoolean("isCommingSoon", true)
                    navController.navigate(R.id.nav_result_waiting, bundle)

                }else if(userId.isNotBlank() && response[position].challengePerformers.contains(userId.toInt())){
                    //if the current user has performed in this challenge
                    if(userId.isNotBlank() && response[position].winners?.contains(userId.toInt()) == true){
                        // Reached only when userId is not blank and appears in both
                        // challengePerformers and winners.
                        Log.e("Clicked","screen_resultwin")

                        // if current user is in the winnerlist

                        val bundle = Bundle()
                        bundle.putString("challengeName",response[position].name)
                        bundle.putString("celeUsername",response[position].user.username)
                        bundle.putString("VideoDuration",response[position].videoDuration.toString())
                        bundle.putString("thumb_file",response[position].thumbnail_file)
                        bundle.putString("totalPrice",response[position].prize.toString())
                        // winners?.size.toString() gives the text null when winners is null, so
                        // the screen can get null here instead of a count; with three winners it
                        // gets 3.
                        bundle.putString("noOfWinners",response[position].winners?.size.toString())
                        bundle.putString("id",response[position].id.toString())
                        bundle.putString("play_url",response[position].play_url)
                        navController.navigate(R.id.nav_resutl_win, bundle)

                    } else {
                        // if the current user is not the winner of the challenge
                        Log.e("Clicked","screen_resultlost")

                        // Same keys as the win bundle, only the destination differs.
                        val bundle = Bundle()
                        bundle.putString("challengeName",response[position].name)
                        bundle.putString("celeUsername",response[position].user.username)
                        bundle.putString("VideoDuration",response[position].videoDuration.toString())
                        bundle.putString("thumb_file",response[position].thumbnail_file)
                        bundle.putString("totalPrice",response[position].prize.toString())
                        bundle.putString("noOfWinners",response[position].winners?.size.toString())
                        bundle.putString("id",response[position].id.toString())
                        bundle.putString("play_url",response[position].play_url)
                        navController.navigate(R.id.nav_resutl_lost, bundle)

                    }
                } else {
                    // in this case
                    //1. the user has not performed in this challenge
                    //2. the user is not logged in
                    Log.e("Clicked","screen_resultpublish")

                    // Reached by guests and by users not in challengePerformers; this bundle
                    // carries the prize and winner count but no endTime.
                    val bundle = Bundle()
                    bundle.putString("challengeName", response[position].name)
                    bundle.putString("celeUsername", response[position].user.username)
                    bundle.putString("VideoDuration", response[position].videoDuration.toString())
                    bundle.putString("thumb_file", response[position].thumbnail_file)
                    bundle.putString("totalPrice", response[position].prize.toString())
                    bundle.putString("noOfWinners", response[position].winners?.size.toString())
                    bundle.putString("id",response[position].id.toString())
                    bundle.putString("play_url",response[position].play_url)
                    navController.navigate(R.id.nav_result_published, bundle)
                }
            } else {
                // the challenge is still running
                val bundle = Bundle()
                // Same keys as the waiting bundle above; only isCommingSoon differs, false here
                // against true there, so one destination receives both cases.
                bundle.putString("challengeName", response[position].name)
                bundle.putString("celeUsername", response[position].user.username)
                bundle.putString("VideoDuration", response[position].videoDuration.toString())
                bundle.putString("endTime", response[position].challenge_end_date)
                bundle.putString("thumb_file", response[position].thumbnail_file)
                bundle.putString("id",response[position].id.toString())
                bundle.putString("play_url",response[position].play_url)
                bundle.putBoolean("isCommingSoon", false)
                navController.navigate(R.id.nav_result_waiting, bundle)
            }

        }

        // The card and the ad view live in every row, so both visibilities are set on each bind; a
        // recycled holder that showed an ad gets it hidden again here.
        if(response[position].id != -1 && response[position].id != 0){
            holder.cardItemView.visibility = View.VISIBLE
            holder.ad_view.visibility = View.GONE
            if (response[position].user !=null){
                holder.tvCelName.text = response[position].user.username
            }
            holder.tvChallengeName.text = response[position].name
            val prize = response[position].prize.toString()

            holder.tvRewards.text = prize


            // Glide is tied to the activity, so the thumbnail load follows the activity's
            // lifecycle.
            Glide.with(requireActivity).load(response[position].thumbnail_file)
                .into(holder.imgUser)



        }else{
            // items with id -1 or 0 are ad placeholders
            holder.cardItemView.visibility = View.GONE
            holder.ad_view.visibility = View.VISIBLE
            // A new default AdRequest is built and loaded on every bind of an ad row, including
            // rebinds of the same row.
            val adRequest: AdRequest = AdRequest.Builder().build()

            holder.ad_view.loadAd(adRequest)
        }



    }

    override fun getItemCount(): Int {
        return response.size
    }

    /**
     * appends the item when it is not null and refreshes the list
     */
    fun add(data: Data?) {
        // Only the add is guarded; notifyDataSetChanged runs for null input too and refreshes the
        // unchanged list.
        if(data!=null)
        response.add(data)
        notifyDataSetChanged()
    }

    /**
     * appends every item of the given list
     */
    fun addAll(response: ArrayList<Data>) {
        // Each item goes through add, so a list of n items triggers n full refreshes; the
        // parameter shadows the field, but add appends to the field.
        for (data in response) {
            add(data)
        }
    }

    /**
     * replaces the whole list and refreshes it
     */
    fun addAllPass(response: ArrayList<Data>) {
      // The list is kept by reference, so later add calls append to the caller's list.
      this.response = response
        notifyDataSetChanged()
    }

    /**
     * Views are looked up once per inflated row and reused on each bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgUser: RoundedImageView= itemView.findViewById(R.id.imgUser)
        val tvChallengeName: TextView = itemView.findViewById(R.id.tvChallengeName)
        val tvCelName: TextView = itemView.findViewById(R.id.tvCelName)
        val tvRewards: TextView= itemView.findViewById(R.id.tvRewards)
        val cardItemView: CardView= itemView.findViewById(R.id.cardItemView)
        val ad_view: AdView= itemView.findViewById(R.id.ad_view)

    }
}
