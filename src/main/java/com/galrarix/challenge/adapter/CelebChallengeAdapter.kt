/*
 * Renders challenge rows with hashtag name, view count, prize, an animated GIF, the age of the
 * item, the author and a status, and turns a tap into navigation through the activity's
 * nav_host_fragment controller, passing the item id as a string under "id". The status string sets
 * both the layout and the target: "Upcoming" shows the status label and date and hides the
 * more-options area, and "Upcoming" or "Completed" rows open navigation_celeb_challenge_detail.
 * Any other status shows more options and opens navigation_challenge_detail when from is
 * "challenge", or the celeb detail when from is "celeb". add and addAll append items, and both
 * item ids and view types equal the position.
 */
package com.galrarix.challenge.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.navigation.Navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galrarix.challenge.R
import com.galrarix.challenge.model.Data
import com.galrarix.challenge.utils.UtilsClass
import com.felipecsl.gifimageview.library.GifImageView

class CelebChallengeAdapter(
    private val requireActivity: FragmentActivity, private val from : String, private var response: ArrayList<Data>
) : RecyclerView.Adapter<CelebChallengeAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(requireActivity)
            .inflate(R.layout.row_challenge, parent, false)
        return ViewHolder(itemView)
    }


    /**
     * Stable ids are on, but getItemId returns the position, so an id follows a slot in the list
     * rather than a particular item.
     */
    init {
        setHasStableIds(true)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Log.e("Status","ST"+response[position].status)
        holder.tvHash.text = "#" + response[position].name
        holder.tvView.text = response[position].viewCount.toString()
        Log.e("ViewCount", ">>>>" + response[position].viewCount)
        holder.tvPrize.text = "$" + response[position].prize
        Glide.with(requireActivity).asGif().load(response[position].gif_file).placeholder(
            R.drawable.dummy_face_off).into(holder.imgChallenge)

        try {
            // The age text is set only when createdAt exists, and any exception from getAgoTime is
            // printed while the old text stays in place.
            if (response[position].createdAt != null) {
                holder.tvTime.text = UtilsClass(requireActivity).getAgoTime(response[position].createdAt)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The author line is written only when a user is attached to the item.
        if (response[position].user != null) {
            holder.tvName.text = "By " + response[position].user?.username
        }

        if(response[position].status== "Upcoming" || response[position].status=="Completed"){

            if(response[position].status== "Upcoming"){
                holder.tvStatus.visibility = View.VISIBLE
                holder.tvStatusDate.visibility = View.VISIBLE
                holder.moreOption.visibility = View.INVISIBLE
                // The value is split on "T" and element 0 is shown, which is the text before the
                // first T; a value with no T is shown whole.
                val date = response[position].challenge_execution_time.toString().split("T")
                holder.tvStatus.text = "Upcoming"
                holder.tvStatusDate.text = date[0]
            }

            // For these two statuses the row opens the celeb detail screen whichever value from
            // has.
            holder.itemView.setOnClickListener {

                val navController = findNavController(
                    requireActivity,
                    R.id.nav_host_fragment
                )
                // If from is neither "challenge" nor "celeb", the tap does nothing.
                if(from == "challenge"){
                    val bundle = bundleOf("id" to response[position].id.toString())
                    navController.navigate(R.id.navigation_celeb_challenge_detail, bundle)
                }
                if(from == "celeb"){
                    val bundle = bundleOf("id" to response[position].id.toString())
                    navController.navigate(R.id.navigation_celeb_challenge_detail, bundle)
                }
            }

        }else{
            holder.tvStatus.visibility = View.INVISIBLE
            holder.tvStatusDate.visibility = View.INVISIBLE
            holder.moreOption.visibility = View.VISIBLE
        }

        // This repeats the test above, so for any status exactly one of the two click listeners is
        // set on each bind.
        if(response[position].status== "Upcoming" || response[position].status=="Completed"){

        }else{

            holder.itemView.setOnClickListener {

                val navController = findNavController(
                    requireActivity,
                    R.id.nav_host_fragment
                )
                if(from == "challenge"){
                    val bundle = bundleOf("id" to response[position].id.toString())
                    navController.navigate(R.id.navigation_challenge_detail, bundle)
                }
                if(from == "celeb"){
                    val bundle = bundleOf("id" to response[position].id.toString())
                    navController.navigate(R.id.navigation_celeb_challenge_detail, bundle)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        Log.e("fd","Resss : "+response.size)
        return response.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgChallenge: GifImageView = itemView.findViewById(R.id.imgChallenge)
        val tvHash: TextView = itemView.findViewById(R.id.tvHash)
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvPrize: TextView = itemView.findViewById(R.id.tvPrize)
        val tvView: TextView = itemView.findViewById(R.id.tvView)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        val moreOption: LinearLayout = itemView.findViewById(R.id.linearMore)
        val tvStatus: TextView = itemView.findViewById(R.id.tv_status)
        val tvStatusDate: TextView = itemView.findViewById(R.id.tv_status_date)
        val relativeItemView: RelativeLayout = itemView.findViewById(R.id.relativeItemView)
        val tvElite: TextView = itemView.findViewById(R.id.tvElite)

    }

    /**
     * Converts dp to pixels with the screen density, for example 8dp at density 2.0 gives 16px.
     */
    private fun pxFromDp(dp: Float, context: Context): Float {
        return dp * context.resources.displayMetrics.density
    }

    /**
     * A null argument adds nothing but still triggers a full redraw.
     */
    fun add(data: Data?) {
        if (data != null) {
            response.add(data)
        }
        notifyDataSetChanged()
    }

    /**
     * The parameter shadows the response field, so the loop reads the argument; each item goes
     * through add, so the list is redrawn once per item.
     */
    fun addAll(response: ArrayList<Data>) {
        for (data in response) {
            add(data)
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Since every position is its own view type, a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
