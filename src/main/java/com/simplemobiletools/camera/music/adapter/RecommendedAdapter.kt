/*
 * Shows recommended sounds as RecyclerView rows, with one row per MessageR. onCreateViewHolder
 * inflates a row, and onBindViewHolder fills it from the item's nested sound: its name, its
 * duration and a Glide-loaded thumbnail built from the server path plus thum. Taps on the row and
 * on the tick image both go to the single OnItemClickListener, along with the position and item,
 * so the caller decides what a tap does.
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
import com.simplemobiletools.camera.music.model.MessageR
import pl.droidsonroids.gif.GifImageView

class RecommendedAdapter(
    var context: Context,
    var arrayList: ArrayList<MessageR>,
    var listener: OnItemClickListener
) : RecyclerView.Adapter<RecommendedAdapter.ViewHolder>() {

    /**
     * Each view is looked up once, when the holder is created, so a recycled row reuses these
     * references instead of searching its layout again.
     */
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
         * Called on every bind, so each call replaces the previous listeners and a recycled row
         * reports its new pos and item, not those of the row it last showed.
         */
        fun bind(
            pos: Int,
            item: MessageR,
            listener: OnItemClickListener
        ) {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // A click always passes a non-null view, and the listener receives the row
                    // view itself.
                    listener.onItemClick(p0!!, pos, item)
                }
            })

            doneTick.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The tick reports the same pos and item as the row, so the listener tells the
                    // two taps apart only by the view argument.
                    listener.onItemClick(p0!!, pos, item)
                }
            })

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_recommended_soundlist, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        var model = arrayList[position]
        holder.bind(position, arrayList!![position], listener)
        // model.sound must be non-null, because the !! throws a NullPointerException for an item
        // without one; name and duration below rely on it too.
        Glide.with(context).load("http://203.0.113.10:8090/mobileapp_api/${model.sound!!.thum}").into(holder.ivMusic)
        holder.songName.text = model.sound!!.name
        holder.songDuration.text = model.sound!!.duration
    }

    override fun getItemCount(): Int {
        // Every item in arrayList becomes a row, with no cap on the count.
        return arrayList.size
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, pos: Int, item: MessageR)
    }

}
