/*
 * Lists questions, each with an editable answer field, and writes what the user types back into
 * the matching SingleQuestionAnswer, so the list passed in holds the current answers. Each bind
 * fills in the question text and the saved answer. It then attaches a TextWatcher and stores it in
 * the EditText's tag, so the next bind of that recycled view can detach it.
 */
package com.galrarix.challenge.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.galrarix.challenge.R
import com.galrarix.challenge.model.SingleQuestionAnswer

class QuestionAdapter(private val requireActivity: FragmentActivity, private val questionarrie:MutableList<SingleQuestionAnswer>) : RecyclerView.Adapter<QuestionAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvQuestion  : TextView = itemView.findViewById(R.id.tvQuestion)
        val edtAnswer : EditText = itemView.findViewById(R.id.edtAnswer)

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionAdapter.ViewHolder {
        val view: View = LayoutInflater.from(requireActivity).inflate(R.layout.row_questions, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: QuestionAdapter.ViewHolder, position: Int) {

            holder.tvQuestion.text = questionarrie[position].question
            // Each bind replaces the previous watcher on the EditText.
            (holder.edtAnswer.tag as? TextWatcher)?.let { holder.edtAnswer.removeTextChangedListener(it) }
            // The saved answer is set before the new watcher is attached, so this setText does not
            // write back into the list.
            holder.edtAnswer.setText(questionarrie[position].answer)
            val watcher = object: TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // Runs after each edit and overwrites the answer at the position captured when
                    // this row was bound.
                    questionarrie[position].answer=s.toString()
                }

            }
            holder.edtAnswer.addTextChangedListener(watcher)
            holder.edtAnswer.tag = watcher

    }

    override fun getItemCount(): Int {
        return questionarrie.size
    }

}
