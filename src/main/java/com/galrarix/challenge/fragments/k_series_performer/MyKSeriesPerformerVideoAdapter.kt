/*
 * Shows SeriesItems as rows of a RecyclerView. Each row displays the series name, video count,
 * creator and a Glide thumbnail, and shows or hides subscribed and free badges. Tapping the
 * thumbnail copies the item's fields into a Bundle and passes it to the owning fragment's
 * goToKSeriesPerformerVideoDetail. The list is held by reference, so changes to it appear only
 * after the adapter is notified.
 */
package com.galrarix.challenge.fragments.k_series_performer

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.galrarix.challenge.R

/**
 * context inflates the rows and scopes the Glide loads; categoryName is the same for every row and
 * goes into each Bundle under "category".
 */
class MyKSeriesPerformerVideoAdapter(
    private val context: Context,
    val list: ArrayList<SeriesItems>,
    fragment: MyKSeriesPerformerFragment,
    val categoryName: String
) :
    RecyclerView.Adapter<MyKSeriesPerformerVideoAdapter.ViewHolder>() {
    /**
     * Only tvCreatedBy is cached here; every other view is looked up with findViewById on each
     * bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvCreatedBy: TextView = itemView.findViewById(R.id.tvCreatedBy)

    }
    /**
     * Set once in init; receives the detail Bundle on each thumbnail tap.
     */
    val KSeriesPerformerFragment: MyKSeriesPerformerFragment

    init {
        this.KSeriesPerformerFragment = fragment
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_kseries_performer_sub_videos, parent, false))
    }

    override fun getItemCount(): Int {
        return this.list.size
    }

    /**
     * Both badge branches set visibility explicitly, because a recycled row otherwise keeps the
     * badges of the item it last showed.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        if (list[position].isSubscribed){
            holder.itemView.findViewById<TextView>(R.id.tvSubscribed).visibility = View.VISIBLE
        }else{
            holder.itemView.findViewById<TextView>(R.id.tvSubscribed).visibility = View.GONE
        }
        Log.e("KSeriesAdapter", "response: "+list[position].isFreeSeries)
        // isFreeSeries is typed Any, so only a Double equal to 1.0 shows the badge; an Int 1 or
        // the default Int 0 hides it.
        if (list[position].isFreeSeries == 1.0){
            holder.itemView.findViewById<TextView>(R.id.tvFreeSeries).visibility = View.VISIBLE
        }else{
            holder.itemView.findViewById<TextView>(R.id.tvFreeSeries).visibility = View.GONE
        }
        holder.itemView.findViewById<TextView>(R.id.tvName).text =
            list[position].seriesName
        // For example, a videoCount of 12 displays "12 Videos ", with a trailing space.
        holder.itemView.findViewById<TextView>(R.id.tvVideos).text =
            list[position].videoCount.toString() + " Videos "
        // The placeholder shows until the image loads; Glide ties the request to this ImageView,
        // so rebinding a recycled row replaces the earlier load.
        Glide.with(context).load(list[position].promoVideoThumbNail)
            .placeholder(R.drawable.dummy_face_off).into(
            holder.itemView.findViewById(R.id.imgChallenge) as ImageView
        )


        holder.itemView.findViewById<ImageView>(R.id.imgChallenge).setOnClickListener {
            // "play_url" and "promoVideoLocation" carry the same value, and isFreeSeries is sent
            // through toString, for example "1.0" or "0".
            val bundle = Bundle()
            bundle.putString("id", "${list[position].id}")
            bundle.putString("category", "${categoryName}")
            bundle.putString("name", list[position].seriesName)
            bundle.putString("play_url", list[position].promoVideoLocation)
            bundle.putString("thumb", list[position].promoVideoThumbNail)
            bundle.putString("totalVideos", list[position].videoCount.toString())
            bundle.putString("description", list[position].seriesDescription)
            bundle.putBoolean("subscribed", list[position].isSubscribed)
            bundle.putString("promoVideoLocation", list[position].promoVideoLocation)
            bundle.putString("createdBy", list[position].createdBy)
            bundle.putInt("likes",  list[position].likes)
            bundle.putInt("isLiked",  list[position].isLiked)
            bundle.putString("isFreeSeries",  list[position].isFreeSeries.toString())
            KSeriesPerformerFragment.goToKSeriesPerformerVideoDetail(bundle)
        }

        holder.tvCreatedBy.text = list[position].createdBy


    }
}
