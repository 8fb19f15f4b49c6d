/*
 * Shows a list of Data2 comments in row_comments rows, each with the commenter's name, the comment
 * text, an avatar and a relative time. The caller owns the comments list; add appends to it and
 * redraws every row.
 */
package com.galrarix.challenge.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galrarix.challenge.R
import com.galrarix.challenge.model.Data2
import com.galrarix.challenge.utils.UtilsClass
import de.hdodenhof.circleimageview.CircleImageView

class CommentAdapter(private val requireActivity: FragmentActivity, private val comments: ArrayList<Data2>) :
    RecyclerView.Adapter<CommentAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgUser : CircleImageView = itemView.findViewById(R.id.imgUser)
        val tvUser : TextView = itemView.findViewById(R.id.tvUser)
        val tvComment : TextView = itemView.findViewById(R.id.tvComment)
        val tvtime : TextView = itemView.findViewById(R.id.tvtime)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(requireActivity).inflate(R.layout.row_comments, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A comment whose user has no username is shown as "Guest".
        holder.tvUser.text = if (comments[position].user.username==null) "Guest" else comments[position].user.username
        holder.tvComment.text = comments[position].comment
        // Glide loads the profile URL into the round image and falls back to the blank profile
        // drawable when the load fails.
        Glide.with(requireActivity).load(comments[position].user.profile_url).error(requireActivity.resources.getDrawable(R.drawable.com_facebook_profile_picture_blank_square)).into(holder.imgUser)
        // A new UtilsClass is made for each row to turn createdAt into a relative time.
        holder.tvtime.text = UtilsClass(requireActivity).getAgoTime(comments[position].createdAt)
    }

    override fun getItemCount(): Int {
       return comments.size
    }
    /**
     * A null comment is skipped, yet notifyDataSetChanged still redraws the whole list.
     */
    fun add(comment: Data2?) {
        if (comment != null) {
            comments.add(comment)
        }
        notifyDataSetChanged()
    }
}
