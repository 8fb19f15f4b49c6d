/*
 * Shows transaction rows from the record list inside a ChallengeIncomeModel's data: a formatted
 * date, a signed amount coloured by the credit flag, and a title. Both getItemCount and each bind
 * dereference data with !!, so a model whose data is null throws as soon as the list is measured.
 * Each bind builds its own date formatters.
 */
package com.galrarix.challenge.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.galrarix.challenge.R
import com.galrarix.challenge.model.celebrityWithdrawPayment.ChallengeIncomeModel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class CelebrityTransactionAdapter(
    private val requireActivity: FragmentActivity,
    private val response: ChallengeIncomeModel
) :
    RecyclerView.Adapter<CelebrityTransactionAdapter.ViewHolder>() {
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(
        holder: CelebrityTransactionAdapter.ViewHolder,
        position: Int
    ) {

        // Parsing needs the text to end in the literal ".000Z"; any other millisecond value throws
        // a ParseException, and nothing here catches it.
        val sdfInput = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'", Locale.getDefault())
        val inputDate = sdfInput.parse(response.data!!.record[position].updatedAt.toString())


        val timeZone: TimeZone? = TimeZone.getTimeZone("GMT")
        sdfInput.timeZone = timeZone
        val utcDate: String? = sdfInput.format(Date())
        // The output pattern is a two-digit day, an abbreviated month name and a four-digit year,
        // using the default locale.
        val sdfOutput = SimpleDateFormat("dd MMM yyyy")
        val formattedDate = sdfOutput.format(inputDate)
        holder.tvDate.text = formattedDate

         // Only an explicit false counts as a debit, so a null credit falls into the else branch.
         // With 20 points, false shows "-$20" in the first colour, and true or null shows "+$20"
         // in the second.
         if (response.data!!.record[position].credit == false) {
             holder.tvPoints.setTextColor(Color.parseColor("#748097"))
             holder.tvPoints.text = "-$" + response.data!!.record[position].points
         } else {
             holder.tvPoints.setTextColor(Color.parseColor("#fe3165"))
             holder.tvPoints.text = "+$" + response.data!!.record[position].points
         }
// A record without transection_data is titled "Withdrawn"; otherwise that text is shown as it is.
if (response.data!!.record[position].transection_data == null) {

    holder.tvTitle.text = "Withdrawn"

} else  {
    holder.tvTitle.text = response.data!!.record[position].transection_data
}


    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgMoney = itemView.findViewById<ImageView>(R.id.imgMoney)
        val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        val tvDate = itemView.findViewById<TextView>(R.id.tvDate)
        val tvPoints = itemView.findViewById<TextView>(R.id.tvPoints)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(requireActivity).inflate(R.layout.row_transactions, parent, false)
        return ViewHolder(view)
    }

    /**
     * The row count is the size of the record list, read through data!! on every call.
     */
    override fun getItemCount(): Int {
        return response.data!!.record.size
    }
}
