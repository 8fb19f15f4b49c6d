/*
 * Shows a server-provided list of sound categories in a RecyclerView and lets the user preview a
 * sound by streaming it with ExoPlayer, or pick it by downloading it to local storage.
 * onViewCreated sets up the list, the downloader and the progress dialog, then fetches the
 * catalogue over Retrofit and binds a CategoryAdapter whose click listener drives both paths.
 * Playback state lives in player, previous_url, previous_view and running_sound_id, and ExoPlayer
 * state callbacks switch the icons of the last tapped row. A finished download, or an FFmpeg
 * conversion, hands the sound to the parent fragment through OnItemDataPasser.
 */
package com.simplemobiletools.camera.music

import android.app.ProgressDialog
import android.content.Context
import android.net.Uri
import android.os.AsyncTask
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
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL
import com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS
import com.arthenica.mobileffmpeg.FFmpeg
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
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
import com.simplemobiletools.camera.music.adapter.CategoryAdapter
import com.simplemobiletools.camera.music.model.CategoryListModel
import com.simplemobiletools.camera.music.model.Sound
import com.simplemobiletools.camera.network.APIService
import com.simplemobiletools.camera.network.RetrofitClientInstance
import java.io.File
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * dataPasserRecommend is handed unchanged to every CategoryAdapter built in getAllSound; this
 * fragment never calls it itself.
 */
