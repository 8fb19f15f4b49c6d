/*
 * Binds a list of Sound items into rows of row_soundlist, loading each thumbnail and bookmark icon
 * with Glide. Clicks on a row or its tick are passed to the OnItemClickListener along with the
 * position and item. Tapping the bookmark of a sound that is not a favourite posts an
 * addFavouriteSound request through Retrofit and switches the icon once the server answers. A
 * favourite's bookmark only switches back to the plain icon. The row count is capped at limit, so
 * only the first items of arrayList are ever bound.
 */
package com.galrarix.challenge.fragments.videoEditor.music.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.downloader.request.DownloadRequest
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.videoEditor.music.model.AddFavouriteSoundModel
import com.galrarix.challenge.fragments.videoEditor.music.model.Sound
import com.galrarix.challenge.network.APIService
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.utils.SessionManager

import pl.droidsonroids.gif.GifImageView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SoundListAdapter(
    var context: Context,
    var arrayList: ArrayList<Sound>,
    var listener: OnItemClickListener
) :
    RecyclerView.Adapter<SoundListAdapter.ViewHolder>() {

    /**
     * Looks up every child view once, when the holder is created, so rebinding a recycled row
     * needs no further findViewById calls.
     */
    public class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var songName: TextView = itemView.findViewById(R.id.tvSongName)
        var songDuration: TextView = itemView.findViewById(R.id.tvTime)
        var flSongImageLayout: FrameLayout = itemView.findViewById(R.id.flSongImage)
        var play: ImageView = itemView.findViewById(R.id.ivPlay)
        var pause: ImageView = itemView.findViewById(R.id.ivPause)

        var gif: GifImageView = itemView.findViewById(R.id.gifLoading)
        var bookmark: ImageView = itemView.findViewById(R.id.ivBookmark)
        var doneTick: ImageView = itemView.findViewById(R.id.ivTick)
        var ivMusic: ImageView = itemView.findViewById(R.id.ivMusic)
        /**
         * The row and the tick both call the same callback, so the listener tells them apart by
         * the View argument; pos is the adapter position at bind time.
         */
        fun bind(pos: Int, item: Sound, listener: OnItemClickListener) {

            itemView.setOnClickListener {
                listener.onItemClick(it, pos, item)
            }

            doneTick.setOnClickListener {
                listener.onItemClick(it, pos, item)

            }

        }

    }

    var isPlaying: Boolean = false

    var prDownloader: DownloadRequest? = null

    public interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int, item: Sound)
    }
    /**
     * Caps getItemCount, so a list of ten sounds shows three rows.
     */
    val limit = 3

    val apiKey = "YOUR_API_KEY"
    /**
     * Holds the same prefix that onBindViewHolder builds inline for thumbnail URLs.
     */
    var urlInitial: String = BaseApplication.getBaseUrl() + "mobileapp_api/"


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.row_soundlist, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var modelMessage = arrayList.get(position)

        holder.bind(position, arrayList.get(position), listener)


        holder.songName.text = modelMessage.name
        holder.songDuration.text = modelMessage.duration

        // The thumbnail URL is the base URL, then "mobileapp_api/", then the sound's thum path.
        Glide.with(context).load(BaseApplication.getBaseUrl() + "mobileapp_api/" + modelMessage.thum
        )
            .into(holder.ivMusic)
        Log.e("SoundListAdapter", "url: " + BaseApplication.getBaseUrl() + "mobileapp_api/" + modelMessage.thum)
        // favourite is compared as the string "1"; any other value, null included, shows the
        // unselected icon.
        if (modelMessage.favourite.equals("1")) {

            Glide.with(context)
                .load(R.drawable.selected_bookmark)
                .into(holder.bookmark)

        } else {

            Glide.with(context)
                .load(R.drawable.bookmark)
                .into(holder.bookmark)

        }

        // The listener is set again on every bind, so a recycled holder acts on its new item
        // rather than the old one.
        holder.bookmark.setOnClickListener { v ->

            // Not yet a favourite: register it on the server, then show the selected bookmark
            if (!modelMessage.favourite.equals("1")) {


                val params = HashMap<String, String>()
                // id must be non-null here, or the !! throws when the bookmark is tapped.
                params["sound_id"] = modelMessage.id!!
                // Uses the regular user's id and falls back to the celebrity profile's id; if both
                // are null, the string "null" is sent.
                params["user_id"] = SessionManager(context).let { (it.userData?.id ?: it.celebData?.id).toString() }

                val apiService = BaseApplication.getRetrofitInstance().create(APIService::class.java)
                val call: Call<AddFavouriteSoundModel> =
                    apiService.addFavouriteSound(apiKey, "application/json", params)

                // enqueue runs asynchronously; onResponse fires for any HTTP status, so the icon
                // becomes selected even when the server returns an error code.
                call.enqueue(object : Callback<AddFavouriteSoundModel> {
                    override fun onResponse(
                        call: Call<AddFavouriteSoundModel>,
                        response: Response<AddFavouriteSoundModel>
                    ) {
                        Log.e(
                            "bearer",
                            "Add " + response.code()
                        )
                        Log.e("bearer", "Add " + response.message())
                        Log.e("bearer", "Add " + response.body()?.msg)

                        Glide.with(context)
                            .load(R.drawable.selected_bookmark)
                            .into(holder.bookmark)
                    }

                    // On a network or parsing failure only a log line is written and the icon
                    // stays unselected.
                    override fun onFailure(call: Call<AddFavouriteSoundModel>, t: Throwable) {
                        Log.e("bearer", "Add Failed: " + t!!.message)

                    }

                })

            } else {

                // This branch makes no server call; it only shows the unselected icon.
                Glide.with(context)
                    .load(R.drawable.bookmark)
                    .into(holder.bookmark)
            }
        }



    }

    // Shows at most [limit] sounds
    override fun getItemCount(): Int {
        val size = arrayList.size
        // With five sounds this returns 3; with two it returns 2.
        if (size > limit) {
            return limit
        } else {
            return arrayList.size
        }
    }
}
