/*
 * Shows favourited sounds, one row per Messages entry, filling the thumbnail, name and duration
 * from its sound. ViewHolder.bind runs on every onBindViewHolder call, so the position and item
 * captured by the click handlers follow whichever row a recycled holder now shows. Row clicks and
 * tick clicks both reach the same listener. The holder also looks up play, pause, loading gif and
 * bookmark views that this adapter never sets.
 */
package com.simplemobiletools.camera.music.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.simplemobiletools.camera.debug.R
import com.simplemobiletools.camera.music.model.Messages

import pl.droidsonroids.gif.GifImageView

class FavouriteSoundListAdapter(
    var contex: Context,
    var arraylist: ArrayList<Messages>,
    var listner: OnItemClickListener
) : RecyclerView.Adapter<FavouriteSoundListAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int, item: Messages)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.row_favouritesoundlist,
            parent, false
        );
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = arraylist[position]
        // The handlers are reassigned here on each bind, replacing the previous ones so a recycled
        // holder never reports its old position.
        holder.bind(position, arraylist[position]!!, listner)
        // The URL is a fixed base path followed by sound.thum; for example, a thum of "a.png" is
        // appended directly after the trailing slash.
        Glide.with(contex)
            .load("http://203.0.113.10:8090/mobileapp_api/" + model!!.sound!!.thum)
            .into(holder.ivMusic)
        // sound is force-unwrapped, so a favourite entry without a sound throws during binding.
        holder.songName.text = model.sound!!.name
        holder.songDuration.text = model.sound!!.duration
    }

    override fun getItemCount(): Int {
        return arraylist.size;
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var songName = itemView.findViewById<TextView>(R.id.tvSongName)
        var songDuration = itemView.findViewById<TextView>(R.id.tvTime)
        var flSongImageLayout = itemView.findViewById<FrameLayout>(R.id.flSongImage)
        var play = itemView.findViewById<ImageView>(R.id.ivPlay)
        var pause = itemView.findViewById<ImageView>(R.id.ivPause)
        var gif = itemView.findViewById<GifImageView>(R.id.gifLoading)
        var bookmark = itemView.findViewById<ImageView>(R.id.ivBookmark)
        var doneTick = itemView.findViewById<ImageView>(R.id.ivTick)
        var ivMusic = itemView.findViewById<ImageView>(R.id.ivMusic)

        // Both the row and the tick icon report a click on this item
        fun bind(pos: Int, item: Messages, listener: OnItemClickListener) {
            // The clicked view is passed along, which lets the host tell a row click from a tick
            // click.
            itemView.setOnClickListener {
                listener.onItemClick(it, pos, item)
            }
            doneTick.setOnClickListener { view: View ->
                listener.onItemClick(view, pos, item) }
        }
    }
}
