/*
 * Shows expertise items as checkboxes where several can be checked at once, storing each item's
 * checked state in its isItemSelected. Binding clears the listener, sets the box from the item,
 * and then attaches a listener that writes changes back to that item. Only unchecking is reported
 * to ExpertiseClickInterface, and the report carries no arguments. checkedAllData and refreshData
 * change the items and redraw all rows.
 */
package com.galrarix.challenge.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R
import com.galrarix.challenge.interface_.ExpertiseClickInterface
import com.galrarix.challenge.model.category.DataItem
import kotlinx.android.synthetic.main.select_expertise_item.view.*

class SelectExpertiseAdapter(
    val context: Context,
    var dataItem: List<DataItem> = ArrayList(),
    val onExpertiseClickInterface: ExpertiseClickInterface
) : RecyclerView.Adapter<SelectExpertiseAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder = LayoutInflater.from(parent.context).inflate(
            R.layout.select_expertise_item, parent, false
        )
        return ViewHolder(viewHolder)
    }

    override fun getItemCount(): Int {
        return dataItem.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = dataItem[position]
        holder.itemView.checkboxExpertise.text = category.name
        // Clearing the listener first stops the bound state from being written back into the item
        // previously shown by this recycled view.
        holder.itemView.checkboxExpertise.setOnCheckedChangeListener(null)
        holder.itemView.checkboxExpertise.isChecked = category.isItemSelected

        // The listener captures category, so it writes to the item bound here.
        holder.itemView.checkboxExpertise.setOnCheckedChangeListener { buttonView, isChecked ->

            category.isItemSelected = isChecked
            // Checking only updates the flag; unchecking also notifies the interface.
            if(!isChecked){
                onExpertiseClickInterface.clickedExpertItem()
            }

        }
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }


    // Sets every item to the same state, and the full redraw makes each box reflect it.
    fun checkedAllData(isSelected: Boolean) {

        for (obj in dataItem) {
            obj.isItemSelected = isSelected
        }
        notifyDataSetChanged()
    }

    // Replaces the list reference; the new items keep whatever flags they already carry.
    fun refreshData(items: ArrayList<DataItem>) {
        dataItem = items
        notifyDataSetChanged()
    }



}
