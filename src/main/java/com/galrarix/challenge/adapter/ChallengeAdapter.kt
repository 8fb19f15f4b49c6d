/*
 * Binds a list of challenge Data items into row_challenge rows and sends taps to one of two detail
 * screens through the activity's nav_host_fragment controller. On each bind, getArrayList reads a
 * JSON list of liked positions from the default SharedPreferences. The row then gets its text and
 * a GIF preview, and a click action is chosen from the item's status and the from value
 * ("challenge" or "celeb"). The caller owns the response list, and add and addAll grow it in
 * place, each add redrawing everything. Item ids and view types both equal the adapter position.
 */
package com.galrarix.challenge.adapter

import android.content.Context
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galrarix.challenge.R
import com.galrarix.challenge.model.Data
import com.galrarix.challenge.utils.UtilsClass
import com.felipecsl.gifimageview.library.GifImageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * requireActivity supplies the inflater, the Glide scope, the preferences and the navigation host.
 * from decides which screen a tap opens for items that are not finished.
 */
class ChallengeAdapter(
    private val requireActivity: FragmentActivity,
    private val from: String,
    private val response: ArrayList<Data>
) :
    RecyclerView.Adapter<ChallengeAdapter.ViewHolder>() {
    init {
        // Stable ids let RecyclerView match holders to items across notifyDataSetChanged. The id
        // here is the position, so ids stay correct only while items are appended at the end, as
        // add does.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Every row becomes its own view type, so a holder created for position 3 is only ever
        // reused for position 3.
        return position
    }


    /**
     * Looks up each child view of row_challenge once, when the holder is created, so binding does
     * not search the view tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgChallenge: GifImageView = itemView.findViewById(R.id.imgChallenge)
        val tvView: TextView = itemView.findViewById(R.id.tvView)
        val tvHash: TextView = itemView.findViewById(R.id.tvHash)
        val tvPrize: TextView = itemView.findViewById(R.id.tvPrize)
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        val tvStatus: TextView = itemView.findViewById(R.id.tv_status)
        val tvStatusDate: TextView = itemView.findViewById(R.id.tv_status_date)
        val moreOption: LinearLayout = itemView.findViewById(R.id.linearMore)
        val relativeItemView: RelativeLayout = itemView.findViewById(R.id.relativeItemView)
        val tvIsLiked: TextView = itemView.findViewById(R.id.tvIsLiked)
        val tvElite: TextView = itemView.findViewById(R.id.tvElite)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(requireActivity)
            .inflate(R.layout.row_challenge, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The list is read fresh on every bind, so a like saved to preferences elsewhere shows the
        // next time this row is bound. With no stored key, the default "[-1]" parses to a list
        // holding only "-1", which matches no position.
        val arrayList = getArrayList("positionList")!!
        Log.e("isLiked", "positionList: ${arrayList}")
        holder.tvHash.text = response[position].name
        holder.tvView.text = response[position].viewCount.toString()
        holder.tvPrize.text = "$" + response[position].prize

        // asGif decodes the remote file as an animated GIF, and the placeholder shows until it has
        // loaded.
        val imageRequest = Glide.with(requireActivity).asGif()
        imageRequest
            .load(response[position].gif_file)
            .placeholder(R.drawable.dummy_face_off)
            .into(holder.imgChallenge)
        // If getAgoTime throws, the error is printed and tvTime keeps whatever text it already
        // had.
        try {
            if (response[position].createdAt != null) {
                val utils = UtilsClass(requireActivity)
                holder.tvTime.text = utils.getAgoTime(response[position].createdAt)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Without a user, tvName is left unchanged.
        if (response[position].user != null)
            holder.tvName.text = "By " + response[position].user.username
        if (response[position].status.equals("Upcoming")) {
            holder.tvStatus.visibility = View.VISIBLE
            holder.tvStatusDate.visibility = View.VISIBLE
            holder.moreOption.visibility = View.INVISIBLE
            // Keeps only the part before the first "T", the date portion of a timestamp such as
            // yyyy-MM-ddThh:mm.
            val list_time =
                response[position].challenge_execution_time.toString().split("T".toRegex())
                    .toTypedArray()
            holder.tvStatus.text = "Upcoming"
            try {
                // yyyy-MM-dd shown as dd/MM/yyyy
                holder.tvStatusDate.text = (list_time[0].substring(8, 10) + "/"
                        + list_time[0].substring(5, 7) + "/" + list_time[0].substring(0, 4))
            } catch (e: Exception) {
                // If the date part is shorter than ten characters, substring throws and the raw
                // part is shown instead. A value of "soon" has no "T", so "soon" is displayed as
                // is.
                holder.tvStatusDate.text = list_time[0]
            }
            // Upcoming items open the celebrity detail screen with only id, like state and
            // position, for either from value. Any other from value makes the tap do nothing.
            holder.itemView.setOnClickListener {
                val navController = Navigation.findNavController(requireActivity, R.id.nav_host_fragment)
                if (from == "challenge") {
                    val bundle = Bundle()
                    bundle.putString("id", response[position].id.toString())
                    bundle.putBoolean("isLiked", response[position].isLiked)
                    bundle.putInt("position", position)
                    navController.navigate(R.id.navigation_celeb_challenge_detail, bundle)
                }
                if (from == "celeb") {
                    val bundle = Bundle()
                    bundle.putString("id", response[position].id.toString())
                    bundle.putBoolean("isLiked", response[position].isLiked)
                    bundle.putInt("position", position)
                    navController.navigate(R.id.navigation_celeb_challenge_detail, bundle)
                }
            }
        } else {
            holder.tvStatus.visibility = View.INVISIBLE
            holder.tvStatusDate.visibility = View.INVISIBLE
            holder.moreOption.visibility = View.VISIBLE
        }
        // Statuses other than Upcoming and Finished count as live. With from == "challenge", a tap
        // passes the full video details to the challenge detail screen; with "celeb", only the
        // short bundle goes to the celebrity detail screen.
        if (response[position].status != "Upcoming" && response[position].status != "Finished") {
            // These listeners read response[position] when tapped, not when bound, so the isLiked
            // value set at the end of this method is the one sent.
            holder.itemView.setOnClickListener {
                val navController = Navigation.findNavController(requireActivity, R.id.nav_host_fragment)
                if (from == "challenge") {
                    val bundle = Bundle()
                    bundle.putString("id", response[position].id.toString())
                    bundle.putBoolean("isLiked", response[position].isLiked)
                    bundle.putInt("position", position)
                    // The details the challenge screen shows and plays
                    bundle.putString("videoUrl", response[position].play_url)
                    bundle.putString("videoThumb", response[position].thumbnail_file)
                    bundle.putString("name", response[position].name)
                    bundle.putString("userName", response[position].user?.username)
                    bundle.putString("prize", response[position].prize.toString())
                    bundle.putString("videoUrlHash", response[position].videoUrlHash)
                    bundle.putString("viewCount", response[position].viewCount.toString())
                    bundle.putString("shareCount", response[position].shareCount.toString())
                    bundle.putString("VideoDuration", response[position].videoDuration.toString())
                    bundle.putString("createdAt", response[position].createdAt)
                    bundle.putInt("likes", response[position].likes)
                    navController.navigate(R.id.navigation_challenge_detail, bundle)
                }
                if (from == "celeb") {
                    val bundle = Bundle()
                    bundle.putString("id", response[position].id.toString())
                    bundle.putBoolean("isLiked", response[position].isLiked)
                    bundle.putInt("position", position)
                    navController.navigate(R.id.navigation_celeb_challenge_detail, bundle)
                }
            }
        }
        // Finished items always open the celebrity detail screen, whatever from is.
        if (response[position].status == "Finished") {
            holder.itemView.setOnClickListener {
                val navController = Navigation.findNavController(requireActivity, R.id.nav_host_fragment)
                val bundle = Bundle()
                bundle.putString("id", response[position].id.toString())
                bundle.putBoolean("isLiked", response[position].isLiked)
                bundle.putInt("position", position)
                navController.navigate(R.id.navigation_celeb_challenge_detail, bundle)
            }
        }
        // Positions are stored as strings, so "4" marks item 4 as liked. This only ever sets
        // isLiked to true and never clears it.
        if (arrayList.contains(position.toString()))
            response[position].isLiked = true
    }

    override fun getItemCount(): Int {
        Log.e("fd", "Resss : " + response.size)
        return response.size
    }

    /**
     * Converts density-independent pixels to pixels: 16dp at density 2.0 gives 32px.
     */
    private fun pxFromDp(dp: Float, context: Context): Float {
        return dp * context.resources.displayMetrics.density
    }

    /**
     * A null item is dropped, but the whole list is still redrawn.
     */
    fun add(data: Data?) {
        if (data != null) {
            response.add(data)
        }
        notifyDataSetChanged()
    }

    /**
     * Each element goes through add, so adding n items redraws the list n times. The parameter
     * shadows the response field, but add appends to the field.
     */
    fun addAll(response: ArrayList<Data>) {
        for (data in response) {
            add(data)
        }
    }

    /**
     * Holds the fallback list built by the latest getArrayList call.
     */
    var addList: ArrayList<String>? = null;
    public fun getArrayList(key: String): ArrayList<String>? {
        // Rebuilt on each call so that its toString, "[-1]", serves as the default JSON when the
        // key is absent.
        addList = ArrayList<String>()
        addList!!.add("-1")
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity)
        val gson = Gson()
        val json = prefs.getString(key, addList.toString())
        val type = object : TypeToken<java.util.ArrayList<String?>?>() {}.type
        // Gson turns the stored JSON array back into a list of strings, using the TypeToken to
        // keep the element type.
        return gson.fromJson(json, type)
    }
}
