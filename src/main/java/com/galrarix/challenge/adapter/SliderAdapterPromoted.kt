/*
 * Shows PromotedSeriesItem pages in an auto image slider by reusing SliderAdapter's view holder
 * and layout. Promoted pages therefore look and behave like header pages, and a tap goes to the
 * same fragment's gotoHeaderPlayer.
 */
package com.galrarix.challenge.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.k_series_performer.KSeriesPerformerFragment
import com.galrarix.challenge.fragments.k_series_performer.PromotedSeriesItem
import com.smarteist.autoimageslider.SliderViewAdapter

/**
 * A slider of the promoted series, its pages like SliderAdapter's: thumbnail and name, a tap plays
 * the promo video.
 */
class SliderAdapterPromoted(
    private val context: Context,
    private val list: ArrayList<PromotedSeriesItem>,
    private val kSeriesPerformerFragment: KSeriesPerformerFragment
) : SliderViewAdapter<SliderAdapter.SliderAdapterVH>() {

    override fun getCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup): SliderAdapter.SliderAdapterVH =
        SliderAdapter.SliderAdapterVH(LayoutInflater.from(context).inflate(R.layout.item_slider, parent, false))

    override fun onBindViewHolder(viewHolder: SliderAdapter.SliderAdapterVH, position: Int) {
        val item = list[position]
        // The item's ten fields are passed in the order that SliderAdapter.SliderAdapterVH.bind
        // expects, so PromotedSeriesItem must provide the same fields with the same types as
        // HeaderViewItem.
        viewHolder.bind(context, kSeriesPerformerFragment, item.id, item.seriesName, item.seriesDescription,
            item.promoVideoThumbNail, item.promoVideoLocation, item.createdBy, item.likes, item.isFreeSeries)
    }
}
