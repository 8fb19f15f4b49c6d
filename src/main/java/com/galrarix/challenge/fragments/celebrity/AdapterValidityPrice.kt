/*
 * Binds rows of validity and price to the fragment's SingleValidityPrice objects. Each holder sets
 * up its spinner and price listeners once and writes into whichever row it is bound to. Binding
 * clears that row first, so filling the views is not taken as an edit. The remove button reports
 * the adapter position back through InterfaceEditQuestion.
 */
package com.galrarix.challenge.fragments.celebrity

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R
import com.galrarix.challenge.model.SingleValidityPrice

/**
 * The validity and price rows of a series form. Each row picks a validity label from
 * validityList (index 0 is the "Set Validity" prompt, which leaves noOfDays empty) and takes a
 * price; "Free" sets the price to 0. The remove button asks the fragment to drop the row.
 */
class AdapterValidityPrice(
    private val context: Context,
    private val interfaceEditQuestion: InterfaceEditQuestion,
    private val validityList: MutableList<String>
) : RecyclerView.Adapter<AdapterValidityPrice.ViewHolder>() {

    interface InterfaceEditQuestion {
        fun remove(position: Int)
    }

    /**
     * Replaced by the fragment's own list in addNewRow; empty until then.
     */
    private var rows: MutableList<SingleValidityPrice> = ArrayList()

    /** Shows the fragment's rows; the rows are edited in place. */
    fun addNewRow(listData: MutableList<SingleValidityPrice>) {
        // Keeps the reference rather than a copy, and rebinds all rows.
        rows = listData
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_validity_price, parent, false))

    override fun getItemCount(): Int = rows.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.row = null
        val row = rows[position]
        // A fresh ArrayAdapter on each bind, over the same validityList.
        holder.spinnerValidity.adapter =
            ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, validityList)
        // A noOfDays not in the list, such as the empty value, gives indexOf -1, which becomes 0,
        // the prompt; passing false skips the selection animation.
        holder.spinnerValidity.setSelection(validityList.indexOf(row.noOfDays).coerceAtLeast(0), false)
        holder.etPrice.setText(row.price)
        holder.row = row
        holder.ivRemove.setOnClickListener {
            // Ignores taps while the row has no position, as when it is being removed.
            if (holder.adapterPosition != RecyclerView.NO_POSITION) interfaceEditQuestion.remove(holder.adapterPosition)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val spinnerValidity: Spinner = itemView.findViewById(R.id.spinnerValidity)
        val etPrice: EditText = itemView.findViewById(R.id.etPrice)
        val ivRemove: ImageView = itemView.findViewById(R.id.ivRemove)
        /** The row shown; null while binding, so the listeners below ignore the set-up. */
        var row: SingleValidityPrice? = null

        init {
            spinnerValidity.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    val row = row ?: return
                    // Selecting position 0 clears noOfDays; any other position stores that label,
                    // so position 2 stores validityList[2].
                    row.noOfDays = if (position == 0) "" else validityList[position]
                    if (validityList[position] == "Free") {
                        etPrice.setText("0")
                    }
                    // Free also locks the price field; choosing another label unlocks it but keeps
                    // the 0.
                    etPrice.isEnabled = validityList[position] != "Free"
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
            etPrice.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Spaces are trimmed before the price is stored; the price is kept as a
                    // string.
                    row?.price = s.toString().trim()
                }
            })
        }
    }
}
