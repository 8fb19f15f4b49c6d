/*
 * Binds help desk tickets to rows showing the title, description, status, type and the creation
 * time reformatted as day/month/year. The list is fixed at construction. Each bind looks up its
 * TextViews with findViewById because the holder keeps no references.
 */
package com.galrarix.challenge.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R
import com.galrarix.challenge.model.DataItemHelpDesk
import java.text.ParseException
import java.text.SimpleDateFormat

class HelpDeskListAdapter(val context: Context, val helpDeskList: ArrayList<DataItemHelpDesk>) : RecyclerView.Adapter<HelpDeskListAdapter.ViewHolder>() {

    /**
     * Stores no view fields, so every bind repeats the lookups.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.help_desk_adapter_list, parent, false))
    }

    override fun getItemCount(): Int {
        return helpDeskList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.txHelpDeskTitle).text = helpDeskList[position].ticketTitle
        holder.itemView.findViewById<TextView>(R.id.txHelpDeskMessage).text = helpDeskList[position].ticketDesc
        holder.itemView.findViewById<TextView>(R.id.statusHelpDesk).text = helpDeskList[position].ticketStatus
        holder.itemView.findViewById<TextView>(R.id.txHelpDeskCategory).text = helpDeskList[position].ticketType
        // The string template turns a null createdAt into the text "null". That text fails to
        // parse, so the date cell shows empty.
        holder.itemView.findViewById<TextView>(R.id.CreatedAtHelpDesk).text = formatDate("${helpDeskList[position].createdAt}")
    }

    // Converts the server timestamp to dd/MM/yyyy; unparsable input gives an empty string
    private fun formatDate(dateString: String): String {
        try {
            // parse reads from the start and ignores trailing text. A suffix such as a zone letter
            // is dropped, and the time is read in the device's default zone. Input lacking the
            // milliseconds part throws ParseException.
            val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(dateString)
            return SimpleDateFormat("dd/MM/yyyy").format(date)
        } catch (e: ParseException) {
        }
        // Reached only when parsing threw.
        return ""
    }

}
