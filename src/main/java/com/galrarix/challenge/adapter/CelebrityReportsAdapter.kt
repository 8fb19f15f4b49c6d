/*
 * Binds report entries from a list of ReportDataItem into the adapter_celebrity_reports layout,
 * showing the name, the creation date as day/month/year, the view and share counts, and a
 * thumbnail. The ViewHolder keeps no references, so every bind looks its views up again with
 * findViewById. ClicksReports declares a callback that takes a selected ReportDataItem.
 */
package com.galrarix.challenge.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.galrarix.challenge.R
import com.galrarix.challenge.model.report.ReportDataItem

class CelebrityReportsAdapter(
    val context: Context,
    val OnClick: ClicksReports,
    var reportLisy: ArrayList<ReportDataItem>
) :
    RecyclerView.Adapter<CelebrityReportsAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.adapter_celebrity_reports, parent, false)
        return ViewHolder(view)

    }

    override fun getItemCount(): Int {
        return reportLisy.size
    }    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.textView5).setText(reportLisy.get(position).name)

        // The fixed slices read a "YYYY-MM-DD..." string, taking characters 8–10 as the day, 5–7
        // as the month and 0–4 as the year, which gives "Date : DD/MM/YYYY". A null createdAt
        // gives "Date : //", and a string shorter than 10 characters makes substring throw.
        holder.itemView.findViewById<TextView>(R.id.textView18).setText(
            "Date : " + (reportLisy.get(position).createdAt?.substring(
                8,
                10
            ) ?: "") + "/" + (reportLisy.get(position).createdAt?.substring(
                5,
                7
            ) ?: "") + "/" + (reportLisy.get(position).createdAt?.substring(0, 4) ?: "")
        )



        holder.itemView.findViewById<TextView>(R.id.textView32).setText(
            reportLisy.get(
                position
            ).viewCount.toString()
        )
        // A failure while setting the share count is swallowed, so that TextView keeps its earlier
        // text.
        try {
            holder.itemView.findViewById<TextView>(R.id.shareCount).setText(
                reportLisy.get(
                    position
                ).shareCount.toString()
            )
        }  catch (e:Exception){

        }

        // The same drawable is used as both placeholder and error image, so a missing or failed
        // thumbnail looks the same as one still loading.
        Glide.with(context)
            .load(reportLisy.get(position).thumbnailFile)
            .placeholder(R.drawable.dummy_face_off)
            .error(R.drawable.dummy_face_off)
            .into(holder.itemView.findViewById<ImageView>(R.id.image))

    }


    interface ClicksReports {
        fun selectReporrt(bank: ReportDataItem)
    }
}
