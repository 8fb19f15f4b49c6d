/*
 * Shows one row per KSeriesPerformerItems entry, with the category name above a horizontal nested
 * list of that entry's series. Each bind builds a MyKSeriesPerformerVideoAdapter for the row and
 * passes it the fragment and the category name, so the inner list can report back with its
 * category.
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
import java.util.ArrayList

/**
 * The list is read directly, so changes to it appear only after a notify call on this adapter.
 */
class MyKSeriesPerformerAdapter(private val context: Context, val list: ArrayList<KSeriesPerformerItems>, val KSeriesPerformerFragment: MyKSeriesPerformerFragment) : RecyclerView.Adapter<MyKSeriesPerformerAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_kseries_performer_videos, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvCategoryName).text = list[position].categoryName
        // A new layout manager and inner adapter are set on every bind, so a recycled row never
        // keeps the previous position's series.
        holder.itemView.findViewById<RecyclerView>(R.id.rvKseriesSubVideos).setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        var myKSeriesPerformerVideoAdapter = MyKSeriesPerformerVideoAdapter(context, list[position].series, KSeriesPerformerFragment, list[position].categoryName)
        holder.itemView.findViewById<RecyclerView>(R.id.rvKseriesSubVideos).setAdapter(myKSeriesPerformerVideoAdapter)
    }
}
