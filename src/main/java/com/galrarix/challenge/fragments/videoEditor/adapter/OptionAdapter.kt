/*
 * A single-choice list of text labels for the editor's tool sheets. Each row shows one item, and
 * the selected row gets the accent background. A tap stores the row's position, redraws every row
 * and passes the item to onSelect. Subclasses read the choice later through selectedItem.
 */
package com.galrarix.challenge.fragments.videoEditor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R

/**
 * A row of named choices for the editor's tools; a tap selects the item (shown highlighted) and
 * hands it to onSelect.
 */
open class OptionAdapter(
    val context: Context,
    val items: ArrayList<String>,
    private val onSelect: (String) -> Unit = {}
) : RecyclerView.Adapter<OptionAdapter.ViewHolder>() {
    // -1 means nothing is selected, which makes selectedItem null.
    var selectedPosition = -1

    val selectedItem: String?
        get() = items.getOrNull(selectedPosition)

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvOption: TextView = itemView.findViewById(R.id.tvOption)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_editor_option, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvOption.text = items[position]
        // 0 is a fully transparent colour, which clears the highlight when a row is recycled.
        holder.tvOption.setBackgroundColor(
            if (position == selectedPosition) ContextCompat.getColor(context, R.color.colorAccent) else 0)
        holder.itemView.setOnClickListener {
            // The holder's current position is read at click time, because the position captured
            // at bind time can go stale.
            selectedPosition = holder.adapterPosition
            // Rebinding every row removes the highlight from the previously selected row.
            notifyDataSetChanged()
            onSelect(items[selectedPosition])
        }
    }

    override fun getItemCount(): Int = items.size
}
