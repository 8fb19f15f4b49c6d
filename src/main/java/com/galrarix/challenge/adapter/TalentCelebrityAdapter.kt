/*
 * Shows a list of celebrities as cards, each with a profile image and a name, and opens that
 * celebrity's profile when a card is tapped. onCreateViewHolder inflates each card and resizes it
 * through configureCardViewLayoutParams, which uses getScreenWidth so that three cards share the
 * screen width. onBindViewHolder then fills the card from celebrityList by position. The holder
 * keeps no view references, so each bind looks its views up again.
 */
package com.galrarix.challenge.adapter

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.k_series_performer.Celebrities
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import io.sentry.Sentry
import java.util.ArrayList

class TalentCelebrityAdapter(var context: Context, var celebrityList: ArrayList<Celebrities>, var
requireActivity: FragmentActivity) : RecyclerView.Adapter<TalentCelebrityAdapter.ViewHolder>()
{
    /**
     * Set to the RecyclerView passed to onAttachedToRecyclerView.
     */
    private var productImageList: RecyclerView? = null
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_celebrities, parent, false)
        // The inflated root must be a LinearLayout, or the cast and the later non-null assertion
        // fail. The arguments ask for three cards across, 12 dp at each end of the list, 2 dp left
        // and right of each card, and 8 dp above and below.
        view.layoutParams = configureCardViewLayoutParams(view as LinearLayout?, 3, 12f,  2f, 2f, 8f, 8f)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        try {
            // Any failure while binding, including an index outside celebrityList, is caught
            // below, logged and sent to Sentry, so that row is left partly filled. The same
            // drawable shows while loading and after a failed load.
            Picasso.get().load(celebrityList[position].profile_url)
                .placeholder(R.drawable.dummy_face_off)
                .error(R.drawable.dummy_face_off)
                .into(holder.itemView.findViewById<CircleImageView>(R.id.ivCelebProfile))

            holder.itemView.findViewById<TextView>(R.id.tvCelebName).text =
                celebrityList[position].username
            holder.itemView.findViewById<LinearLayout>(R.id.llCelebrities).setOnClickListener {
                // The navigation controller is looked up from the activity's nav host when the
                // card is clicked. The celebrity's id is passed to the profile destination under
                // the key "celebrityId".
                val navController = Navigation.findNavController(requireActivity, R.id.nav_host_fragment)
                val bundle = Bundle()
                bundle.putString("celebrityId",celebrityList[position].id)
                navController.navigate(R.id.navigation_celebrity_profile,bundle)
            }

        }catch (e:Exception){
            Log.e("TalentCelebrity","error: "+e.message)
            Sentry.captureException(e)
        }
    }

    override fun getItemCount(): Int {
        return celebrityList.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView)
        productImageList = recyclerView
    }

    @Suppress("DEPRECATION")
    private fun getScreenWidth(context: Context): Int {
        // From API level 30 the width comes from the window's current bounds. Earlier versions use
        // the default display size, and if that display is null the width stays 0.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).currentWindowMetrics
            windowMetrics.bounds.width()
        } else {
            val size = Point()
            val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            display?.getSize(size)
            size.x
        }
    }

    // Sizes the card so that numOfCardViewItemsOnScreen items fit across the screen width
    private fun configureCardViewLayoutParams(
        cardView: LinearLayout?,
        numOfCardViewItemsOnScreen: Int,
        marginAtRecyclerViewsEnds: Float,
        marginLeftParam: Float,
        marginRightParam: Float,
        marginTopParam: Float,
        marginBottomParam: Float
    ): ViewGroup.MarginLayoutParams {
        val marginAtCardViewItemsBeginAndEnd: Float = marginLeftParam + marginRightParam
        val numOfMargins: Int = numOfCardViewItemsOnScreen - 1
        // Only the gaps between cards are counted, plus both list ends and 2 dp extra. With 3
        // cards, ends of 12 and sides of 2 each, this is 4 * 2 + 12 * 2 + 2 = 34 dp.
        val totalMarginSize = marginAtCardViewItemsBeginAndEnd * numOfMargins + marginAtRecyclerViewsEnds * 2 + 2
        val totalMarginInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, totalMarginSize, cardView!!.resources.displayMetrics).toInt()
        // At density 2 the 34 dp become 68 px, so a 1080 px wide screen gives (1080 - 68) / 3 =
        // 337 px per card, with integer division dropping the remainder.
        val cardViewWidth = (getScreenWidth(cardView.context) - totalMarginInPx) / numOfCardViewItemsOnScreen
        cardView.layoutParams.width = cardViewWidth
        val left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginLeftParam, cardView.resources.displayMetrics)
            .toInt()
        val right = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginRightParam, cardView.resources.displayMetrics)
            .toInt()
        val top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTopParam, cardView.resources.displayMetrics)
            .toInt()
        val bottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginBottomParam, cardView.resources.displayMetrics)
            .toInt()
        // The cast holds because the inflater gives the card RecyclerView layout params, which
        // extend MarginLayoutParams. Each margin is converted from dp to px on its own and
        // truncated, so 2 dp at density 2 becomes 4 px.
        val layoutParams = cardView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(left, top, right, bottom)

        return layoutParams
    }
}
