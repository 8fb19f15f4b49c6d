/*
 * Shows recommended entries in a RecyclerView, filling each row from the entry's nested sound: its
 * name, its duration and a thumbnail that Glide loads from the base URL plus mobileapp_api/. Taps
 * on the whole row and taps on its tick icon both go to the caller's OnItemClickListener, with the
 * clicked view, the position and the entry.
 */
package com.galrarix.challenge.fragments.videoEditor.music.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.galrarix.challenge.R
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.fragments.videoEditor.music.model.MessageR

import pl.droidsonroids.gif.GifImageView

class RecommendedAdapter(
    var context: Context,
    var arrayList: ArrayList<MessageR>,
    var listener: OnItemClickListener
) :
    RecyclerView.Adapter<RecommendedAdapter.ViewHolder>() {
    /**
     * Looks up every row view once, when the holder is built; this adapter never sets play, pause,
     * gif, bookmark or flSongImageLayout.
     */
    public class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var songName: TextView = itemView.findViewById(R.id.tvSongName)
        var songDuration: TextView = itemView.findViewById(R.id.tvTime)
        var flSongImageLayout: FrameLayout = itemView.findViewById(R.id.flSongImage)
        var play: ImageView = itemView.findViewById(R.id.ivPlay)
        var pause: ImageView = itemView.findViewById(R.id.ivPause)

        var gif: GifImageView = itemView.findViewById(R.id.gifLoading)
        var bookmark: ImageView = itemView.findViewById(R.id.ivBookmark)
        var doneTick: ImageView = itemView.findViewById(R.id.ivTick)
        var ivMusic: ImageView = itemView.findViewById(R.id.ivMusic)
        /**
         * Both click listeners are replaced on every bind, so a recycled holder reports the
         * position and entry of its current row.
         */
        fun bind(pos: Int, item: MessageR, listener: OnItemClickListener) {

            itemView.setOnClickListener {
                listener.onItemClick(it!!, pos, item)
            }

            doneTick.setOnClickListener {
                listener.onItemClick(it!!, pos, item)

            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendedAdapter.ViewHolder {

        val view: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_recommended_soundlist, parent, false)

        return ViewHolder(view)
    }

    /**
     * Every entry must have a non-null sound, because the !! operators throw NullPointerException
     * otherwise.
     */
    override fun onBindViewHolder(holder: RecommendedAdapter.ViewHolder, position: Int) {

        var modelMessage = arrayList.get(position)

        holder.bind(position, arrayList.get(position), listener)

        // With thum "a.jpg", the URL is the base URL followed by "mobileapp_api/a.jpg".
        Glide.with(context).load(BaseApplication.getBaseUrl() + "mobileapp_api/"+modelMessage.sound!!.thum
        )
            .into(holder.ivMusic)
        holder.songName.text = modelMessage!!.sound!!.name
        holder.songDuration.text = modelMessage!!.sound!!.duration

    }

    public interface OnItemClickListener {
        fun onItemClick(view: View, pos: Int, item: MessageR)
    }

    /**
     * Every entry becomes a row, so the caller must notify the adapter after it changes arrayList.
     */
    override fun getItemCount(): Int {
        return arrayList.size
    }
}
