/*
 * Lays out series cards from row_kseries_performer_sub_videos two across the screen, and sends
 * taps on a card's image to KSeriesPerformerFragment. In onCreateViewHolder,
 * configureCardViewLayoutParams resizes each new row. It takes the screen width from
 * getScreenWidth and subtracts the dp margins, so the card width follows the device rather than
 * the layout file. onBindViewHolder then sets the badges, texts and Glide thumbnail, and the free
 * badge takes precedence over the subscribed one. A tap builds a Bundle of the series' fields and
 * calls goToKSeriesPerformerVideoDetail.
 */
package com.galrarix.challenge.fragments.k_series_performer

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
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galrarix.challenge.R

class KSeriesPerformerVideoAdapter(
    private val context: Context,
    val list: ArrayList<SeriesItems>,
    val KSeriesPerformerFragment: KSeriesPerformerFragment,
    val categoryName: String
) :
    RecyclerView.Adapter<KSeriesPerformerVideoAdapter.ViewHolder>() {
    /**
     * Null until the adapter is attached to a RecyclerView.
     */
    private var productImageList: RecyclerView? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating against the parent without attaching gives the root view layout params from
        // the RecyclerView, which configureCardViewLayoutParams then edits.
        val view =
            LayoutInflater.from(context).inflate(R.layout.row_kseries_performer_sub_videos, parent, false)
        // The cast needs the layout's root to be a RelativeLayout, or it throws
        // ClassCastException. The arguments ask for two cards per row, 12 dp at each end of the
        // list, 4 dp left and right, and 8 dp top and bottom.
        view.layoutParams = configureCardViewLayoutParams(
            view as RelativeLayout,
            2,
            12.0f,
            4.0f,
            4.0f,
            8.0f,
            8.0f
        )
        return ViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The two badge checks run in this order: a subscribed row first hides the free badge,
        // then a free row shows its badge and hides the subscribed one. With isSubscribed true and
        // isFreeSeries 1, only the free badge ends up visible; with neither set, both badges are
        // gone.
        if (list[position].isSubscribed) {
            holder.itemView.findViewById<TextView>(R.id.tvSubscribed).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tvFreeSeries).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvSubscribed).visibility = View.GONE
        }
       // Logs the raw isFreeSeries value at error level on every bind.
       Log.e("KSeriesAdapter","response: "+list[position].isFreeSeries)
     // Matching both 1.0 and 1 lets either number type count as free.
     if (list[position].isFreeSeries==1.0 || list[position].isFreeSeries==1) {

            holder.itemView.findViewById<TextView>(R.id.tvFreeSeries).visibility = View.VISIBLE
         holder.itemView.findViewById<TextView>(R.id.tvSubscribed).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvFreeSeries).visibility = View.GONE
        }

        holder.itemView.findViewById<TextView>(R.id.tvName).text = list[position].seriesName
        // A count of 12 reads "12 Videos " with a trailing space.
        holder.itemView.findViewById<TextView>(R.id.tvVideos).text =
            list[position].videoCount.toString()+" Videos "
        Glide.with(context).load(list[position].promoVideoThumbNail)
            .placeholder(R.drawable.dummy_face_off)
            .into(holder.itemView.findViewById(R.id.imgChallenge))
        // The listener reads the list at the position bound here when the tap happens.
        holder.itemView.findViewById<ImageView>(R.id.imgChallenge).setOnClickListener {

            var bundle = Bundle()

            // Appending to an empty string turns any id into text; a null id is sent as "null".
            bundle.putString("id", ""+list[position].id)
            bundle.putString("category", ""+categoryName)
            bundle.putString("name", list[position].seriesName)
            // play_url and promoVideoLocation carry the same value under two keys.
            bundle.putString("play_url", list[position].promoVideoLocation)
            bundle.putString("thumb", list[position].promoVideoThumbNail)
            bundle.putString("totalVideos", list[position].videoCount.toString())
            bundle.putString("description", list[position].seriesDescription)
            bundle.putBoolean("subscribed", list[position].isSubscribed)
            bundle.putString("promoVideoLocation", list[position].promoVideoLocation)
            bundle.putString("createdBy", list[position].createdBy)
            bundle.putInt("likes", list[position].likes)
            bundle.putInt("isLiked", list[position].isLiked)
            // isFreeSeries is sent as its string form, such as "1.0" or "1".
            bundle.putString("isFreeSeries", list[position].isFreeSeries.toString())
            KSeriesPerformerFragment.goToKSeriesPerformerVideoDetail(bundle)
        }
        // Only the creator view is cached in the ViewHolder; the other views are found through
        // itemView on each bind.
        holder.tvCreatedBy.text= list.get(position).createdBy
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvCreatedBy: TextView = itemView.findViewById(R.id.tvCreatedBy)

    }


    /**
     * Keeps a reference to the RecyclerView this adapter is attached to.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        productImageList = recyclerView
    }

    /**
     * Returns the width in pixels.
     */
    private fun getScreenWidth(context: Context): Int {
        val size: Int
        val displaySize = Point()

        val windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // From Android R on, the width comes from the bounds of the current window; earlier
        // versions read the default display's size through the deprecated getSize. If
        // defaultDisplay is null, the Point stays at zero and 0 is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            size = windowManager.currentWindowMetrics.bounds.width()
        } else {
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay?.getSize(displaySize)
            size = displaySize.x
        }
        return size
    }

    // Sizes the card so that numOfCardViewItemsOnScreen cards fit across the screen width.
    private fun configureCardViewLayoutParams(
        cardView: RelativeLayout,
        numOfCardViewItemsOnScreen: Int,
        marginAtRecyclerViewsEnds: Float,
        marginLeftParam: Float,
        marginRightParam: Float,
        marginTopParam: Float,
        marginBottomParam: Float
    ): ViewGroup.MarginLayoutParams {
        // This is the horizontal space not given to cards, converted from dp to pixels. It is the
        // left plus right margin for each gap between cards, plus the end margin twice, plus 2.
        // With the arguments from onCreateViewHolder that gives 8 × 1 + 12 × 2 + 2 = 34 dp, or 102
        // px at density 3.
        val marginsWidth =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (marginLeftParam + marginRightParam) * (numOfCardViewItemsOnScreen - 1) + marginAtRecyclerViewsEnds * 2 + 2, cardView.resources.displayMetrics).toInt()
        // Each card gets an equal share of what remains; on a screen 1080 px wide, (1080 − 102) /
        // 2 = 489 px. Integer division drops any leftover pixel.
        cardView.layoutParams.width = (getScreenWidth(cardView.context) - marginsWidth) / numOfCardViewItemsOnScreen
        // Each margin is converted from dp to pixels and truncated; at density 3, 4 dp becomes 12
        // px and 8 dp becomes 24 px.
        val marginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginLeftParam, cardView.resources.displayMetrics).toInt()
        val marginRight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginRightParam, cardView.resources.displayMetrics).toInt()
        val marginTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTopParam, cardView.resources.displayMetrics).toInt()
        val marginBottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginBottomParam, cardView.resources.displayMetrics).toInt()
        // The cast holds because the params came from inflating against the RecyclerView. The same
        // object is edited and returned, and onCreateViewHolder assigns it back to the view.
        val params = cardView.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(marginLeft, marginTop, marginRight, marginBottom)
        return params
    }
}
