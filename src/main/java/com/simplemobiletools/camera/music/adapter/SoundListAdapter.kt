/*
 * Lists sounds in a RecyclerView and lets the user bookmark them. onBindViewHolder fills each row
 * with name, duration and a Glide thumbnail, and picks the bookmark icon from the sound's
 * favourite flag. Tapping the bookmark on a sound that isn't a favourite sends addFavouriteSound
 * through Retrofit, and the icon changes once the callback returns. Row and tick taps go to the
 * OnItemClickListener. getItemCount caps the list at limit rows.
 */
package com.simplemobiletools.camera.music.adapter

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
import com.simplemobiletools.camera.debug.R
import com.simplemobiletools.camera.music.model.AddFavouriteSoundModel
import com.simplemobiletools.camera.music.model.Sound
import com.simplemobiletools.camera.network.APIService
import com.simplemobiletools.camera.network.RetrofitClientInstance
import pl.droidsonroids.gif.GifImageView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SoundListAdapter(
    var context: Context,
    var arrayList: ArrayList<Sound>,
    var listener: OnItemClickListener
) : RecyclerView.Adapter<SoundListAdapter.ViewHolder>() {

    var isPlaying = false
    var prDownloader: DownloadRequest? = null
    /**
     * The most rows getItemCount reports, whatever the size of arrayList.
     */
    val limit = 3

    /**
     * Passed as the first argument of every addFavouriteSound call.
     */
    val ApiKey = "YOUR_API_KEY"
    var urlInitial = "http://203.0.113.10:8090/mobileapp_api/"

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var songName = itemView.findViewById<TextView>(R.id.tvSongName)
        var songDuration = itemView.findViewById<TextView>(R.id.tvTime)
        var flSongImageLayout = itemView.findViewById<FrameLayout>(R.id.flSongImage)
        var play = itemView.findViewById<ImageView>(R.id.ivPlay)
        var pause = itemView.findViewById<ImageView>(R.id.ivPause)
        var gif = itemView.findViewById<GifImageView>(R.id.gifLoading)
        var bookmark = itemView.findViewById<ImageView>(R.id.ivBookmark)
        var doneTick = itemView.findViewById<ImageView>(R.id.ivTick)
        var ivMusic = itemView.findViewById<ImageView>(R.id.ivMusic)

        /**
         * Runs on each bind, so the lambdas capture this binding's pos and item, replacing the
         * listeners from the row's previous use.
         */
        fun bind(pos: Int, item: Sound, listener: OnItemClickListener) {
            itemView.setOnClickListener { listener.onItemClick(it, pos, item) }

            doneTick.setOnClickListener { listener.onItemClick(it, pos, item) }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_soundlist, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val model = arrayList[position]
        holder.bind(position, arrayList!![position], listener)
        holder.songName.text = model.name
        holder.songDuration.text = model.duration

        // The URL is the fixed server path followed by thum, and the line below logs that same
        // string.
        Glide.with(context).load("http://203.0.113.10:8090/mobileapp_api/${model.thum}").into(holder.ivMusic)
        Log.e("SoundListAdapter", "url: http://203.0.113.10:8090/mobileapp_api/${model.thum}")

        // Only the exact string "1" counts as a favourite, so any other value, null included,
        // shows the plain bookmark.
        if (model.favourite == "1"){
            Glide.with(context).load(R.drawable.selected_bookmark).into(holder.bookmark)
        } else {
            Glide.with(context).load(R.drawable.bookmark).into(holder.bookmark)
        }

        // The lambda captures this bind's model and holder, and model.favourite is read at tap
        // time, not at bind time.
        holder.bookmark.setOnClickListener {
            if(model.favourite != "1"){
                var hashMap = HashMap<String, String>()
                // model.id must be non-null, because the !! throws a NullPointerException
                // otherwise.
                hashMap.put("sound_id", model.id!!)
                hashMap.put("user_id", "1177")

                var api = RetrofitClientInstance.getRetrofitInstance().create(APIService::class.java)
                var result = api.addFavouriteSound(ApiKey, "application/json", hashMap)

                // enqueue runs the call off the main thread. On Android, Retrofit delivers both
                // callbacks on the main thread, which is why the callbacks can touch the views.
                result!!.enqueue(object : Callback<AddFavouriteSoundModel> {
                    override fun onFailure(call: Call<AddFavouriteSoundModel>, t: Throwable) {
                        // On failure the reason is only logged and the icon keeps its previous
                        // state.
                        Log.e("bearer", "Add Failed: " + t.message)
                    }

                    override fun onResponse(
                        call: Call<AddFavouriteSoundModel>,
                        response: Response<AddFavouriteSoundModel>
                    ) {
                        Log.e("bearer", "Add " + response.code())
                        Log.e("bearer", "Add " + response.message())
                        Log.e("bearer", "Add " + response.body()?.msg)
                        // Retrofit calls onResponse for any HTTP status, error codes included, so
                        // the selected icon is shown whenever a response arrives. The status is
                        // only logged.
                        Glide.with(context).load(R.drawable.selected_bookmark).into(holder.bookmark)
                    }

                })
            } else{
                // This branch makes no network call and only swaps the icon back to the plain
                // bookmark.
                Glide.with(context).load(R.drawable.bookmark).into(holder.bookmark)
            }
        }
    }

    override fun getItemCount(): Int {
        // For example, 5 sounds give 3 rows, while 2 sounds give 2 rows.
        if (arrayList.size > limit) {
            return limit
        } else {
            return arrayList.size
        }
    }


    interface OnItemClickListener {
        fun onItemClick(view: View, postion: Int, item: Sound)
    }

}
