/*
 * Plays one video whose id, URL, title and thumbnail arrive as fragment arguments, and offers
 * back, share and report actions around it. On view creation, initData copies the arguments into
 * the lateinit fields and builds an ExoPlayer only if the network check passes. The player's
 * listener hides the detail panel and keeps the screen awake only while playback is really
 * running. The lifecycle overrides pause and release the player behind isInitialized guards,
 * because an offline start leaves the player uncreated.
 */
package com.galrarix.challenge.fragments.user

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.Util
import okhttp3.ResponseBody

class UserExploreFragment: BaseFragment() {
    private var userName: String? = null
    lateinit var viewCount: String
    lateinit var videoUrl: String
    /**
     * Set in initData from the "id" argument, then read by the share link, addViewCount and the
     * report bundle, so those paths rely on initData having run first.
     */
    lateinit var id: String
    lateinit var videoThumb: String
    lateinit var name: String
    lateinit var shareCount: String
    lateinit var VideoDuration: String
    lateinit var FROM: String
    var page: Int = 0
    var limit: Int = 20

    var view: Boolean = true
    private lateinit var simpleExoPlayer: SimpleExoPlayer
    private var mediaDataSourceFactory: DataSource.Factory? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_explore, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        setClick()
    }

    private fun initData() {

        // Arguments are required: arguments!! throws when no bundle was passed. A missing key
        // yields null, and the template turns it into the four-letter text "null", which is stored
        // instead of failing.
        id ="${arguments!!.getString("id")}"
        videoUrl ="${arguments!!.getString("play_url")}"
        requireView().findViewById<TextView>(R.id.tvHash1).text ="${arguments!!.getString("name")}"
        videoThumb ="${arguments!!.getString("thumb")}"


        // The network is checked only once. When offline, the report button keeps its layout
        // visibility and simpleExoPlayer stays uninitialized, which is why every later player
        // access checks isInitialized.
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
        } else {
            if (sessionManager.celebLogin){
                requireView().findViewById<Button>(R.id.reportButton).visibility = View.GONE
            }else{
                requireView().findViewById<Button>(R.id.reportButton).visibility = View.VISIBLE
            }
            initializePlayer()
        }
    }

    private fun setClick() {
        requireView().findViewById<ImageView>(R.id.imgBackButton).setOnClickListener {
            this.activity?.onBackPressed()
        }

        requireView().findViewById<LinearLayout>(R.id.shreBctn).setOnClickListener {
            try {
                Log.e("1", "called")
                val sharintent =Intent(Intent.ACTION_SEND)
                sharintent.type ="text/plain"
                sharintent.putExtra(Intent.EXTRA_SUBJECT,"Share")
                // The shared text is the fixed prefix followed by the id, so an id of 42 shares
                // the prefix ending in /c/42.
                sharintent.putExtra(Intent.EXTRA_TEXT,"https://share.example/c/"+id)
                requireActivity().startActivity(Intent.createChooser(sharintent,"Share via"))
            } catch (e: Exception) {
            }
        }
        requireView().findViewById<Button>(R.id.reportButton).setOnClickListener {
            showAlertDialogButtonClicked()
        }
    }

    private fun initializePlayer() {
        // Releasing first matters when the same fragment instance gets a new view. Without it,
        // reassigning the lateinit would drop the old player without releasing it.
        releasePlayer()
        simpleExoPlayer = SimpleExoPlayer.Builder(requireContext()).build()
        val mediaItem = MediaItem.fromUri(Uri.parse(videoUrl))
        simpleExoPlayer.setMediaItem(mediaItem)
        // The player prepares and buffers but does not start, so playback waits for the user to
        // press play in the PlayerView.
        simpleExoPlayer.playWhenReady = false
        simpleExoPlayer.prepare()

        requireView().findViewById<PlayerView>(R.id.playerView).player = simpleExoPlayer
        requireView().findViewById<PlayerView>(R.id.playerView).requestFocus()

        simpleExoPlayer.addListener(object : Player.Listener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

                // There are three branches. Ready with play requested means actually playing, so
                // the details hide and the screen stays on. Play requested while buffering or
                // ended, or not requested at all, clears the flag and shows the details again.
                if (playWhenReady && playbackState == Player.STATE_READY) {

                    requireView().findViewById<LinearLayout>(R.id.linDetail1).visibility =View.GONE
                    try{
                        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    }catch (e:Exception){

                    }
                } else if (playWhenReady) {
                    try{
                        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    }catch (e:Exception){

                    }
                    requireView().findViewById<LinearLayout>(R.id.linDetail1).visibility =View.VISIBLE
                } else {
                    try{
                        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    }catch (e:Exception){

                    }
                    requireView().findViewById<LinearLayout>(R.id.linDetail1).visibility =View.VISIBLE

                }
            }
        })

    }

    /**
     * Clears view before the request, so a caller that tests view sends the count once per
     * fragment instance. The body is only logged, and a failure is dropped silently.
     */
    private fun addViewCount() {
        view = false
        val hashMap = HashMap<String, String>()
        hashMap["id"] = id

        BaseApplication.getDefaultContext().apiService!!.addCount(hashMap).enqueue(object : ServiceCallback<ResponseBody?>() {
                override fun onSuccess(response: ResponseBody?) {
                    try {
                        Log.d("ADD_VIEW", response!!.string())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFail(error: ServiceError) {}
            })
    }

    private fun releasePlayer() {
        // the player is not created when there was no network
        if (::simpleExoPlayer.isInitialized) {
            simpleExoPlayer.release()
        }
    }


    override fun onPause() {
        super.onPause()
        // Pausing is split at API 23. At 23 or below it happens here in onPause. Above 23 it waits
        // for onStop, so a paused but still visible fragment keeps playing.
        if (Util.SDK_INT <= 23 && ::simpleExoPlayer.isInitialized) {
            simpleExoPlayer.playWhenReady = false
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > 23 && ::simpleExoPlayer.isInitialized) {
            simpleExoPlayer.playWhenReady = false

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released in onDestroy, or earlier when a recreated view builds a new one,
        // and is never rebuilt after onStop.
        releasePlayer()
    }

    /**
     * Builds the report popup from a custom layout and shows it over the current activity.
     */
    fun showAlertDialogButtonClicked() {
        val builder = AlertDialog.Builder(activity!!)
        val inflater = activity!!.layoutInflater
        val view = inflater.inflate(R.layout.custom_popup_report, null)
        builder.setView(view)
        val dialog = builder.create()
        val reportClick = view.findViewById<LinearLayout>(R.id.reportClick)
        val blockClick = view.findViewById<LinearLayout>(R.id.blockClick)

            // This popup offers only the report option; the block row is always hidden.
            blockClick.visibility = View.GONE

        reportClick.setOnClickListener {
            // The dialog closes before navigating, so it does not stay attached over the report
            // screen. The bundle carries the video id with the fixed type "Talent".
            dialog.dismiss()

            val bundle = Bundle()
            bundle.putString("videoId",id)
            bundle.putString("videoType","Talent")
            navController.navigate(R.id.nav_report_video_frag,bundle)
        }
        val window = dialog.window
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        }
        dialog.show()
    }
}
