/*
 * Binds a list of series items to cards inflated from row_kseries_performer_sub_videos, and sends
 * taps on a card's image back to the owning KSeriesPerformerClebDetails. onBindViewHolder fills
 * each row from the item at its position: two badges, the name, the video count, the creator and a
 * Glide thumbnail. A tap packs the tapped series' fields into a Bundle and passes it to
 * goToKSeriesPerformerVideoDetail.
 */
package com.galrarix.challenge.fragments.k_series_performer

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galrarix.challenge.R

class KSeriesPerformerCelebDetailsVideoAdapter(
    private val context: Context,
    val list:ArrayList<SeriesItems> ,
    val KSeriesPerformerFragment:KSeriesPerformerClebDetails ,
    val categoryName: String
) :
    RecyclerView.Adapter<KSeriesPerformerCelebDetailsVideoAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.row_kseries_performer_sub_videos, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both branches set the visibility because rows are recycled, so a badge shown for an
        // earlier item would otherwise stay on this row.
        if (list[position].isSubscribed) {
            holder.itemView.findViewById<TextView>(R.id.tvSubscribed).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvSubscribed).visibility = View.GONE
        }

      // The flag is matched against both 1.0 and 1, so the badge shows whether the value is
      // floating-point or whole. Unlike KSeriesPerformerVideoAdapter, this adapter sets the two
      // badges independently, so both can show at once.
      if (list[position].isFreeSeries==1.0 || list[position].isFreeSeries==1) {
          holder.itemView.findViewById<TextView>(R.id.tvFreeSeries).visibility = View.VISIBLE
        } else {
          holder.itemView.findViewById<TextView>(R.id.tvFreeSeries).visibility = View.GONE
        }


        holder.itemView.findViewById<TextView>(R.id.tvName).text = list[position].seriesName
        // A count of 5 reads "5 Videos " with a trailing space.
        holder.itemView.findViewById<TextView>(R.id.tvVideos).text =
            list[position].videoCount.toString()+" Videos "
        // The placeholder drawable fills the image while the thumbnail loads.
        Glide.with(context).load(list[position].promoVideoThumbNail)
            .placeholder(R.drawable.dummy_face_off)
            .into(holder.itemView.findViewById(R.id.imgChallenge))
        holder.itemView.findViewById<ImageView>(R.id.imgChallenge).setOnClickListener {

            // The listener reads the list at the position bound here when the tap happens, not
            // when the row was bound.
            var bundle = Bundle()

            // The id and the category name are appended to an empty string, so any value becomes
            // text; a null id is sent as "null".
            bundle.putString("id", ""+ list[position].id)
            bundle.putString("category", ""+ categoryName)
            bundle.putString("name", list.get(position).seriesName)
            // play_url and promoVideoLocation carry the same promo video location under two keys.
            bundle.putString("play_url", list.get(position).promoVideoLocation)
            bundle.putString("thumb", list.get(position).promoVideoThumbNail)
            // This is getVideoCount() of the tapped series.
            bundle.putString("totalVideos", list.get(position).videoCount.toString())
            bundle.putString("description", list.get(position).seriesDescription)
            // subscribed is sent as a Boolean and likes and isLiked as Ints; every other key holds
            // a string.
            bundle.putBoolean("subscribed", list.get(position).isSubscribed)
            bundle.putString("promoVideoLocation", list.get(position).promoVideoLocation)
            bundle.putString("createdBy", list.get(position).createdBy)
            bundle.putInt("likes", list.get(position).likes)
            bundle.putInt("isLiked", list.get(position).isLiked)
            // isFreeSeries is sent as its string form, so the receiver sees "1.0" or "1" depending
            // on the stored number type.
            bundle.putString("isFreeSeries", list.get(position).isFreeSeries.toString())

            KSeriesPerformerFragment.goToKSeriesPerformerVideoDetail(bundle)

        }
        // Only the creator view is cached in the ViewHolder; every other view is found again
        // through itemView on each bind.
        holder.tvCreatedBy.text= list.get(position).createdBy
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvCreatedBy: TextView = itemView.findViewById(R.id.tvCreatedBy)


    }
}
