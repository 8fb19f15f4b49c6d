/*
 * Shows expertise items as checkboxes whose checked state comes from a separate selectedItems
 * list, matched by id. Binding sets each box from an id lookup in selectedItems while the binding
 * flag is raised, and each holder's listener adds the item to selectedItems or removes it when the
 * user toggles the box. Items with id -1 are never stored and have their toggles passed to
 * ExpertiseClickInterfaceNew instead. refreshData swaps both lists, addToSelected and
 * removeSelected edit the selection, and getSelected returns the list in use.
 */
package com.galrarix.challenge.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R
import com.galrarix.challenge.interface_.ExpertiseClickInterfaceNew
import com.galrarix.challenge.model.category.DataItem

class SelectExpertiseAdapterNew(
    val context: Context,
    var dataItem: List<DataItem>,
    var selectedItems: MutableList<DataItem>,
    val onExpertiseClickInterface: ExpertiseClickInterfaceNew
) : RecyclerView.Adapter<SelectExpertiseAdapterNew.ViewHolder>() {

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



        holder.checkboxBiew.text = dataItem[position].name
        holder.binding = true
        // The id is read with !!, so an item with a null id throws. The match is by id, so a
        // selected entry with the same id but a different object still checks the box.
        holder.checkboxBiew.isChecked = idCheck(dataItem[position].id!!)
        holder.binding = false
        // Logs whether this exact item, compared by equals, is in selectedItems.
        Log.e("selected check",selectedItems.contains(dataItem[position]).toString())

    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val checkboxBiew = itemView.findViewById(R.id.checkboxExpertise) as CheckBox
        /**
         * True only while onBindViewHolder sets the box, so the listener can tell its own change
         * from a user toggle.
         */
        var binding = false

        init {

            // This is attached once per holder and reads the holder's current position when it
            // fires. It also fires when onBindViewHolder sets isChecked: the id -1 item then
            // reports its bound state, but selectedItems is left alone.
            checkboxBiew.setOnCheckedChangeListener { _, isChecked ->
                // An item with id -1 is passed to the listener instead of being selected
                if(dataItem[position].id == -1){
                    onExpertiseClickInterface.clickedExpertItem(isChecked)
                }else {
                // A change made during binding leaves selectedItems untouched.
                if (binding) return@setOnCheckedChangeListener
                if (isChecked) {
                    // The contains check, which uses equals, keeps the same item from being added
                    // twice.
                    if(!selectedItems.contains(dataItem[position])){
                        selectedItems.add(dataItem[position])
                    }

                } else {
                    removeSelected(dataItem[position])

                }
                }

            }
        }
    }


    /**
     * The caller's list becomes this adapter's selection without copying, so later adds and
     * removals change the caller's list too.
     */
    fun refreshData(items: List<DataItem>,selectedItems: MutableList<DataItem>) {
        dataItem = items
        this.selectedItems = selectedItems
        Log.e("data",selectedItems.toString())
        Log.e("data full",dataItem.toString())

        notifyDataSetChanged()
    }

    /**
     * Redraws only when the item was really added.
     */
    fun addToSelected(items: DataItem) {
        if(!selectedItems.contains(items)){
            selectedItems.add(items)

            notifyDataSetChanged()
        }

    }
    /**
     * Does not redraw. When it is called from the listener, the box already shows the new state.
     */
    fun removeSelected(items: DataItem) {
        selectedItems.remove(items)

    }



    /**
     * Returns the live list, so later toggles keep changing what the caller holds.
     */
    fun getSelected(): List<DataItem> {

         return selectedItems
    }

    /**
     * Scans selectedItems and skips null ids. For example, with selected ids [4, null, 9],
     * idCheck(9) returns true and idCheck(5) returns false.
     */
    fun idCheck(id: Int): Boolean{
        for (item in selectedItems){

            if(item.id != null){
                if(id==item.id){
                    return true

                }
            }

        }
        return false

    }
}
