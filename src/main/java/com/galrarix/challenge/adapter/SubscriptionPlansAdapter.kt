/*
 * Shows subscription plans as tappable cards and highlights one of them in blue while the rest
 * stay pink. The adapter keeps one selected index. Tapping a card sends that plan's id, value and
 * points to the listener, stores the tapped index and redraws every row, so both the old and the
 * new card repaint. ViewHolder looks up each card's views once, when its row is inflated.
 */
package com.galrarix.challenge.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R
import com.galrarix.challenge.model.DataP

class SubscriptionPlansAdapter(
    var context: Context,
    var subScriptionPlansData: List<DataP>,
    var subscriptionPlansListener: SelectedSubscriptionPlansListener
) :
    RecyclerView.Adapter<SubscriptionPlansAdapter.ViewHolder>() {
    /**
     * Index of the highlighted row. Because it starts at 0, the first plan shows as selected
     * before any tap, but the listener is only called on a tap.
     */
    private var selectedPosition = 0

    interface SelectedSubscriptionPlansListener {
        /**
         * Called with the plan's id in the position slot, plus its plan_value and plan_points as
         * strings.
         */
        fun selectedPlan(position: Int, planPrice: String, points: Any)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_subplans,
            parent, false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both branches set every styled view, because a recycled row still has the colors of the
        // row it showed before.
        if (selectedPosition == position) {
            holder.llPlan.setBackgroundResource(R.drawable.blue_rectangle)
            holder.tvPlanStatus.setBackgroundResource(R.drawable.button_blue_curved)
            holder.tvPoints.setTextColor(context.getColor(R.color.blue))
            holder.tvPlanPrice.setTextColor(context.getColor(R.color.blue))
            holder.tvStaticPoints.setTextColor(context.getColor(R.color.blue))
        } else {
            holder.llPlan.setBackgroundResource(R.drawable.pink_rectangle)
            holder.tvPlanStatus.setBackgroundResource(R.drawable.button_rose_curved)
            holder.tvPoints.setTextColor(context.getColor(R.color.pink))
            holder.tvPlanPrice.setTextColor(context.getColor(R.color.pink))
            holder.tvStaticPoints.setTextColor(context.getColor(R.color.pink))

        }
        // The click lambda keeps the position from this bind and uses it for the data lookup and
        // the new selection.
        holder.frameLayout.setOnClickListener {

            subscriptionPlansListener.selectedPlan(
                subScriptionPlansData[position].id,
                subScriptionPlansData[position].plan_value.toString(),
                subScriptionPlansData[position].plan_points.toString()
            )


            selectedPosition = position
            // A full refresh rebinds all rows, and that is how the card that was selected before
            // turns pink again.
            notifyDataSetChanged()
        }

        // For a plan_value of 20 this shows "$ 20 / 30 days".
        holder.tvPlanPrice.text = "$ ${subScriptionPlansData[position].plan_value} / 30 days"
        holder.tvPoints.text = subScriptionPlansData[position].plan_points.toString()
        holder.tvPlanStatus.text = subScriptionPlansData[position].plan_name.toString()
    }

    override fun getItemCount(): Int {
        return subScriptionPlansData.size
    }

    /**
     * The views are looked up once per inflated row, so onBindViewHolder does no lookups when it
     * rebinds.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvPlanPrice: TextView = itemView.findViewById(R.id.tvPlanPrice)
        var tvPoints: TextView = itemView.findViewById(R.id.tvPoints)
        var llPlan: LinearLayout = itemView.findViewById(R.id.llPlan)
        var tvPlanStatus: TextView = itemView.findViewById(R.id.tvplanstatus)
        var tvStaticPoints: TextView = itemView.findViewById(R.id.tvstaticpoint)
        var frameLayout: FrameLayout = itemView.findViewById(R.id.FrameLayout)


    }


}
