/*
 * Shows the signed-in user's favourite sounds in a list, lets the user preview one sound at a time
 * over the network, and downloads a chosen sound to a local file before handing it to the parent
 * fragment. onViewCreated sends the API request, and its callback builds the adapter whose click
 * listener either toggles a preview or starts a download. Playback state lives in player,
 * previous_url and previous_view, and the ExoPlayer state callbacks read it to swap the play,
 * pause, loading and tick icons on the last tapped row. The parent fragment must implement
 * OnItemDataPasserFavourite, which onAttach enforces, and it receives the downloaded file's path.
 */
package com.galrarix.challenge.fragments.videoEditor.music

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.downloader.request.DownloadRequest
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.videoEditor.music.adapter.FavouriteSoundListAdapter
import com.galrarix.challenge.fragments.videoEditor.music.model.CategoryListModel
import com.galrarix.challenge.network.APIService
import com.galrarix.challenge.network.BaseApplication
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.simplemobiletools.camera.models.FavouriteSoundModel
import com.simplemobiletools.camera.models.Messages

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FavouriteSoundFragment : BaseFragment(), Player.EventListener {
    val strTokenprefix = "Bearer "
    val ApiKey = "YOUR_API_KEY"
    val values: ArrayList<CategoryListModel> = ArrayList()
    /**
     * Set in onAttach to the parent fragment; it receives the sound's name, id, URL and local path
     * once a download completes.
     */
    var dataPasser: OnItemDataPasserFavourite? = null
    var player: SimpleExoPlayer? = null
    /**
     * "none" marks that no sound is currently previewing; show_Stop_state resets it to that value.
     */
    var running_sound_id: String? = "none"
    var active = false
    var thread: Thread? = null
    /**
     * Row view of the most recently tapped item; every icon-state method changes only this one
     * row.
     */
    var previous_view: View? = null
    var prDownloader: DownloadRequest? = null
    var urlInitial: String = BaseApplication.getBaseUrl() + "mobileapp_api/"
    /**
     * Full URL of the sound now previewing, or "none"; playaudio compares against it to decide
     * whether a tap starts or stops playback.
     */
    var previous_url: String = "none"
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_favourite_sound, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The downloader must be initialised before any tick click reaches Down_load_mp3.
        PRDownloader.initialize(activity)
        getAllVideo()
        initRecyclerView()
    }

    fun initRecyclerView() {
        val manager = LinearLayoutManager(activity)
        var recycler:RecyclerView= requireView().findViewById<RecyclerView>(R.id.mFavRecyckerView)
        recycler.layoutManager = manager
    }

    fun getAllVideo() {
        val parms = HashMap<String, String>()
        // Uses the user id, or the celeb id if there is no user; if both are null the nullable
        // toString sends the literal text "null".
        parms["user_id"] = (sessionManager.userData?.id ?: sessionManager.celebData?.id).toString()
        val apiService = BaseApplication.getRetrofitInstance().create(
            APIService::class.java
        )
        val userCall = apiService.getFavouriteSounds(
            ApiKey,
            "application/json",
            parms
        )
        userCall.enqueue(object : Callback<FavouriteSoundModel> {
            override fun onResponse(
                call: Call<FavouriteSoundModel>,
                response: Response<FavouriteSoundModel>
            ) {
                Log.e("bearer", "Fav " + response.code())
                Log.e("bearer", "Fav " + response.message())
                // The reply can arrive after the fragment is detached or its view is destroyed, so
                // it returns before touching views or the activity.
                if (response.body() == null || activity == null || view == null) return
                Log.e("bearer", "Fav " + response.body()!!.msg)
                val adapter1 = FavouriteSoundListAdapter(
                    activity!!,
                    response.body()!!.msg,
                    object : FavouriteSoundListAdapter.OnItemClickListener {
                        override fun onItemClick(view: View?, postion: Int, item: Messages?) {
                            // The tick icon on a row triggers the download; a tap anywhere else on
                            // the row toggles the preview.
                            if (view!!.id == R.id.ivTick) {
                                progressDialogUtil.showProgressDialog(getString(R.string.please_wait))
                                Log.e("bearer", "tick clicked")
                                // Releases any running preview before downloading, so no audio
                                // keeps playing under the progress dialog.
                                StopPlaying()

                                Down_load_mp3(
                                    item!!.sound!!.id,
                                    item.sound!!.name,
                                    urlInitial + item.sound!!.audio
                                )
                            } else {
                                Log.e("bearer", "not clicked")
                                // Playback is only toggled while thread is null or not alive.
                                if ((thread == null || !thread!!.isAlive())) {
                                    // Releases the old player and resets the old row's icons
                                    // before playaudio replaces previous_view with the new row.
                                    StopPlaying()
                                    playaudio(view, item!!)
                                }
                            }
                        }
                    })
                requireView().findViewById<RecyclerView>(R.id.mFavRecyckerView).adapter = adapter1
            }

            override fun onFailure(call: Call<FavouriteSoundModel>, t: Throwable) {
                Log.e("bearer", "Fav Failed: " + t.message)
            }
        })
    }

    fun playaudio(
        view: View?, item: Messages
    ) {
        previous_view = view

        // Example: tap sound A and it plays, setting previous_url to A's URL; tap A again and
        // StopPlaying has already released the player, the URLs match, and the state is cleared
        // without building a new player, so the second tap acts as stop. Tapping B instead starts
        // B.
        if (previous_url ==
            urlInitial + item.sound!!.audio
        ) {
            previous_url = "none"
            running_sound_id = "none"
        } else {
            previous_url =
                urlInitial + item.sound!!.audio
            running_sound_id = item.sound!!.id
            // A fresh player is built for every preview; the previous one was released by
            // StopPlaying just before.
            val trackSelector = DefaultTrackSelector()
            player = SimpleExoPlayer.Builder(activity!!).setTrackSelector(trackSelector).build()
            val dataSourceFactory = DefaultDataSourceFactory(
                activity!!,
                Util.getUserAgent(
                    activity!!,
                    "TikTok"
                )
            )
            val mediaSource: MediaSource = ProgressiveMediaSource.Factory(
                dataSourceFactory
            ).createMediaSource(
                Uri.parse(
                    urlInitial + item.sound!!.audio
                )
            )
            player!!.prepare(mediaSource)
            // Registering this fragment as listener is what routes buffering, ready and ended
            // states to the icon methods below.
            player!!.addListener(this)
            player!!.playWhenReady = true
        }
    }

    /**
     * The released player stays referenced until playaudio assigns a new one; releasing it again
     * here on a later call is what both StopPlaying and onStop rely on.
     */
    fun StopPlaying() {
        if (player != null) {
            player!!.playWhenReady = false
            player!!.removeListener(this)
            player!!.release()
        }
        show_Stop_state()
    }

    override fun onStart() {
        super.onStart()
        active = true
    }

    /**
     * Leaving the screen releases the player so audio does not continue, and clearing previous_url
     * means that reopening and tapping the same sound starts it rather than being read as a stop.
     */
    override fun onStop() {
        super.onStop()
        active = false
        running_sound_id = "null"
        previous_url = "none"
        if (player != null) {
            player!!.playWhenReady = false
            player!!.removeListener(this)
            player!!.release()
        }
        show_Stop_state()
    }

    /**
     * Once audio is ready, the row shows pause and the tick, which is the only way to start a
     * download.
     */
    fun Show_Run_State() {
        if (previous_view != null) {
            previous_view!!.findViewById<View>(R.id.gifLoading).visibility = View.GONE
            previous_view!!.findViewById<View>(R.id.ivPause).visibility = View.VISIBLE
            previous_view!!.findViewById<View>(R.id.ivTick).visibility = View.VISIBLE
        }
    }

    /**
     * Has no null check; it depends on playaudio having set previous_view before the player can
     * report buffering.
     */
    fun Show_loading_state() {
        previous_view!!.findViewById<View>(R.id.ivPlay).visibility = View.GONE
        previous_view!!.findViewById<View>(R.id.gifLoading).visibility = View.VISIBLE
    }

    fun show_Stop_state() {
        if (previous_view != null) {
            previous_view!!.findViewById<View>(R.id.ivPlay).visibility = View.VISIBLE
            previous_view!!.findViewById<View>(R.id.gifLoading).visibility = View.GONE
            previous_view!!.findViewById<View>(R.id.ivPause).visibility = View.GONE
            previous_view!!.findViewById<View>(R.id.ivTick).visibility = View.GONE
        }
        running_sound_id = "none"
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                Show_loading_state()
            }
            Player.STATE_IDLE -> {
            }
            Player.STATE_READY -> {
                Show_Run_State()
            }
            // Clearing previous_url on completion makes the next tap on the same row play it again
            // instead of being treated as a stop.
            Player.STATE_ENDED -> {
                previous_url = "none"
                show_Stop_state()
            }
            else -> {
            }
        }
    }

    /**
     * Implemented by the parent fragment to receive the chosen sound; filePath is the local copy
     * written by Down_load_mp3.
     */
    interface OnItemDataPasserFavourite {
        fun onItemDataPass(
            songName: String, songId: String,
            songUrl: String, filePath: String
        )
    }

    fun Down_load_mp3(
        id: String?,
        name: String?,
        url: String
    ) {
        // Uses the first entry, the primary app-specific Movies directory, and creates it if
        // missing.
        val appSpecificExternalDir =
            ContextCompat.getExternalFilesDirs(activity!!, Environment.DIRECTORY_MOVIES)[0]
        if (!appSpecificExternalDir.exists()) {
            appSpecificExternalDir.mkdirs()
        }
        // The file name is fixed, so each download overwrites the file that the previous selection
        // wrote.
        prDownloader =
            PRDownloader.download(url, appSpecificExternalDir!!.absolutePath, "/SelectedAudio.mp3")
                .build()
                .setOnStartOrResumeListener {
                }
                .setOnPauseListener {
                }
                .setOnCancelListener {
                }
                .setOnProgressListener {
                }
        prDownloader!!.start(object : OnDownloadListener {
            override fun onDownloadComplete() {
                Log.e(
                    "bearer",
                    "Download Completed " + appSpecificExternalDir!!.absolutePath + "/SelectedAudio.mp3"
                )
                // Same path as the download target, rebuilt from the directory and fixed name so
                // the parent gets the exact file written.
                val path = appSpecificExternalDir!!.absolutePath + "/SelectedAudio.mp3"
                // With a null name the progress dialog is neither hidden nor is the parent
                // notified.
                if (name != null) {
                    progressDialogUtil.hideProgressDialog()
                    dataPasser!!.onItemDataPass(name, id!!, url, path)
                }
            }

            // Hides the dialog so the screen is usable again; the parent is not notified of the
            // failure.
            override fun onError(error: com.downloader.Error?) {
                progressDialogUtil.hideProgressDialog()
                Log.e("bearer", "Error " + error!!.isServerError)
            }
        })
    }

    /**
     * The remaining listener callbacks are required by Player.EventListener and do nothing here.
     */
    override fun onLoadingChanged(isLoading: Boolean) {}

    override fun onPlayerError(error: ExoPlaybackException) {}

    override fun onPositionDiscontinuity(reason: Int) {}

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}

    override fun onSeekProcessed() {}

    override fun onTracksChanged(
        trackGroups: TrackGroupArray,
        trackSelections: TrackSelectionArray
    ) {
    }

    override fun onRepeatModeChanged(repeatMode: Int) {}

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

    override fun onTimelineChanged(
        timeline: Timeline,
        reason: Int
    ) {
    }

    /**
     * Requires a parent fragment that implements OnItemDataPasserFavourite: with no parent this
     * throws NullPointerException, and a parent of another type makes the cast throw
     * ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val targetFragment: Fragment = parentFragment
                ?: throw NullPointerException("null cannot be cast to non-null type com.galrarix.challenge.fragments.videoEditor.music.FavouriteSoundFragment.OnItemDataPasserFavourite")
        dataPasser = targetFragment as OnItemDataPasserFavourite
    }
}
