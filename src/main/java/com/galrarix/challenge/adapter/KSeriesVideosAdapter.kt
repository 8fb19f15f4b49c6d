/*
 * Lists series as rows with promo thumbnail, series name and creator, backed by the caller's
 * ArrayList. Tapping a row copies that series' id, name, promo video URL, thumbnail, description,
 * video count and category name into a Bundle of strings. It then passes that Bundle to
 * CelebKseriesFragment.goToKSeriesPerformerVideoDetail. add and addAll append to the list and
 * refresh the whole adapter.
 */
package com.galrarix.challenge.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.celebrity.CelebKseriesFragment
import com.galrarix.challenge.model.celebrity.KSeriesVideoResponse

class KSeriesVideosAdapter(
    private  var requireActivity: FragmentActivity,
    private val from: String,val celebKseriesFragment: CelebKseriesFragment, private var response: ArrayList<KSeriesVideoResponse.Data.Series>) :
    RecyclerView.Adapter<KSeriesVideosAdapter.ViewHolder>() {

    init {
        // Pairs with getItemId returning the position, so ids track slots in the list, not
        // particular series.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(requireActivity).inflate(R.layout.row_kseries_celebrity_sub_videos, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {

        holder.itemView.setOnClickListener {
            val navController = Navigation.findNavController(requireActivity, R.id.nav_host_fragment)
            val bundle = Bundle()

            // Every value goes in as a String, so videoCount is stored as text, e.g. 12 becomes
            // "12".
            bundle.putString("id", "${response[position].id}")
            bundle.putString("name", response[position].seriesName)
            bundle.putString("play_url", response[position].promoVideoLocation)
            bundle.putString("thumb", response[position].promoVideoThumbNail)
            bundle.putString("description", response[position].seriesDescription)
            bundle.putString("totalVideos",response[position].videoCount.toString())
            // Only the category's name is passed, not the whole category object.
            bundle.putString("category",response[position].category.name)

            Log.e("issubscribed","response:" + response)
            celebKseriesFragment.goToKSeriesPerformerVideoDetail(bundle)

        }


        Log.e("THUMb", response[position].promoVideoThumbNail)
        Glide.with(requireActivity).load(response[position].promoVideoThumbNail).placeholder(R.drawable.dummy_face_off)
            .into(holder.imgChallenge)

        holder.tvSeriesTitle.setText(response[position].seriesName)

        holder.tvCreatedBy.setText(response[position].createdBy)


    }

    override fun getItemCount(): Int {
        return response.size
    }

    /**
     * Multiplies by screen density: 4dp at density 3.0 is 12px.
     */
    private fun pxFromDp(dp: Float, context: Context): Float {
        return dp * context.resources.displayMetrics.density
    }

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val imgChallenge = itemView.findViewById<ImageView>(R.id.imgChallenge)
        /**
         * The title field is bound to the layout's tvName view.
         */
        val tvSeriesTitle = itemView.findViewById<TextView>(R.id.tvName)
        val tvCreatedBy = itemView.findViewById<TextView>(R.id.tvCreatedBy)
    }

    /**
     * Each append calls notifyDataSetChanged, so addAll refreshes the list once per item.
     */
    fun add(data: KSeriesVideoResponse.Data.Series) {
        response.add(data)
        notifyDataSetChanged()
    }

    /**
     * The parameter shadows the property; add still appends to the adapter's own list.
     */
    fun addAll(response: ArrayList<KSeriesVideoResponse.Data.Series>) {
        for (series in response) {
            add(series)
        }
    }


    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position gives every row a distinct view type, so holders are only reused for
     * the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
