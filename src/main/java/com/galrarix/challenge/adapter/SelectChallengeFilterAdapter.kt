/*
 * Shows filter categories as checkboxes where several can be checked at once, keeping each item's
 * checked state in isItemSelected. Two lists record the selection: filterClicked holds the ids of
 * checked items in click order, and positionList holds their positions. On each check or uncheck,
 * the adapter updates the item and both lists, then passes filterClicked to FilterClickedListener
 * together with the removed id, or -1 when an id was added. The same ArrayList object is passed on
 * every call.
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

class SelectChallengeFilterAdapter(
    val context: Context,
    var dataItem: List<DataItem> = ArrayList(),
    val onExpertiseClickInterface: ExpertiseClickInterface,
    val filterClickedListener:FilterClickedListener
) : RecyclerView.Adapter<SelectChallengeFilterAdapter.ViewHolder>() {
    // An id is added only when it is absent, so the list holds no duplicates.
    var filterClicked = arrayListOf<Int>()
    var positionList = arrayListOf<Int>()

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
        // The listener is cleared before isChecked is set, so drawing the bound state on a
        // recycled view does not fire the previous row's listener and change its item or lists.
        holder.itemView.checkboxExpertise.setOnCheckedChangeListener(null)
        holder.itemView.checkboxExpertise.isChecked = category.isItemSelected

        // The lambda captures position as it was at bind time.
        holder.itemView.checkboxExpertise.setOnCheckedChangeListener { buttonView, isChecked ->
            dataItem[position].isItemSelected = isChecked
            // Example: checking id 7 while filterClicked is [3] gives [3, 7] and a callback of
            // ([3, 7], -1); unchecking it again gives [3] and a callback of ([3], 7).
            if (!filterClicked.contains(dataItem[position].id) && isChecked) {
                dataItem[position].isItemSelected = isChecked
                filterClicked.add(dataItem[position].id!!)
                positionList.add(position)
                filterClickedListener.selectedFilterId(filterClicked,-1)

            }
            else if (!isChecked) {
            dataItem[position].isItemSelected = isChecked
            // On a list of Int, Kotlin's remove takes an element, so this removes the value
            // position rather than the entry at that index.
            positionList.remove(position)
                filterClicked.remove(dataItem[position].id!!)
                filterClickedListener.selectedFilterId(filterClicked,dataItem[position].id!!)
            }
        }
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    // Only the flags change; filterClicked, positionList and the listener are left as they are.
    fun checkedAllData(isSelected: Boolean) {

        for (obj in dataItem) {
            obj.isItemSelected = isSelected
        }
        notifyDataSetChanged()
    }

    // Replaces the items but keeps filterClicked and positionList.
    fun refreshData(items: ArrayList<DataItem>) {
        dataItem = items
        notifyDataSetChanged()
    }


    // removedId is -1 when the call follows an addition.
    interface FilterClickedListener{
        fun selectedFilterId(id:ArrayList<Int>,removedId:Int)
    }

}
