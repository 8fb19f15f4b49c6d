/*
 * Binds explore DataItems to grid cells that show a #name tag, the thumbnail with a placeholder,
 * and a relative age. A tap navigates the activity's NavController to the explore detail
 * destination, passing the video's id, name, play URL and thumbnail. addAll appends a further page
 * of items and redraws the whole list.
 */
package com.galrarix.challenge.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galrarix.challenge.R
import com.galrarix.challenge.model.video_explore.DataItem
import com.galrarix.challenge.utils.UtilsClass

/**
 * Explore videos in a grid: thumbnail, name and age. Tapping one opens its player screen. The
 * screen that owns the list is handed in as an UpdatePageListener, to reload it from the start.
 */
class UserExploreAdapter(
    private val requireActivity: FragmentActivity,
    private val from: String,
    private val response: ArrayList<DataItem>,
    private val updatePageListener: UpdatePageListener
) : RecyclerView.Adapter<UserExploreAdapter.ViewHolder>() {

    interface UpdatePageListener {
        fun updatePage()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgChallenge: ImageView = itemView.findViewById(R.id.imgChallenge)
        val tvHash: TextView = itemView.findViewById(R.id.tvHash)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(requireActivity).inflate(R.layout.row_challenge, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.setOnClickListener {
            // The explore player reads these four keys.
            val bundle = Bundle()
            // The id is sent as text, so a null id arrives as "null".
            bundle.putString("id", response[position].id.toString())
            bundle.putString("name", response[position].name)
            bundle.putString("play_url", response[position].playUrl)
            bundle.putString("thumb", response[position].thumbnailFile)
            // The controller is found through the activity's nav_host_fragment, so this works
            // without a reference to the hosting fragment.
            Navigation.findNavController(requireActivity, R.id.nav_host_fragment)
                .navigate(R.id.navigation_user_explore_detail, bundle)
        }
        holder.tvHash.text = "#" + response[position].name
        Glide.with(requireActivity)
            .load(response[position].thumbnailFile)
            .placeholder(R.drawable.dummy_face_off)
            .into(holder.imgChallenge)
        // A cell whose item has no creation time keeps whatever age text the recycled view showed
        // last. A new UtilsClass is built for every bind that has a time.
        response[position].createdAt?.let { holder.tvTime.text = UtilsClass(requireActivity).getAgoTime(it) }
    }

    override fun getItemCount(): Int = response.size

    /**
     * Appends to the same list the adapter was built with, so the caller's list grows too.
     * notifyDataSetChanged rebinds every cell, not only the new ones.
     */
    fun addAll(data: ArrayList<DataItem>) {
        response.addAll(data)
        notifyDataSetChanged()
    }
}
