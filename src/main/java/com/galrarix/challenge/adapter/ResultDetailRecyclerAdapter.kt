/*
 * Shows performer GIFs for a challenge and lets a logged in celebrity mark rows with a long click.
 * The caller owns arrayListIndex, the selected positions, and the adapter only reads it to show or
 * hide the check icon when binding. Taps go to ClicksChallengeList with the item and the full
 * list. Long clicks report selection changes through the two index listeners and then call
 * ShowMergeTextListener.
 */
package com.galrarix.challenge.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galrarix.challenge.R
import com.galrarix.challenge.model.PerformerChallengesItem
import com.felipecsl.gifimageview.library.GifImageView
import de.hdodenhof.circleimageview.CircleImageView

class ResultDetailRecyclerAdapter(
    val context: Context,
    private var performerChallengesItem: ArrayList<PerformerChallengesItem>,
    val clicksChallengeList: ClicksChallengeList,
    var selectedItemListener: SelectedItemListener,
    var unSelectedItemListener: UnselectedItemListener,
    var showMergeText: ShowMergeTextListener,
    var arrayListIndex: ArrayList<Int>,
    var isCelebrityLoggedIn: Boolean): RecyclerView.Adapter<ResultDetailRecyclerAdapter.ViewHolder>()
 {
     override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
         val view: View = LayoutInflater.from(parent.context).inflate(R.layout.result_detail_list, parent, false)

         return ViewHolder(view)
     }

     override fun getItemCount(): Int {
         return performerChallengesItem.size
     }

     override fun onBindViewHolder(holder: ViewHolder, position: Int) {

         Glide.with(context).load(performerChallengesItem[position].gifFile).into(holder.imgUser)

         // Visibility is set both ways on every bind so a recycled holder does not keep the check
         // of another position.
         holder.check.setVisibility(if (arrayListIndex.contains(position)) View.VISIBLE else View.GONE)

          holder.itemView.setOnClickListener {
              clicksChallengeList.selectPermormerChallenge(performerChallengesItem[position], performerChallengesItem)
          }

         // Without a celebrity login no long click listener is attached, so rows only react to
         // taps.
         if (isCelebrityLoggedIn) {

             // a long click toggles the item's selection
             holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
                 override fun onLongClick(v: View?): Boolean {
                     // With up to five stored indexes the long click toggles; above five it always
                     // unselects. For example, with six selected, long clicking an unchecked row
                     // still calls unSelectedItemIndex and keeps the check hidden.
                     if(arrayListIndex.size <= 5) {
                         Log.e("ResultDetailsRecycler","arrayListSize: ${arrayListIndex.size}")

                         // The toggle direction comes from the icon's current visibility, which
                         // onBindViewHolder set from arrayListIndex, so the icon and the list must
                         // stay in step.
                         if (holder.check.getVisibility() == View.VISIBLE) {
                             Log.e("ResultDetailRecycler", "Visible")
                             unSelectedItemListener.unSelectedItemIndex(position)
                             // In every branch showMergeText is called after the index listener.
                             showMergeText.showMergeText()
                             holder.check.setVisibility(View.GONE)
                         } else {
                             Log.e("ResultDetailRecycler", "NotVisible")
                             selectedItemListener.selectedItemIndex(position)
                             showMergeText.showMergeText()
                             holder.check.setVisibility(View.VISIBLE)
                         }
                     }else {
                         Log.e("ResultDetailRecycler", "NotVisible")
                         unSelectedItemListener.unSelectedItemIndex(position)
                         showMergeText.showMergeText()
                         holder.check.setVisibility(View.GONE)
                     }
                     // Returning true consumes the long press, so the tap listener is not also
                     // triggered.
                     return true
                 }
             })

         }

     }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
         val imgUser: GifImageView = itemView.findViewById(R.id.imgChallengeResultDetail)
         val tvDuration: TextView= itemView.findViewById(R.id.tvDuration)
         val check: CircleImageView = itemView.findViewById(R.id.check)
    }

    /**
     * Receives the tapped item together with the whole backing list.
     */
    interface ClicksChallengeList {
        fun selectPermormerChallenge(performerChallenges: PerformerChallengesItem, performerChallengesItem: ArrayList<PerformerChallengesItem>)
    }

    /**
     * Receives the adapter position of the row whose check is being shown.
     */
    interface SelectedItemListener {
        fun selectedItemIndex(position: Int)
    }

    /**
     * Receives the adapter position of the row whose check is being hidden.
     */
    interface UnselectedItemListener {
        fun unSelectedItemIndex(position: Int)
    }

    interface ShowMergeTextListener {
        fun showMergeText()
    }
}
