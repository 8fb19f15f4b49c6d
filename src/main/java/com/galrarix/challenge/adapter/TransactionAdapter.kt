/*
 * Lists a user's points history from one GetPoints response, one row per entry in its
 * pointsHistory. Each row shows the entry's name, a date reformatted from its updatedAt timestamp,
 * and its points with a dollar sign and a color chosen by sign.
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
import com.galrarix.challenge.model.getPoint.GetPoints
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class TransactionAdapter(
    private val requireActivity: FragmentActivity,
    private val response: GetPoints
) :
    RecyclerView.Adapter<TransactionAdapter.ViewHolder>() {

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // The pattern matches a timestamp whose milliseconds are literally 000 and that ends
            // in a literal Z. A string in any other shape throws, and the catch below then leaves
            // the rest of the row unfilled.
            val format =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'", Locale.getDefault())
            val date = format.parse(response.data.pointsHistory[position].updatedAt)
            format.timeZone = TimeZone.getTimeZone("GMT")
            format.format(Date())
            val dateFormat =
                SimpleDateFormat("dd MMM yyyy")
            holder.tvDate.text = dateFormat.format(date!!)

            // A points string containing a minus sign gets one color and any other string gets the
            // second. Both branches add the same dollar sign in front.
            if (response.data.pointsHistory[position].points.contains("-")){
                holder.tvPoints.setTextColor(Color.parseColor("#748097"))
                holder.tvPoints.text = "$"+response.data.pointsHistory[position].points
            }else{
                holder.tvPoints.setTextColor(Color.parseColor("#fe3165"))
                holder.tvPoints.text = "$"+response.data.pointsHistory[position].points
            }
            holder.tvTitle.text = response.data.pointsHistory[position].name

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgMoney: ImageView = itemView.findViewById(R.id.imgMoney)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        val tvPoints: TextView = itemView.findViewById(R.id.tvPoints)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(requireActivity).inflate(R.layout.row_transactions, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return response.data.pointsHistory.size
    }


}
