/*
 * Shows a list of KseriesVideoData items as row_kseries rows in a RecyclerView, with title,
 * description, creator and a thumbnail that Glide loads. Tapping the thumbnail passes that item's
 * id, file location, title and thumbnail to the fragment's goToPlayer. This code only reads the
 * list and keeps a reference to it. Both item ids and view types equal the row position.
 */
package com.galrarix.challenge.fragments.k_series_performer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.galrarix.challenge.R
import com.galrarix.challenge.model.celebrity.KseriesVideoData
import com.felipecsl.gifimageview.library.GifImageView

class KSeriesPerformerVideosDetailsAdapter(
    private val requireActivity: FragmentActivity,
    private val from: String,
    private val response: ArrayList<KseriesVideoData>,
    var kseriesPerformerDetailsFragment: KseriesPerformerDetailsFragment
) : RecyclerView.Adapter<KSeriesPerformerVideosDetailsAdapter.ViewHolder>() {

    init {
        // The stable ids come from getItemId, which returns the position, so each id marks a slot
        // in the list rather than a particular video.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): KSeriesPerformerVideosDetailsAdapter.ViewHolder {
        // attachToRoot is false because RecyclerView adds each row to the parent itself.
        val viewHolder = LayoutInflater.from(requireActivity).inflate(
            R.layout.row_kseries,
            parent,
            false
        )
        return ViewHolder(viewHolder)
    }

    override fun onBindViewHolder(
        holder: KSeriesPerformerVideosDetailsAdapter.ViewHolder,
        position: Int
    ) {
        holder.itemView.run {
            setOnClickListener {
            }
            holder.tvHash.text = response[position].videoTitle

            println("response[position].videoFileThumbNail ========= ${response[position].videoFileThumbNail}")

            // The placeholder shows until the thumbnail finishes loading.
            Glide.with(requireActivity)
                .load(response[position].videoFileThumbNail)
                .placeholder(R.drawable.dummy_face_off)
                .into(holder.imgChallenge)

            holder.imgChallenge.setOnClickListener {
                // The listener captures the position at bind time, and each rebind replaces it.
                kseriesPerformerDetailsFragment.goToPlayer(
                    response[position].id.toString(),
                    response[position].videoFileLocation,
                    response[position].videoTitle.toString(),
                    response[position].videoFileThumbNail.toString()
                )
            }

            holder.tvDescription.text =
                response[position].videoDescription
            // The duration view holds the creator text here, such as "Created By: " followed by
            // createdBy.
            holder.tvDuration.text =
                "Created By: " + response[position].createdBy

            // The delete button is hidden on every row, so this list offers no delete.
            holder.ivDelete.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return response.size
    }

    private fun pxFromDp(dp: Float, context: Context): Float {
        // Converts dp to pixels by screen density, for example 8dp at density 2.0 gives 16px.
        return dp * context.resources.displayMetrics.density
    }

    override
    fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override
    fun getItemViewType(position: Int): Int {
        // Because each position is its own view type, a holder is only reused at the same
        // position.
        return position
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgChallenge: GifImageView = itemView.findViewById(R.id.imgChallenge)
        val tvHash: TextView = itemView.findViewById(R.id.tvHash)
        val cardMain: CardView = itemView.findViewById(R.id.cardMain)
        val tvDuration: TextView = itemView.findViewById(R.id.tvDuration)
        val tvDescription: TextView = itemView.findViewById(R.id.tvDescription)
        val ivDelete: ImageView = itemView.findViewById(R.id.deleteBtn)
    }
}
