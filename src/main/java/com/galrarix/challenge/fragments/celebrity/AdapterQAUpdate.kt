/*
 * Lists editable question and answer rows bound directly to the host's SingleQuestionAnswer
 * objects. Text watchers, set up once per holder, write each edit into the item that holder is
 * bound to. The remove icon reports the row's position back through InterfaceEditQuestion so the
 * host can change its list.
 */
package com.galrarix.challenge.fragments.celebrity

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R
import com.galrarix.challenge.model.SingleQuestionAnswer

/**
 * The question and answer rows of a challenge's questionnaire. Each row edits one item of the list
 * handed to addNewRow; every row but the first has a remove icon, which hands its position to the
 * host.
 */
class AdapterQAUpdate(
    val context: Context,
    val interfaceEditQuestion: InterfaceEditQuestion
) : RecyclerView.Adapter<AdapterQAUpdate.ViewHolder>() {

    /**
     * After addNewRow this is the host's own list, so edits made in the rows reach the host
     * without copying.
     */
    var list: MutableList<SingleQuestionAnswer> = mutableListOf()

    interface InterfaceEditQuestion {
        fun remove(position: Int)
    }

    /**
     * Takes the list by reference and rebinds every row; call it again after the host adds or
     * removes items.
     */
    fun addNewRow(list: MutableList<SingleQuestionAnswer>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.row_question_answer, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The row's item is unset while its texts are filled, so the watchers do not write the
        // previous item's texts into it.
        holder.item = null
        holder.question.setText(list[position].question)
        holder.answer.setText(list[position].answer)
        holder.item = list[position]
        // The first row has no remove icon, so it can't be removed through this adapter.
        holder.remove.visibility = if (position == 0) View.GONE else View.VISIBLE
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The item this holder edits; the watchers write nothing while it is null.
         */
        var item: SingleQuestionAnswer? = null
        val question = itemView.findViewById<EditText>(R.id.etQuestion)
        val answer = itemView.findViewById<EditText>(R.id.etAnswer)
        val remove = itemView.findViewById<ImageView>(R.id.ivRemoveRow)

        init {
            // Added once per holder rather than per bind, so recycled holders don't pile up
            // watchers.
            question.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    item?.question = s.toString()
                }
            })
            answer.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    item?.answer = s.toString()
                }
            })
            remove.setOnClickListener {
                // Reports the holder's current position, which follows the row after earlier rows
                // are removed; the host decides how the list changes.
                interfaceEditQuestion.remove(adapterPosition)
            }
        }
    }
}
