/*
 * Lists subscription plans as rows from row_subscribe, marks the selected plan and reports taps to
 * KseriesPerformerDetailsFragment. onBindViewHolder reads each plan's noOfDays, price and
 * isSelectedPlan, and shows a coloured circle for the selected plan and a white one otherwise. A
 * tap passes only the row position to selectedPlanUpdate. The adapter never changes isSelectedPlan
 * itself, so the highlight moves only after the items change and the rows are bound again.
 */
package com.galrarix.challenge.fragments.k_series_performer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R

class KSeriesPerformerPlanSubscriveAdapter(
    private val context: Context,
        val list: ArrayList<KSeriesSubscribePlanItems>, var kseriesPerformerDetailsFragment: KseriesPerformerDetailsFragment
) :
    RecyclerView.Adapter<KSeriesPerformerPlanSubscriveAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.row_subscribe, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // A noOfDays equal to the string "9999" is labelled "Purchase" instead of a day count; any
        // other value, such as "30", shows "30 Days".
        if (list[position].noOfDays.equals("9999")) {
            holder.itemView.findViewById<TextView>(R.id.tvDays).text = "Purchase"
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvDays).text = "${list[position].noOfDays} Days"
        }
        // A price of 4.99 reads "$ 4.99", with a space after the sign.
        holder.itemView.findViewById<TextView>(R.id.tvPoints).text = "$ ${list[position].price}"

        // Both branches set the background so that a recycled row does not keep the previous
        // plan's circle.
        if (list[position].isSelectedPlan) {
            holder.itemView.findViewById<TextView>(R.id.tvCircle)
                .setBackgroundResource(R.drawable.circle_colored)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvCircle)
                .setBackgroundResource(R.drawable.circle_white)
        }

        // The whole row is the tap target, and it reports the position bound here.
        holder.itemView.findViewById<LinearLayout>(R.id.rowSubscribe).setOnClickListener {
            kseriesPerformerDetailsFragment.selectedPlanUpdate(position)

        }
    }


    /**
     * Holds no views of its own; each bind looks them up through itemView.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }


}
