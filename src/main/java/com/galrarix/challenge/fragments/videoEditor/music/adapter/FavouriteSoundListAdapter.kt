/*
 * Shows the favourite sounds as rows, each with a thumbnail loaded by Glide, a song name and a
 * duration taken from the Messages item's sound. onBindViewHolder fills the text and image itself
 * and calls ViewHolder.bind to attach click handlers. Both the whole row and the tick image report
 * to the same listener with the same position and item, and only the view argument tells them
 * apart.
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
import com.simplemobiletools.camera.models.Messages

import java.util.ArrayList

import pl.droidsonroids.gif.GifImageView

class FavouriteSoundListAdapter(var contex: Context, var arraylist: ArrayList<Messages>, var listner: OnItemClickListener) : RecyclerView.Adapter<FavouriteSoundListAdapter.ViewHolder>() {


    interface OnItemClickListener {
        /**
         * postion is the adapter position captured when the row was last bound.
         */
        fun onItemClick(view: View?, postion: Int, item: Messages?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_favouritesoundlist, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = arraylist[position]
        // This reads the same element as item; the !! throws if the list holds a null.
        val data = arraylist.get(position)!!

        holder.bind(position, data, listner)

        // The thumbnail URL is the base URL, then "mobileapp_api/", then thum. For example, thum
        // "t/1.png" yields base + "mobileapp_api/t/1.png". A null sound throws here before name or
        // duration are set.
        Glide.with(contex).load(BaseApplication.getBaseUrl() + "mobileapp_api/" + item!!.sound!!.thum).into(holder.ivMusic)
        holder.songName.text = item.sound!!.name
        holder.songDuration.text = item.sound!!.duration

    }

    override fun getItemCount(): Int {
        return arraylist.size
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


        /**
         * The click handlers are replaced on every bind, so a recycled row reports only the
         * position and item it was bound to most recently.
         */
        fun bind(pos: Int, item: Messages, listener: OnItemClickListener) {
            itemView.setOnClickListener {
                listener.onItemClick(it, pos, item)
            }
            doneTick.setOnClickListener {
                listener.onItemClick(it, pos, item)
            }

        }
    }

}