class SoundListFragment(
    var dataPasserRecommend: OpenBottomFragment.OnDataPasser
) : Fragment(), Player.EventListener {
    /**
     * Each playaudio call that starts a sound creates a new instance. StopPlaying and onStop
     * release it.
     */
    var player: SimpleExoPlayer? = null
    val ApiKey = "YOUR_API_KEY"
    /**
     * Assigned in onAttach from the parent fragment. Download and conversion results are delivered
     * through it.
     */
    var dataPasser: OnItemDataPasser? = null
    var thread: Thread? = null
    /**
     * Row view whose play, pause, tick and loading icons the Show and show state methods change.
     * It is overwritten on every playback tap.
     */
    var previous_view: View? = null
    val values = ArrayList<CategoryListModel>()
    lateinit var progressDialog: ProgressDialog
    var running_sound_id: String? = "none"
    var active = false
    var urlInitial = "http://203.0.113.10:8090/mobileapp_api/"
    /**
     * Full URL of the sound last started. A second tap on the same URL counts as a stop rather
     * than a restart. "none" means nothing is marked as playing.
     */
    var previous_url = "none"
    var prDownloader: DownloadRequest? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sound_list, container, false)
    }


    /**
     * The order matters: the layout manager must exist before getAllSound binds the adapter, and
     * the lateinit progressDialog must be set before any click handler can show it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        PRDownloader.initialize(activity)
        progressDialog = ProgressDialog(context)
        getAllSound()
    }

    fun initRecyclerView() {
        val manager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = manager

    }


    /**
     * The request is asynchronous. Retrofit on Android delivers the callback on the main thread,
     * so the adapter can be set directly from onResponse.
     */
    fun getAllSound() {
        val map: HashMap<String, String> = HashMap()
        map["user_id"] = "1177"
        map["starting_point"] = "0"

        val service = RetrofitClientInstance.getRetrofitInstance().create(APIService::class.java)
        val call = service.getAllSounds(ApiKey, "application/json", map)
        call.enqueue(object : Callback<CategoryListModel> {
            override fun onFailure(
                call: Call<CategoryListModel>,
                t: Throwable
            ) {
                Log.e("bearer", "failed: " + t.message)
            }


            override fun onResponse(
                call: Call<CategoryListModel>,
                response: Response<CategoryListModel>
            ) {
                // Only HTTP 200 builds the list. Any other code is logged and the RecyclerView
                // keeps no adapter.
                if (response.code() == 200) {
                    Log.e("bearer", response.code().toString())
                    Log.e("bearer", response.message().toString())
                    Log.e("bearer", response.body()!!.msg.toString())

                    // If the fragment is detached by the time the response arrives, context is
                    // null, no adapter is built and view is also null, so nothing is bound.
                    val adapter = context?.let { it1 ->
                        CategoryAdapter(
                            it1,
                            response.body()!!.msg,
                            dataPasserRecommend,
                            object : CategoryAdapter.OnItemClickListener {
                                override fun onItemClick(view: View?, postion: Int, item: Sound?) {

                                    // the tick starts the download, any other view toggles playback
                                    if (view!!.id == R.id.ivTick) {

                                        progressDialog.setMessage("Please Wait..")
                                        progressDialog.setCancelable(false)
                                        progressDialog.show()
                                        // Releasing the preview before downloading stops the sound
                                        // during the download and resets the row icons.
                                        StopPlaying()
                                        Down_load_mp3(item!!.id, item.name, urlInitial + item.audio)
                                    } else {
                                        // A tap is ignored while thread is alive. When thread is
                                        // null, or has finished, both branches stop the current
                                        // player and then toggle playback for the tapped item.
                                        if (thread != null && thread!!.isAlive) {
                                        } else if (thread == null) {
                                            StopPlaying()
                                            playaudio(view, item!!)
                                        } else {
                                            StopPlaying()
                                            playaudio(view, item!!)
                                        }

                                    }
                                }
                            })

                    }

                    view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = adapter

                } else {
                    Log.e("bearer", response.code().toString())
                }
            }

        })
    }

    /**
     * Works as a toggle together with the StopPlaying call that always comes first. Tap A:
     * previous_url becomes base+A and a player starts. Tap A again: StopPlaying releases it, the
     * URL matches, the markers reset and no new player is made. Tap B instead: the URL differs, so
     * a fresh player streams B.
     */
    fun playaudio(view: View?, item: Sound) {
        previous_view = view
        if (previous_url == urlInitial + item.audio) {
            previous_url = "none"
            running_sound_id = "none"
        } else {
            previous_url = urlInitial + item.audio
            running_sound_id = item.id

            // The track selector is the only thing passed to the factory besides the activity.
            val bandwidthMeter = DefaultTrackSelector()
            player = ExoPlayerFactory.newSimpleInstance(activity!!, bandwidthMeter)
            val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(
                context!!,
                Util.getUserAgent(activity!!, "TikTok")
            )
            val mediaSource: MediaSource = ExtractorMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(urlInitial + item.audio))
            player!!.prepare(mediaSource)
            // Registering this fragment as listener routes buffering, ready and ended states to
            // the icon methods below.
            player!!.addListener(this)
            player!!.playWhenReady = true
        }
    }

    /**
     * Shows the stop state and clears running_sound_id even when no player was ever created.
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
     * Besides releasing the player, clears previous_url so that the first tap after returning
     * starts a sound instead of being read as a stop toggle.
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
     * Playback is running: hides the spinner and shows pause and tick, which lets the user pick
     * the sound.
     */
    fun Show_Run_State() {
        if (previous_view != null) {
            previous_view!!.findViewById<View?>(R.id.gifLoading).visibility = View.GONE
            previous_view!!.findViewById<View?>(R.id.ivPause).visibility = View.VISIBLE
            previous_view!!.findViewById<View?>(R.id.ivTick).visibility = View.VISIBLE
        }
    }

    /**
     * Called only on STATE_BUFFERING, which comes from a player that playaudio started after
     * setting previous_view.
     */
    fun Show_loading_state() {
        previous_view!!.findViewById<View?>(R.id.ivPlay).visibility = View.GONE
        previous_view!!.findViewById<View?>(R.id.gifLoading).visibility = View.VISIBLE
    }

    /**
     * Back to idle: only the play icon stays visible on the last tapped row.
     */
    fun show_Stop_state() {
        if (previous_view != null) {
            previous_view!!.findViewById<View?>(R.id.ivPlay).visibility = View.VISIBLE
            previous_view!!.findViewById<View?>(R.id.gifLoading).visibility = View.GONE
            previous_view!!.findViewById<View?>(R.id.ivPause).visibility = View.GONE
            previous_view!!.findViewById<View?>(R.id.ivTick).visibility = View.GONE
        }
        running_sound_id = "none"
    }

    override fun onLoadingChanged(isLoading: Boolean) {}
    override fun onPlayerStateChanged(
        playWhenReady: Boolean,
        playbackState: Int
    ) {
        when (playbackState) {
            Player.STATE_BUFFERING -> Show_loading_state()
            Player.STATE_READY -> Show_Run_State()
            // At the natural end, previous_url is cleared so the next tap on the same row plays
            // the sound again instead of toggling it off.
            Player.STATE_ENDED -> { previous_url = "none"; show_Stop_state() }
            Player.STATE_IDLE -> {
            }
        }
    }

    /**
     * Downloads url into the first app-specific external directory for Movies, created if missing.
     * The file name is fixed, so each download overwrites the previous file.
     */
    fun Down_load_mp3(id: String?, name: String?, url: String) {

        val standardDirs: Array<out File> =
            ContextCompat.getExternalFilesDirs(requireActivity(), Environment.DIRECTORY_MOVIES)
        val mediaStorageDir: File = standardDirs[0]
        if (!mediaStorageDir.exists()) mediaStorageDir.mkdirs()
        // The file name starts with a slash, so joining it with the directory path gives the same
        // string that the completion callback builds.
        prDownloader = PRDownloader.download(url, mediaStorageDir.absolutePath, "/SelectedAudio.mp3")
            .build()
            .setOnStartOrResumeListener { }
            .setOnPauseListener { }
            .setOnCancelListener { }
            .setOnProgressListener { }
        prDownloader!!.start(object : OnDownloadListener {
            override fun onDownloadComplete() {
                Log.e("bearer", "Download Completed " + mediaStorageDir.absolutePath + "/SelectedAudio.mp3")
                val fileLocalPath = mediaStorageDir.absolutePath + "/SelectedAudio.mp3"
                // The dialog is dismissed and the parent is given name, id, source URL and local
                // path only when name is non-null.
                if (name != null) {
                    progressDialog.dismiss()
                    dataPasser!!.onItemData(name, id!!, url, fileLocalPath)
                }
            }

            // Any failure only logs the server and connection details and dismisses the dialog.
            // Nothing is passed to the parent.
            override fun onError(error: com.downloader.Error?) {
                Log.e(
                    "bearer",
                    "Error " + error!!.connectionException + error.isServerError
                )
                progressDialog.dismiss()
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment must implement OnItemDataPasser, otherwise this cast throws
        // ClassCastException on attach.
        dataPasser = parentFragment as OnItemDataPasser
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {}
    override fun onTracksChanged(
        trackGroups: TrackGroupArray,
        trackSelections: TrackSelectionArray
    ) {
    }

    override fun onPlayerError(error: ExoPlaybackException) {}
    override fun onPositionDiscontinuity(reason: Int) {}
    override fun onRepeatModeChanged(repeatMode: Int) {}
    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}
    override fun onSeekProcessed() {}

    /**
     * Re-encodes SelectedAudio.mp3 into SelectedAudio.aac under a FACEOFF folder at the external
     * storage root. FFmpeg runs on the AsyncTask worker thread and the result is handled on the
     * main thread.
     */
    fun Convert_Mp3_to_acc(
        name: String,
        id: String?,
        url: String
    ) {
        val fileLocation2 = Environment.getExternalStorageDirectory().toString()
        val appFolderpath = "$fileLocation2/FACEOFF/"
        val file = appFolderpath + "SelectedAudio.mp3"
        val output = appFolderpath + "SelectedAudio.aac"
        // -y overwrites an existing output file. FFmpeg picks the output format from the .aac
        // extension.
        val complexCommand = arrayOf(
            "-y", "-i", file, output)
        object : AsyncTask<Any?, Any?, Any?>() {

            override fun doInBackground(vararg p0: Any?): Any? {
                return FFmpeg.execute(complexCommand)
            }

            override fun onPostExecute(result: Any?) {
                super.onPostExecute(result)
                // FFmpeg.execute returns an Int return code, boxed as Any? by the AsyncTask, so
                // this cast recovers it.
                val rc = result as Int
                val filePath = appFolderpath + "SelectedAudio.aac"
                when (rc) {
                    RETURN_CODE_SUCCESS -> {
                        Log.d("bearer", "Command execution completed successfully.")
                        // Only a successful run reports the converted file to the parent, giving
                        // the .aac path in place of a download path.
                        dataPasser!!.onItemData(name, id!!, url, filePath)
                    }
                    RETURN_CODE_CANCEL -> Log.d("bearer", "Command execution cancelled by user.")
                    else -> {
                        val format = String.format(
                            "Command execution failed with rc=%d and the output below.",
                            rc
                        )
                        Log.d("bearer", format)
                        // On any other code, the last FFmpeg console output is written to the log
                        // at INFO level.
                        Config.printLastCommandOutput(Log.INFO)
                    }
                }
            }
        }.execute()
    }

    /**
     * Callback the parent fragment implements to receive a chosen sound: its name, id, remote URL
     * and local file path.
     */
    interface OnItemDataPasser {
        fun onItemData(songName: String?, songId: String, songUrl: String?, filePath: String?)
    }
}
