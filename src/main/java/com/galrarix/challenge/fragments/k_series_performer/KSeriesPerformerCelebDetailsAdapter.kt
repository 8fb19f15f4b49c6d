/*
 * Shows the same category rows as KSeriesPerformerAdapter: a title and a horizontal list of series
 * per category. It uses KSeriesPerformerCelebDetailsVideoAdapter for each row and
 * KSeriesPerformerClebDetails as the host. It never touches the slider or celebrities views, so
 * they keep whatever visibility the shared layout gives them. It has no try/catch, so an exception
 * during binding is not swallowed here.
 */
package com.galrarix.challenge.fragments.k_series_performer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galrarix.challenge.R

class KSeriesPerformerCelebDetailsAdapter(
    private val context: Context,
    private val list: ArrayList<KSeriesPerformerItems>,
    details: KSeriesPerformerClebDetails
) : RecyclerView.Adapter<KSeriesPerformerCelebDetailsAdapter.ViewHolder>() {

    /**
     * The details host is kept under this name and passed to every nested video adapter.
     */
    val KSeriesPerformerFragment = details

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.row_kseries_performer_videos, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvCategoryName).text =
            list[position].categoryName
        // A new layout manager and nested adapter are attached on each bind, so a recycled row
        // shows only its current category.
        holder.itemView.findViewById<RecyclerView>(R.id.rvKseriesSubVideos).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val categoryAdapter = KSeriesPerformerCelebDetailsVideoAdapter(
            context,
            list[position].series,
            KSeriesPerformerFragment,
            list[position].categoryName
        )
        holder.itemView.findViewById<RecyclerView>(R.id.rvKseriesSubVideos).adapter =
            categoryAdapter


    }


    /**
     * Returns the same list instance the adapter reads. Changes to it alter what is shown, but the
     * RecyclerView redraws only after the adapter is notified.
     */
    fun getList(): ArrayList<KSeriesPerformerItems> {
        return list
    }

    class ViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {

    }
}
