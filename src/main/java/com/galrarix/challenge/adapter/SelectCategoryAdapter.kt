/*
 * Shows categories as a list of checkboxes where at most one row is drawn as checked, and that row
 * is tracked by lastCheckedPosition rather than by the items. A click in a holder moves
 * lastCheckedPosition, asks the adapter to rebind the old and new rows, and reports the new row's
 * name, id and position through GetCategoryNameInterface. checkedAllData and refreshData change
 * the item list or its flags and redraw every row.
 */
package com.galrarix.challenge.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R
import com.galrarix.challenge.interface_.ExpertiseClickInterface
import com.galrarix.challenge.model.category.DataItem
import kotlinx.android.synthetic.main.select_category_item.view.*

class SelectCategoryAdapter(
    val context: Context,
    var dataItem: List<DataItem> = ArrayList(),
    val onExpertiseClickInterface: ExpertiseClickInterface,
    val oncategoryName: GetCategoryNameInterface
) : RecyclerView.Adapter<SelectCategoryAdapter.ViewHolder>() {


    // Only one category can be checked at a time
    private var lastCheckedPosition = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder = LayoutInflater.from(parent.context).inflate(
            R.layout.select_category_item, parent, false
        )
        return ViewHolder(viewHolder)
    }

    override fun getItemCount(): Int {
        return dataItem.size
    }

    // The checked state comes only from lastCheckedPosition, so with the starting value of -1 no
    // row is checked, and after a click exactly one row is.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = dataItem[position]
        holder.itemView.checkboxExpertise.text = category.name
        holder.itemView.checkboxExpertise.isChecked = (position == lastCheckedPosition)


    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var checkBox = itemView.findViewById(R.id.checkboxExpertise) as CheckBox

        init {
            checkBox.setOnClickListener {
                // The old position must be read before it is overwritten. For example, with row 2
                // checked, a click on row 5 sets lastCheckedPosition to 5 and rebinds rows 2 and
                // 5, so row 2 is drawn unchecked.
                var previousPosition = lastCheckedPosition
                lastCheckedPosition = getAdapterPosition()
                notifyItemChanged(previousPosition)
                notifyItemChanged(lastCheckedPosition)
                // Name and id are read with !!, so an item with a null name or id throws here.
                oncategoryName.getCategoryName(
                    dataItem[lastCheckedPosition].name!!,
                    dataItem[lastCheckedPosition].id!!,lastCheckedPosition
                )

            }
        }
    }

    // Sets isItemSelected on every item and redraws all rows; the box drawn in each row is still
    // decided by lastCheckedPosition.
    fun checkedAllData(isSelected: Boolean) {

        for (obj in dataItem) {
            obj.isItemSelected = isSelected
        }
        notifyDataSetChanged()
    }

    // A null list throws at the !!. lastCheckedPosition is not reset, so the same position stays
    // checked in the new list.
    fun refreshData(items: List<DataItem>?) {
        dataItem = items!!
        notifyDataSetChanged()
    }

    // Receives the checked row's name, id and adapter position after each click.
    interface GetCategoryNameInterface{

        fun getCategoryName(name:String,id:Int,position: Int)

    }
}
