/*
 * Plays an edited video file as a looping preview, then hands its path on to the next posting
 * screen. onViewCreated runs its steps in a fixed order: it reads the navigation arguments into
 * fields, looks up the PlayerView, builds the player and then wires the buttons. That order
 * matters because the player and the Next button both read outPutFile. The single player lives in
 * exoPlayer, is built on the main thread, is paused in onPause and is released in onDestroy. Next
 * forwards the incoming uri and outPutFile to a destination chosen from the session's celeb data
 * and fromFragment.
 */
package com.galrarix.challenge.fragments.user

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import java.io.File

class VideoPreviewFragment : BaseFragment() {

    /**
     * Passed on unchanged as the "uri" argument of the next screen; it is not the file that gets
     * played.
     */
    var uri: String? = null
    var inputFile: String? = null
    var outPutFile: String? = null
    /**
     * Created in initializePlayer and set back to null by releasePlayer; every player call in this
     * class goes through this field.
     */
    private var exoPlayer: SimpleExoPlayer? = null
    var playerView: PlayerView? = null
    var fromFragment:String?=null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getData()
        playerView = view.findViewById(R.id.ePlayer)
        initializePlayer()
        onClickListener()
    }
    fun getData(){
        // getString returns null for a missing key, and Kotlin's toString on null gives the text
        // "null", so after this these fields can hold "null" but not null; a missing outputPath,
        // for example, makes the player open a file named null.
        fromFragment = requireArguments().getString("from_fragment").toString()
        inputFile = requireArguments().getString("inputPath").toString()
        outPutFile = requireArguments().getString("outputPath").toString()
        uri = requireArguments().getString("uri").toString()
        Log.e("VideoEditor", "outputFIlePreview: " + outPutFile)
    }

    fun onClickListener(){
        requireView().findViewById<TextView>(R.id.tvNext).setOnClickListener {
            // The path passed on is the file being previewed, not inputFile.
            getExactFragment(outPutFile!!)
        }

        requireView().findViewById<ImageView>(R.id.imgclose).setOnClickListener {
            // Closing only pops back; the player is released later, in onDestroy.
            getNavController().popBackStack()
        }
    }

    // player view set-up
    private fun initializePlayer() {
        try {
            // The worker thread only posts to the main looper, so all player setup below runs on
            // the main thread; the surrounding catch covers starting the thread, not exceptions
            // thrown inside the posted block.
            Thread(Runnable {
                Handler(Looper.getMainLooper()).post(Runnable {
                    val trackSelector = DefaultTrackSelector(activity!!)
                    // Limits track selection to standard-definition video through the selector's
                    // parameters.
                    trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoSizeSd())
                    // Any earlier player is released before a new one is assigned, so repeated
                    // calls do not leave two players running.
                    exoPlayer?.release()
                    exoPlayer = SimpleExoPlayer.Builder(activity!!).setTrackSelector(trackSelector).build()
                    // Playback reads the local file at outPutFile as a file Uri; this local val
                    // shadows the uri field inside the block.
                    val uri = Uri.fromFile(File(outPutFile!!))

                    val mediaItem = MediaItem.fromUri(uri!!)
                    exoPlayer!!.setMediaItem(mediaItem)

                    exoPlayer!!.addListener(object : Player.EventListener {
                        override fun onTracksChanged(
                            trackGroups: TrackGroupArray,
                            trackSelections: TrackSelectionArray,
                        ) {
                        }

                        override fun onLoadingChanged(isLoading: Boolean) {
                        }

                        // Only READY and IDLE do anything: both hide the on-screen controls so the
                        // preview shows the video alone, while buffering and ended are ignored.
                        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                            when (playbackState) {
                                Player.STATE_READY -> {
                                    playerView!!.hideController()
                                }
                                Player.STATE_BUFFERING -> {
                                }

                                Player.STATE_ENDED -> {
                                }

                                Player.STATE_IDLE -> {
                                    playerView!!.hideController()
                                }
                            }
                        }

                        override fun onRepeatModeChanged(repeatMode: Int) {
                        }

                        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
                        }

                        // Errors are only logged; the view keeps whatever it last showed.
                        override fun onPlayerError(error: ExoPlaybackException) {
                            Log.e("player", "Exception: " + error.message)
                        }

                        override fun onPositionDiscontinuity(reason: Int) {
                        }

                        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
                        }

                        override fun onSeekProcessed() {
                        }

                        override fun onTimelineChanged(
                            timeline: Timeline,
                            manifest: Any?,
                            reason: Int,
                        ) {
                        }
                    })

                    playerView!!.setPlayer(exoPlayer)
                    playerView!!.setKeepScreenOn(true)
                    // Preparing, then setting playWhenReady and repeat-all, makes the clip start
                    // on its own once loaded and loop with no end.
                    exoPlayer!!.prepare()
                    exoPlayer?.setPlayWhenReady(true)
                    exoPlayer?.setRepeatMode(Player.REPEAT_MODE_ALL)
                })
            }).start()
        } catch (e: java.lang.Exception) {
            Log.v("player", "exception: " + e.message)
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses without releasing, so the same player and position remain; onResume does not
        // start playback again.
        exoPlayer?.playWhenReady = false
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
    }

    private fun releasePlayer() {
        if (exoPlayer != null) {
            // The release runs later on the main looper; clearing the field at the end means a
            // later initializePlayer or releasePlayer finds no player to reuse.
            Handler(Looper.getMainLooper()).post(Runnable {
                exoPlayer!!.playWhenReady = false
                if (exoPlayer != null) {
                    exoPlayer!!.stop()
                }
                if (exoPlayer != null) {
                    exoPlayer!!.release()
                }
                exoPlayer = null
            })
        }
    }

    fun getExactFragment(convertedFile: String){
        // The next screen receives the original uri argument as "uri" and the previewed file path
        // as "strPath".
        val bundle = Bundle()
        bundle.putString("uri", uri)
        bundle.putString("strPath", convertedFile)
        // With no celeb data, or when fromFragment is "WinnerFragment", the target is
        // nav_new_post. "ExploreVideosFragment" leads to nav_celeb_new_post. Any other value also
        // leads to nav_new_post.
        if (getSessionManager().getCelebData() == null)
        {
            getNavController().navigate(R.id.nav_new_post, bundle)
        }
        else
        {
            if (fromFragment == "WinnerFragment"){
                getNavController().navigate(R.id.nav_new_post, bundle)
            }else if(fromFragment == "ExploreVideosFragment"){
                Log.e("path", "Celebrity")
                getNavController().navigate(R.id.nav_celeb_new_post, bundle)
            }else{
                getNavController().navigate(R.id.nav_new_post, bundle)
            }
        }
    }
}
