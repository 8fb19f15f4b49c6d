/*
 * Shows followers as rows with an avatar loaded by Glide and a username. A row uses the real
 * picture and name only when its user has both profile_url and username; otherwise it shows the
 * placeholder avatar and "Guest". The item count comes from followerListData, while the picture
 * and name are read from mDisplayedValues.
 */
package com.galrarix.challenge.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galrarix.challenge.R
import com.galrarix.challenge.model.celebrity.FollowerListData

class FollowersListAdapter(
    var requireActivity: FragmentActivity,
    var followerListData: List<FollowerListData>
) : RecyclerView.Adapter<FollowersListAdapter.ViewHolder>() {

    /**
     * Holds the reference to the constructor list, taken once; reassigning followerListData later
     * does not change it.
     */
    private var mDisplayedValues: List<FollowerListData>? = followerListData


    /**
     * Provide a reference to the type of views you're using
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val followerImage: ImageView = itemView.findViewById(R.id.imgFollower)
        val followerName: TextView = itemView.findViewById(R.id.followerName)
        /**
         * Row container; both branches make it visible.
         */
        var llFollower: LinearLayout = itemView.findViewById(R.id.clUsers)
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // Create a new view, which defines the UI of the list item
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_followers_list, parent, false)

        return ViewHolder(view)
    }


    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Any exception during binding is printed and swallowed, so the row keeps whatever views
        // were not yet set from its previous binding.
        try {
            // Both fields must be non-null; if either is missing, the row falls through to the
            // Guest branch.
            if (followerListData[position].user.profile_url != null && followerListData[position].user.username != null) {
                holder.llFollower.visibility = View.VISIBLE
                // The placeholder shows while loading, and the same image replaces a failed load.
                Glide.with(requireActivity)
                    .load(mDisplayedValues!![position].user.profile_url)
                    .placeholder(R.drawable.placeholderprofile)
                    .error(R.drawable.placeholderprofile)
                    .into(holder.followerImage)
                holder.followerName.text = mDisplayedValues!![position].user.username
            } else {
                holder.llFollower.visibility = View.VISIBLE
                // Loading through Glide, instead of setting the image directly, also replaces any
                // pending request this ImageView still has from the holder's previous row.
                Glide.with(requireActivity)
                    .load(R.drawable.placeholderprofile)
                    .placeholder(R.drawable.placeholderprofile)
                    .error(R.drawable.placeholderprofile)
                    .into(holder.followerImage)
                holder.followerName.text = "Guest"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The count follows followerListData, the same list the null check above reads.
     */
    override fun getItemCount() = followerListData.size

}
