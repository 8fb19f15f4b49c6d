/*
 * Fills each row of a challenge list from a list of Data, showing the name as a hashtag, the view
 * count, the prize, an animated GIF, the time since creation and the author. Rows whose status is
 * "Upcoming" also show a status label and a date, hide the more-options area, and on tap always
 * open the celeb challenge detail. Other rows hide the status views and, on tap, open a detail
 * screen picked by the `from` string given at construction. add and addAll append to the same list
 * the adapter binds from and redraw the whole list each time.
 */
package com.galrarix.challenge.adapter

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.galrarix.challenge.R
import com.galrarix.challenge.model.Data
import com.galrarix.challenge.utils.UtilsClass
import com.felipecsl.gifimageview.library.GifImageView

class CelebrityChallengeAdapter(
    private var requireActivity: FragmentActivity,
    private var from: String,
    private var response: ArrayList<Data>
) :
    RecyclerView.Adapter<CelebrityChallengeAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CelebrityChallengeAdapter.ViewHolder {
        val view =
            LayoutInflater.from(requireActivity).inflate(R.layout.row_challenge, parent, false)
        return ViewHolder(view)
    }
    override fun onBindViewHolder(
        holder: CelebrityChallengeAdapter.ViewHolder,
        position: Int
    ) {
        Log.e("Status", "ST"  + response[position].status)
        // The name gets a "#" prefix and the prize a "$" prefix, so a name "dance" with prize 50
        // shows "#dance" and "$50".
        holder.tvHash.text = "#" + response[position].name
        holder.tvView.text = response[position].viewCount.toString()
        Log.e("ViewCount", ">>>>" + response[position].viewCount)

        holder.tvPrize.text = "$" + response[position].prize.toString()

        // gif_file is loaded as an animated GIF into the row's GifImageView, and dummy_face_off
        // shows until it arrives.
        Glide.with(requireActivity)
            .asGif()
            .load(response[position].gif_file)
            .placeholder(R.drawable.dummy_face_off)
            .into(holder.imgChallenge)

        // Any exception from getAgoTime is only printed, and a null createdAt skips the call; in
        // both cases tvTime keeps the text from the holder's earlier bind.
        try {
            if (response[position].createdAt != null) {
                holder.tvTime.text =
                    UtilsClass(requireActivity).getAgoTime(response[position].createdAt)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

      // With no user, tvName is not cleared and keeps its earlier text.
      if (response[position].user != null) {
            holder.tvName.text = "By " + response[position].user!!.username
        }

// The comparison is exact and case-sensitive, so "upcoming" falls into the else branch.
if (response[position].status == "Upcoming") {
    holder.tvStatus.visibility = View.VISIBLE
    holder.tvStatusDate.visibility = View.VISIBLE
    holder.moreOption.visibility = View.INVISIBLE

    // If the text holds no "T", split returns a single element, so dateString is the whole text.
    val dateTimeString: String = (response[position].challenge_execution_time).toString()

// Split the date string at the "T" character to get the date part
    val splitArray = dateTimeString.split("T")

// Take the first part, which is the date
    val dateString = splitArray[0]

    holder.tvStatus.text = "Upcoming"
    holder.tvStatusDate.text = dateString

    // For Upcoming rows, both "challenge" and "celeb" open the celeb challenge detail, with the id
    // passed as a string under the key "id".
    holder.itemView.setOnClickListener {
        val navController =
            Navigation.findNavController(requireActivity, R.id.nav_host_fragment)

        if (from == "challenge") {
            val bundle = Bundle()
            bundle.putString("id", response[position].id.toString())
            navController.navigate(R.id.navigation_celeb_challenge_detail, bundle)
        }
        if (from.equals("celeb")) {
            val bundle = Bundle()
            bundle.putString("id", response[position].id.toString())
            navController.navigate(R.id.navigation_celeb_challenge_detail, bundle)
        }


    }



    // Returning here keeps the general click listener below from replacing the Upcoming one.
    return
} else {
    // Visibility is set explicitly on both branches because it persists on the holder from an
    // earlier bind.
    holder.tvStatus.visibility = View.INVISIBLE
    holder.tvStatusDate.visibility = View.INVISIBLE
    holder.moreOption.visibility = View.VISIBLE

}

        // This runs for every row except Upcoming ones. A `from` other than "challenge" or "celeb" makes a tap do
        // nothing.
        holder.itemView.setOnClickListener {
            val navController =
                Navigation.findNavController(requireActivity, R.id.nav_host_fragment)

            // Unlike the Upcoming branch, "challenge" here opens navigation_challenge_detail.
            if (from == "challenge") {
                val bundle = Bundle()
                bundle.putString("id", response[position].id.toString())
                navController.navigate(R.id.navigation_challenge_detail, bundle)
            }
            if (from.equals("celeb")) {
                val bundle = Bundle()
                bundle.putString("id", response[position].id.toString())
                navController.navigate(R.id.navigation_celeb_challenge_detail, bundle)
            }


        }

    }
    override fun getItemCount(): Int {
        Log.e("fd", "Resss : " + response.size)
        return response.size
    }

    /**
     * Converts density-independent pixels to pixels; with density 2.0, 8dp gives 16px.
     */
    private fun pxFromDp(dp: Float, context: Context): Float {
        return dp * context.resources.displayMetrics.density
    }


    /**
     * A null item is skipped, but notifyDataSetChanged still runs and redraws every row.
     */
    fun add(data: Data?) {
        data?.let { response.add(it) }
        notifyDataSetChanged()
    }
    /**
     * The parameter shadows the field, so the loop reads the incoming list; each item goes through
     * add, which redraws once per item.
     */
    fun addAll(response: ArrayList<Data>) {
        for (result in response) {
            add(result)
        }
    }


    /**
     * Each view is looked up once, when the holder is created, and reused on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgChallenge = itemView.findViewById<GifImageView>(R.id.imgChallenge)
        val tvHash = itemView.findViewById<TextView>(R.id.tvHash)
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val tvPrize = itemView.findViewById<TextView>(R.id.tvPrize)
        val tvView = itemView.findViewById<TextView>(R.id.tvView)
        val tvTime = itemView.findViewById<TextView>(R.id.tvTime)
        val tvStatus = itemView.findViewById<TextView>(R.id.tv_status)
        val moreOption = itemView.findViewById<LinearLayout>(R.id.linearMore)
        val tvStatusDate = itemView.findViewById<TextView>(R.id.tv_status_date)
        val relativeItemView = itemView.findViewById<RelativeLayout>(R.id.relativeItemView)

    }
/**
 * Together with getItemId, this ties each row's stable id to its index rather than to its Data.
 */
init {
    setHasStableIds(true)
}
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every position gets its own view type, so a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
