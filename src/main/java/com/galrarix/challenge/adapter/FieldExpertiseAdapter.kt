/*
 * Lists field-of-expertise strings, each shown as a row with a name and a close icon. Tapping the
 * icon only passes the row's string and position to the ClickListeners owner. The adapter never
 * removes an entry itself; rows change only when refreshList swaps in a new list and redraws
 * everything.
 */
package com.galrarix.challenge.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R

class FieldExpertiseAdapter(
    val context: Context,
    val clickInterface: ClickListeners
) :
    RecyclerView.Adapter<FieldExpertiseAdapter.ViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until the first refreshList call.
     */
    var listOfExpertise: List<String> = ArrayList()

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface ClickListeners {
        fun removeButtonClick(value: String, position: Int)
    }

    // below method is use to inflate the layout for each item in the recyclerview
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_field_of_expertise,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        // return the size of the list.
        return listOfExpertise.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Set again on each bind, replacing the listener left from the holder's previous row; it
        // captures the position bound here.
        holder.itemView.findViewById<ImageView>(R.id.closeIconExpertise).setOnClickListener {
            Log.e("Clicked", "Close")
            clickInterface.removeButtonClick(listOfExpertise[position], position)
        }
        holder.itemView.findViewById<TextView>(R.id.nameExpertise).text = listOfExpertise[position]
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshList(listOfExpertise: List<String>) {
        this.listOfExpertise = listOfExpertise
        // Every row is redrawn because the new list may differ anywhere.
        notifyDataSetChanged()
    }

}
