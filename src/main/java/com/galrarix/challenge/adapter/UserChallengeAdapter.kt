/*
 * Shows challenge cards, each with an animated GIF, a name tag, the prize, the view count, the age
 * and the author, and opens the challenge's detail screen when tapped. Rows come straight from the
 * response list, which add and addAll append to in place. Item ids and view types both equal the
 * position.
 */
package com.galrarix.challenge.adapter

import android.content.Context
import android.os.Bundle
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
import com.galrarix.challenge.model.UserChallengeData
import com.galrarix.challenge.utils.UtilsClass
import com.felipecsl.gifimageview.library.GifImageView
import java.util.ArrayList

class UserChallengeAdapter(
    private val requireActivity: FragmentActivity,
    private val from: String,
    private val response: ArrayList<UserChallengeData>
) :
    RecyclerView.Adapter<UserChallengeAdapter.ViewHolder>() {

    /**
     * Stable ids are switched on here, and getItemId gives the position as the id.
     */
    init {
        setHasStableIds(true)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgChallenge: GifImageView = itemView.findViewById(R.id.imgChallenge)
        val tvHash: TextView = itemView.findViewById(R.id.tvHash)
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvPrize: TextView = itemView.findViewById(R.id.tvPrize)
        val tvView: TextView = itemView.findViewById(R.id.tvView)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        val tvStatus: TextView = itemView.findViewById(R.id.tv_status)
        val linearMore: LinearLayout = itemView.findViewById(R.id.linearMore)
        val relativeItemView: RelativeLayout = itemView.findViewById(R.id.relativeItemView)

        /**
         * The "more" section of each row is hidden once, when the holder is created, and no code
         * here shows it again.
         */
        init {
            linearMore.visibility = View.GONE
        }
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The listener is replaced on every bind. It reads the row's id when clicked and passes it
        // as a string under the key "id".
        holder.itemView.setOnClickListener {
            val action = Navigation.findNavController(requireActivity, R.id.nav_host_fragment)
            val bundle = Bundle()
            bundle.putString("id", response[position].id.toString())
            action
                .navigate(R.id.navigation_user_challenge_detail, bundle)
        }
        holder.tvPrize.text = "$ " + response[position].user.prizeMoney
        holder.tvHash.text = "#" + response[position].name
        holder.tvView.text = response[position].viewCount.toString()

        Glide
            .with(requireActivity)
            .asGif()
            .load(response[position].gif_file)
            .placeholder(R.drawable.dummy_face_off)
            .into(holder.imgChallenge)

        try {
            // Only rows with a createdAt value get a relative time; otherwise tvTime keeps its
            // existing text. Any failure from getAgoTime is printed and skipped.
            if (response[position].createdAt != null) {

                holder.tvTime.text = UtilsClass(requireActivity).getAgoTime(
                    response[position].createdAt
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (response[position].user != null) {
            holder.tvName.text = "By " + response[position].user!!.username
        }

    }

    override fun getItemCount(): Int {
        return response.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(requireActivity).inflate(R.layout.row_challenge, parent, false)
        return ViewHolder(view)
    }

    private fun pxFromDp(dp: Float, context: Context): Float {
        return dp * context.resources.displayMetrics.density
    }


    /**
     * Appends to the same list the adapter reads from and refreshes every row, so addAll causes
     * one full refresh for each added item.
     */
    fun add(data: UserChallengeData) {
        this.response.add(data)
        notifyDataSetChanged()
    }

    fun addAll(response: ArrayList<UserChallengeData>) {
        for (data in response) {
            add(data)
        }
    }


    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position makes every row its own view type. RecyclerView then reuses a holder
     * only for the same position and creates a new one for each new position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
