/*
 * Binds a vertical list with one row per category: a title plus a horizontal nested RecyclerView
 * of that category's series, shown through KSeriesPerformerVideoAdapter. Position 0 also shows an
 * auto-cycling image slider fed from headerValues and a horizontal celebrities strip driven by
 * TalentCelebrityAdapter. Every other position hides those two views. The item count follows
 * list.size, so the header is not a separate item: with an empty list, neither the slider nor the
 * celebrities appear.
 */
package com.galrarix.challenge.fragments.k_series_performer

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galrarix.challenge.R
import com.galrarix.challenge.adapter.SliderAdapter
import com.galrarix.challenge.adapter.SliderAdapterPromoted
import com.galrarix.challenge.adapter.TalentCelebrityAdapter
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType
import com.smarteist.autoimageslider.SliderAnimations
import com.smarteist.autoimageslider.SliderView

class KSeriesPerformerAdapter(
    private val context: Context,
    val list: ArrayList<KSeriesPerformerItems>,
    fragment: KSeriesPerformerFragment,
    val headerValues: ArrayList<HeaderViewItem>,
    val promotedSeriesValues: ArrayList<PromotedSeriesItem>,
    val celebritiesList: ArrayList<Celebrities>,
    val requireActivity: FragmentActivity
) : RecyclerView.Adapter<KSeriesPerformerAdapter.ViewHolder>() {

    /**
     * Assigned only when position 0 is bound. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sliderAdapter: SliderAdapter
    lateinit var sliderAdapterPromoted: SliderAdapterPromoted
    /**
     * The fragment is stored under this name and handed both to each nested video adapter and to
     * SliderAdapter.
     */
    val KSeriesPerformerFragment = fragment

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Every row inflates the same layout, so the slider and celebrities views exist in every
        // row. Only their visibility changes with position.
        val v = LayoutInflater.from(context).inflate(R.layout.row_kseries_performer_videos, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Any exception while binding is printed and swallowed, which can leave a row only partly
        // bound.
        try {

            holder.itemView.findViewById<TextView>(R.id.tvCategoryName).text =
                list[position].categoryName
            // A fresh layout manager and nested adapter are set on every bind, so a recycled row
            // never keeps the series of the category it showed before.
            holder.itemView.findViewById<RecyclerView>(R.id.rvKseriesSubVideos).layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            val categoryAdapter = KSeriesPerformerVideoAdapter(
                context,
                list[position].series,
                KSeriesPerformerFragment,
                list[position].categoryName
            )
            holder.itemView.findViewById<RecyclerView>(R.id.rvKseriesSubVideos).adapter =
                categoryAdapter
            // Only the first row shows the header slider and the celebrities strip
            if (position==0){
                holder.itemView.findViewById<SliderView>(R.id.imageSlider).visibility = View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.llCelebrities).visibility = View.VISIBLE
                // The header items are copied into a new list, so later changes to headerValues
                // reach the slider only after row 0 is bound again.
                val sliderAdapterList = ArrayList<HeaderViewItem>()
                sliderAdapterList.addAll(headerValues)
                sliderAdapter = SliderAdapter(context, sliderAdapterList, KSeriesPerformerFragment)
                holder.itemView.findViewById<SliderView>(R.id.imageSlider).setSliderAdapter(sliderAdapter)
                holder.itemView.findViewById<SliderView>(R.id.imageSlider).setIndicatorAnimation(IndicatorAnimationType.WORM)
                holder.itemView.findViewById<SliderView>(R.id.imageSlider).setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
                holder.itemView.findViewById<SliderView>(R.id.imageSlider).setAutoCycleDirection(2)
                holder.itemView.findViewById<SliderView>(R.id.imageSlider).indicatorUnselectedColor = Color.GRAY
                holder.itemView.findViewById<SliderView>(R.id.imageSlider).setScrollTimeInSec(4)
                holder.itemView.findViewById<SliderView>(R.id.imageSlider).isAutoCycle = true
                // Auto-cycling starts only after the adapter and every slider setting are in
                // place.
                holder.itemView.findViewById<SliderView>(R.id.imageSlider).startAutoCycle()


                val linearLayoutManager =
                    LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

                // Unlike the header items, celebritiesList is passed as the same list object, not
                // a copy.
                val celebritiesListAdapter = TalentCelebrityAdapter(
                    context,
                    celebritiesList,
                    requireActivity
                )

                holder.itemView.findViewById<RecyclerView>(R.id.rvCelebrities).layoutManager = linearLayoutManager
                holder.itemView.findViewById<RecyclerView>(R.id.rvCelebrities).adapter = celebritiesListAdapter

            }else{
                // This branch is needed because holders are recycled. A holder that once showed
                // row 0 could otherwise keep the slider and celebrities visible at another
                // position.
                holder.itemView.findViewById<SliderView>(R.id.imageSlider).visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.llCelebrities).visibility = View.GONE
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Holds no view references, so each bind finds its views again with findViewById.
     */
    class ViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {

    }
}
