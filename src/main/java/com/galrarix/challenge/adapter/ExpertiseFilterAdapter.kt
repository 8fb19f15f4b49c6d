/*
 * Shows filter categories as tappable chips and toggles each one between a selected pink
 * background and an unselected grey one. Selection lives in two lists kept side by side: the ids
 * of chosen items in filterClicked and their row positions in positionList. onBindViewHolder reads
 * positionList to restore a row's background when it is rebound. Each tap updates both lists,
 * flags the DataItem, and reports the full current id list to the FilterClickedListener.
 */
package com.galrarix.challenge.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R
import com.galrarix.challenge.model.category.DataItem

class ExpertiseFilterAdapter(val context: Context, var dataItem: List<DataItem> = ArrayList(), var filterClickedListener: FilterClickedListener) : RecyclerView.Adapter<ExpertiseFilterAdapter.ViewHolder>() {
    /**
     * Ids of selected items in tap order; the listener receives this same list object, not a copy,
     * so it sees every later change.
     */
    var filterClicked: ArrayList<Int> = ArrayList()
    /**
     * Row positions of selected items; only this list decides the background in onBindViewHolder.
     */
    var positionList: ArrayList<Int> = ArrayList()

    interface FilterClickedListener {
        // id holds every currently selected id; removedId is -1 after an add, otherwise the id
        // just deselected.
        fun selectedFilterId(id: ArrayList<Int>, removedId: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_rvfilter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTitle.text = dataItem[position].name

        // Recycled holders keep their last background, so it is set on every bind from
        // positionList.
        if (!positionList.contains(position)) {
            holder.tvTitle.setBackgroundResource(R.drawable.grey_filterbg)
        } else {
            holder.tvTitle.setBackgroundResource(R.drawable.pink_background)
        }

        holder.tvTitle.setOnClickListener {
            Log.e(TAG, "filterId1: $filterClicked")
            // Membership decides the toggle direction: a first tap adds the id and a second tap
            // removes it. The id is force-unwrapped, so an item with a null id throws here.
            if (!filterClicked.contains(dataItem[position].id!!)) {
                dataItem[position].itemSelected = true
                filterClicked.add(dataItem[position].id!!)
                positionList.add(position)
                holder.tvTitle.setBackgroundResource(R.drawable.pink_background)
                filterClickedListener.selectedFilterId(filterClicked, -1)
            } else {
                dataItem[position].itemSelected = false
                positionList.remove(position)
                filterClicked.remove(dataItem[position].id!!)
                holder.tvTitle.setBackgroundResource(R.drawable.grey_filterbg)
                // Example: with ids [3, 7] selected, tapping the row with id 7 leaves [3] and
                // reports removedId 7.
                filterClickedListener.selectedFilterId(filterClicked, dataItem[position].id!!)
            }
            Log.e(TAG, "filterId: $filterClicked")
        }
    }

    override fun getItemCount(): Int {
        return dataItem.size
    }

    companion object {
        private const val TAG = "ExpertiseFilterAdapter"
    }
}
