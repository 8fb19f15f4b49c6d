/*
 * Binds each MessageItem in the list to a row, looking up its three text views on every bind. The
 * item's creation timestamp is turned into a day/month/year date.
 */
package com.galrarix.challenge.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R
import com.galrarix.challenge.model.MessageItem
import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * One row per notification: its title, message and date, in list order.
 */
class NotificationListAdapter(val context: Context, val notificationList: ArrayList<MessageItem>) : RecyclerView.Adapter<NotificationListAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.notification_adapter_list, parent, false))
    }

    override fun getItemCount(): Int {
        return notificationList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.txtNotificationTitle).text = notificationList[position].title
        holder.itemView.findViewById<TextView>(R.id.txtNotificationMessage).text = notificationList[position].message
        // createdAt goes through a string template, so a null value becomes the text "null", which
        // fails to parse and shows as an empty date.
        holder.itemView.findViewById<TextView>(R.id.txtNotificationDate).text = formatDate("${notificationList[position].createdAt}")
    }

    // Converts the server timestamp to dd/MM/yyyy; unparsable input gives an empty string
    private fun formatDate(dateString: String): String {
        try {
            // DateFormat.parse reads only the leading text it needs, so anything after the
            // milliseconds, such as a zone suffix, is ignored, and the time is read in the
            // device's zone.
            val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(dateString)
            return SimpleDateFormat("dd/MM/yyyy").format(date)
        } catch (e: ParseException) {
        }
        return ""
    }
}
