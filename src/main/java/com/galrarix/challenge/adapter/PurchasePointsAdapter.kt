/*
 * Shows a list of points records in a RecyclerView. Each row gets the adapter-wide pointType
 * label, the record's creation date and its point total. RecyclerView calls onCreateViewHolder to
 * inflate row views and then onBindViewHolder for each visible position, and getItemCount limits
 * the positions to data's size.
 */
package com.galrarix.challenge.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.galrarix.challenge.R
import com.galrarix.challenge.model.RecordP

class PurchasePointsAdapter(
    var requireActivity: FragmentActivity,
    var data: MutableList<RecordP>,
    var pointType: String
) :

    RecyclerView.Adapter<PurchasePointsAdapter.ViewHodler>() {

    /**
     * Looks up the three row TextViews once per inflated view, so each bind reuses them instead of
     * searching the layout again.
     */
    class ViewHodler(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvBeat = itemView.findViewById<TextView>(R.id.tvBeatChallenge)
        var tvDate = itemView.findViewById<TextView>(R.id.tvDate)
        var tvPoints = itemView.findViewById<TextView>(R.id.tvPPPoints)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHodler {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_performance_points, parent, false)
        return ViewHodler(view)
    }

    override fun onBindViewHolder(holder: ViewHodler, position: Int) {
        holder.tvBeat.text = pointType
        holder.tvDate.text = data[position].createdAt
        holder.tvPoints.text = data[position].points.toString()
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
