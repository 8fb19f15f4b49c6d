/*
 * Loads the user's favourite sounds from a Retrofit API into a RecyclerView, previews a tapped
 * sound with ExoPlayer, and on a tick tap downloads it with PRDownloader and hands the result to
 * the parent fragment. Playback state lives in shared fields: player, previous_view (the tapped
 * row), previous_url and running_sound_id. The player listener callbacks and the click handler
 * read and reset these fields together. onAttach must bind dataPasser, and onViewCreated must
 * initialise the downloader and progress dialog, before any row can be tapped.
 */
package com.simplemobiletools.camera.music

import android.app.ProgressDialog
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
import com.downloader.OnProgressListener
import com.downloader.OnStartOrResumeListener
import com.downloader.PRDownloader
import com.downloader.Progress
import com.downloader.request.DownloadRequest
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.simplemobiletools.camera.debug.R
import com.simplemobiletools.camera.music.adapter.FavouriteSoundListAdapter
import com.simplemobiletools.camera.music.model.CategoryListModel
import com.simplemobiletools.camera.music.model.FavouriteSoundModel
import com.simplemobiletools.camera.music.model.Messages
import com.simplemobiletools.camera.network.APIService
import com.simplemobiletools.camera.network.RetrofitClientInstance

import java.util.ArrayList
import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FavouriteSoundFragment : Fragment(), Player.EventListener {
    val strTokenprefix = "Bearer "
    val ApiKey = "YOUR_API_KEY"
    /**
     * Holds the most recently built download request; it is rebuilt on every tick tap.
     */
    var prDownloader: DownloadRequest? = null
    /**
     * A new instance is created for each new preview and released by StopPlaying or onStop.
     */
    var player: SimpleExoPlayer? = null
    val values = ArrayList<CategoryListModel>()
    /**
     * True between onStart and onStop.
     */
    var active = false
    /**
     * Row view of the last previewed item; every state-display method toggles icons inside this
     * view.
     */
    var previous_view: View? = null

    lateinit var progressDialog: ProgressDialog
    /**
     * Holds "none" whenever show_Stop_state has run, and the sound id while a preview is active.
     */
    var running_sound_id: String? = "none"
    /**
     * The click handler starts a preview only when this is null or its thread has finished.
     */
    var thread: Thread? = null
    var dataPasser: OnItemDataPasserFavourite? = null
    /**
     * Base prefix joined to each sound's relative audio path, for both streaming and downloading.
     */
    var urlInitial: String = "http://203.0.113.10:8090/mobileapp_api/"
    /**
     * Full URL of the current preview or "none"; tapping the same URL again turns the preview off
     * instead of restarting it.
     */
    var previous_url: String = "none"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_favourite_sound, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before Down_load_mp3 builds a request.
        PRDownloader.initialize(activity)  //Needed For Downloading Of mp3 file from URL

        // Created before the list loads, because the tick handler shows this lateinit dialog.
        progressDialog = ProgressDialog(context)

        // The request is asynchronous, so the adapter is attached later in onResponse, after
        // initRecyclerView has already set the layout manager.
        getAllVideo()
        initRecyclerView()
    }

    fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(activity)
        // view is non-null here because this is only called from onViewCreated.
        view!!.findViewById<RecyclerView>(R.id.mFavRecyckerView).layoutManager = layoutManager
    }

    /**
     * Posts the user id map, then builds the adapter from the response's msg list, which also
     * wires the row clicks to preview or download.
     */
    fun getAllVideo() {
        val map: MutableMap<String, String> = HashMap()
        map["user_id"] = "1177"

        val api_interface =
            RetrofitClientInstance.getRetrofitInstance().create(APIService::class.java)

        val call = api_interface.getFavouriteSounds(ApiKey, "application/json", map)

        call.enqueue(object : Callback<FavouriteSoundModel?> {
            override fun onFailure(call: Call<FavouriteSoundModel?>, t: Throwable) {
                // On failure the error is only logged, and the list stays empty.
                Log.e("bearer", "error: " + t.message)
            }

            override fun onResponse(call: Call<FavouriteSoundModel?>, response: Response<FavouriteSoundModel?>) {
                Log.e("bearer", "Fav " + response.code())
                Log.e("bearer", "Fav " + response.message())
                // The response can arrive after the fragment is detached or its view is destroyed;
                // the later non-null assertions on activity, view and body depend on this guard.
                if (response.body() == null || activity == null || view == null) return
                Log.e("bearer", "Fav " + response.body()!!.msg)

                // A tap on ivTick downloads the item; a tap on any other view in the row toggles
                // its preview.
                val mAdapter = FavouriteSoundListAdapter(activity!!, response.body()!!.msg, object : FavouriteSoundListAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, postion: Int, item: Messages) {
                        if (view.id == R.id.ivTick) {
                            progressDialog.setMessage("Please Wait..")
                            // The dialog cannot be cancelled, so it blocks input until
                            // onDownloadComplete or onError dismisses it.
                            progressDialog.setCancelable(false)
                            progressDialog.show()

                            Log.e("bearer", "tick clicked")

                            // Stops any running preview so audio does not keep playing during the
                            // download.
                            StopPlaying()

                            // The download URL is urlInitial followed by the sound's audio path,
                            // e.g. a path of "sounds/a.mp3" is appended directly after the base.
                            Down_load_mp3(
                                item.sound!!.id,
                                item.sound!!.name,
                                urlInitial!! + item.sound!!.audio
                            )
                        } else {
                            Log.e("bearer", "not clicked")

                            // Restart playback only when no thread is still running.
                            if (thread == null || !thread!!.isAlive) {
                                // in below line we are stopping the playing state of recycler items.
                                StopPlaying()
                                // in below line we are playing the clicked item.
                                playaudio(view, item)
                            }
                        }
                    }
                })

                view!!.findViewById<RecyclerView>(R.id.mFavRecyckerView).adapter = mAdapter

            }

        })
    }

    /**
     * Acts as a toggle. The click handler always calls StopPlaying first, so a second tap on a
     * playing item only clears the URL and id and leaves it stopped. A tap on a different item
     * builds a fresh player for that item.
     */
    fun playaudio(view: View?, item: Messages) {
        // Set before the player exists so that its state callbacks update this row.
        previous_view = view
        if (previous_url.equals(urlInitial!! + item.sound!!.audio)) {
            previous_url = "none"
            running_sound_id = "none"
        } else {
            previous_url = urlInitial!! + item.sound!!.audio
            running_sound_id = item.sound!!.id

            val bandwidthMeter = DefaultTrackSelector()
            // The track selector is passed to the factory to build a new SimpleExoPlayer for this
            // preview.
            player = ExoPlayerFactory.newSimpleInstance(activity!!, bandwidthMeter)

            //Create a default DataSourceFactory
            val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(
                this.context!!,
                Util.getUserAgent(activity!!, "TikTok")
            )

            val extractorsFactory = ExtractorMediaSource.Factory(dataSourceFactory)

            // Streams the remote file directly from urlInitial plus the audio path; nothing is
            // saved to disk for previews.
            val mediaSource: MediaSource = extractorsFactory.createMediaSource(Uri.parse(urlInitial!! + item.sound!!.audio))
            player!!.prepare(mediaSource) // Player will load the media
            // Registering the fragment as listener drives the row icons through
            // onPlayerStateChanged.
            player!!.addListener(this) // Listen for player state changes
            // Playback begins as soon as the player reaches the ready state.
            player!!.playWhenReady = true
        }
    }

    /**
     * Pauses, detaches and releases the player if one exists, then always resets previous_view's
     * icons and running_sound_id through show_Stop_state.
     */
    fun StopPlaying() {
        if (player != null) {
            player!!.playWhenReady = false
            player!!.removeListener(this)
            player!!.release()
        }
        show_Stop_state()
    }

    /* in below lines we are starting the active state for our fragment when we start the app
 and at the same time stopping it after our app is closed. */
    override fun onStart() {
        super.onStart()
        active = true
    }

    override fun onStop() {
        super.onStop()
        active = false
        // show_Stop_state below overwrites this with "none" before onStop returns.
        running_sound_id = "null"
        previous_url = "none"
        // Releases the player when the fragment leaves the screen, so audio does not continue in
        // the background.
        if (player != null) {
            player!!.playWhenReady = false
            player!!.removeListener(this)
            player!!.release()
        }
        show_Stop_state()
    }

    /**
     * Ready state: hides the loading image and shows the pause and tick icons on the playing row.
     */
    fun Show_Run_State() {
        if (previous_view != null) {
            previous_view!!.findViewById<View>(R.id.gifLoading).visibility = View.GONE
            previous_view!!.findViewById<View>(R.id.ivPause).visibility = View.VISIBLE
            previous_view!!.findViewById<View>(R.id.ivTick).visibility = View.VISIBLE
        }
    }

    /**
     * Uses previous_view without a null check; it runs only from player callbacks, and playaudio
     * sets previous_view before creating the player.
     */
    fun Show_loading_state() {
        previous_view!!.findViewById<View>(R.id.ivPlay).visibility = View.GONE
        previous_view!!.findViewById<View>(R.id.gifLoading).visibility = View.VISIBLE
    }

    /**
     * Restores the play icon, hides the loading, pause and tick icons, and marks nothing as
     * running.
     */
    fun show_Stop_state() {
        if (previous_view != null) {
            previous_view!!.findViewById<View>(R.id.ivPlay).visibility = View.VISIBLE
            previous_view!!.findViewById<View>(R.id.gifLoading).visibility = View.GONE
            previous_view!!.findViewById<View>(R.id.ivPause).visibility = View.GONE
            previous_view!!.findViewById<View>(R.id.ivTick).visibility = View.GONE
        }
        running_sound_id = "none"
    }

    /**
    the callback methods below are from the player interface and are used to check the current state of player and
    based on that performing the specific operation.
     */
    override fun onLoadingChanged(isLoading: Boolean) {
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
    }

    /**
     * Maps player states onto row icons; STATE_IDLE is not handled, so the icons stay as they
     * were.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_ENDED -> {
                // in below line we are showing the stopped state of the item.
                previous_url = "none"
                show_Stop_state()
            }
            Player.STATE_BUFFERING -> {
                Show_loading_state()
            }
            Player.STATE_READY -> {
                Show_Run_State()
            }
        }
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
    }

    override fun onPlayerError(error: ExoPlaybackException) {
    }

    override fun onPositionDiscontinuity(reason: Int) {
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
    }

    override fun onSeekProcessed() {
    }

    /**
     * Receives the chosen sound's name, id, remote URL and local file path once its download
     * finishes.
     */
    interface OnItemDataPasserFavourite {
        fun onItemDataPass(
            songName: String?,
            songId: String,
            songUrl: String?,
            filePath: String?
        )
    }

    // Download Audio Mp3 file
    internal fun Down_load_mp3(id: String?, songName: String?, Url: String) {
        // Uses the first app-specific external Movies directory and creates it if it is missing.
        val fileDir1arr = ContextCompat.getExternalFilesDirs(activity!!, Environment.DIRECTORY_MOVIES)
        val fileDir = fileDir1arr[0]
        if (!fileDir.exists()) {
            fileDir.mkdirs()
        }
        // The file name is fixed, so each download replaces the previously selected audio file.
        prDownloader = PRDownloader.download(Url, fileDir.getAbsolutePath(), "/SelectedAudio.mp3").build()
            .setOnStartOrResumeListener(object : OnStartOrResumeListener {
                override fun onStartOrResume() {}
            })
            .setOnPauseListener(object : com.downloader.OnPauseListener {
                override fun onPause() {}
            })
            .setOnCancelListener(object : com.downloader.OnCancelListener {
                override fun onCancel() {}
            })
            .setOnProgressListener(object : OnProgressListener {
                override fun onProgress(progress: Progress?) {}
            })
        // Completion and error are the only callbacks that act; both run after an asynchronous
        // download.
        prDownloader!!.start(object : OnDownloadListener {
            override fun onDownloadComplete() {
                Log.e(
                    "bearer",
                    "Download Completed " + fileDir.getAbsolutePath() + "/SelectedAudio.mp3"
                )
                val audio_path = fileDir.getAbsolutePath() + "/SelectedAudio.mp3"

                // The parent receives the data only when a song name exists; id must be non-null
                // here or the assertion throws.
                if (songName != null) {
                    progressDialog.dismiss()
                    dataPasser!!.onItemDataPass(songName, id!!, Url, audio_path)
                }
            }

            // On error the server flag is logged and the dialog is dismissed, and nothing is
            // passed to the parent.
            override fun onError(error: com.downloader.Error) {
                Log.e("bearer", "Error " + error.isServerError)
                progressDialog.dismiss()
            }
        })
    }

    /**
     * The cast throws if there is no parent fragment or if the parent does not implement
     * OnItemDataPasserFavourite.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment must implement the callback interface
        dataPasser = parentFragment as OnItemDataPasserFavourite
    }
}
