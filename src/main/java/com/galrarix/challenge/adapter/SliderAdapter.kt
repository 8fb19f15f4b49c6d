package com.galrarix.challenge.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.k_series_performer.HeaderViewItem
import com.galrarix.challenge.fragments.k_series_performer.KSeriesPerformerFragment
import com.smarteist.autoimageslider.SliderViewAdapter

/**
 * The K-series tab's header slider: one page per header series, its thumbnail and name; a tap
 * plays the series' promo video.
 */
class SliderAdapter(
    private val context: Context,
    private val list: ArrayList<HeaderViewItem>,
    private val kSeriesPerformerFragment: KSeriesPerformerFragment
) : SliderViewAdapter<SliderAdapter.SliderAdapterVH>() {

    override fun getCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup): SliderAdapterVH =
        SliderAdapterVH(LayoutInflater.from(context).inflate(R.layout.item_slider, parent, false))

    override fun onBindViewHolder(viewHolder: SliderAdapterVH, position: Int) {
        val item = list[position]
        viewHolder.bind(context, kSeriesPerformerFragment, item.id, item.seriesName, item.seriesDescription,
            item.promoVideoThumbNail, item.promoVideoLocation, item.createdBy, item.likes, item.isFreeSeries)
    }

    class SliderAdapterVH(itemView: View) : SliderViewAdapter.ViewHolder(itemView) {
        private val ivSlider: ImageView = itemView.findViewById(R.id.ivSlider)
        private val tvSliderName: TextView = itemView.findViewById(R.id.tvSliderName)

        /** Shows one series; a tap hands the player the keys VideoPlayerFragment reads. */
        fun bind(
            context: Context, fragment: KSeriesPerformerFragment, id: String, name: String, description: String,
            thumb: String, promoVideo: String, createdBy: String, likes: Int, isFreeSeries: Any
        ) {
            tvSliderName.text = name
            Glide.with(context).load(thumb).placeholder(R.drawable.dummy_face_off).into(ivSlider)
            itemView.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("id", id)
                bundle.putString("name", name)
                bundle.putString("thumb", thumb)
                bundle.putString("description", description)
                bundle.putString("play_url", promoVideo)
                bundle.putString("promoVideoLocation", promoVideo)
                bundle.putString("createdBy", createdBy)
                bundle.putInt("likes", likes)
                bundle.putString("isFreeSeries", isFreeSeries.toString())
                fragment.gotoHeaderPlayer(bundle)
            }
        }
    }
}
