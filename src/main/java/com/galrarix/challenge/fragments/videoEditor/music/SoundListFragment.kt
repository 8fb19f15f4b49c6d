/*
 * Fetches the sound categories from the server, lists them in a RecyclerView through
 * CategoryAdapter, previews a tapped sound by streaming it with ExoPlayer, and downloads a chosen
 * sound into app storage. Row taps go either to the download path (the tick view) or to the
 * preview path, which stops any current preview first. Player state changes drive the icons of the
 * row in previous_view. previous_url and running_sound_id turn a second tap on the same sound into
 * a stop. The file path of a finished download or conversion goes to the parent fragment through
 * OnItemDataPasser.
 */
package com.galrarix.challenge.fragments.videoEditor.music

import android.annotation.SuppressLint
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.downloader.Error
import com.downloader.OnCancelListener
import com.downloader.OnDownloadListener
import com.downloader.OnPauseListener
import com.downloader.OnProgressListener
import com.downloader.OnStartOrResumeListener
import com.downloader.PRDownloader
import com.downloader.Progress
import com.downloader.request.DownloadRequest
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.videoEditor.music.adapter.CategoryAdapter
import com.galrarix.challenge.fragments.videoEditor.music.model.CategoryListModel
import com.galrarix.challenge.fragments.videoEditor.music.model.Sound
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
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@SuppressLint("ValidFragment")
class SoundListFragment (var dataPasserRecommend: OpenBottomFragment.OnDataPasser) :
    BaseFragment(),
    Player.EventListener {


    /**
     * Taken from the parent fragment in onAttach and called when a download or conversion
     * finishes.
     */
    var dataPasser: OnItemDataPasser? = null
    val values = ArrayList<CategoryListModel>()
    /**
     * The preview player built by playaudio and released by StopPlaying and onStop.
     */
    var player: SimpleExoPlayer? = null
    /**
     * Sent as the first argument of every getAllSounds request.
     */
    val ApiKey = "YOUR_API_KEY"
    /**
     * The most recent download request, built and started by Down_load_mp3.
     */
    var prDownloader: DownloadRequest? = null
    /**
     * Id of the previewed sound, or "none". onStop writes "null", but the show_Stop_state call
     * that follows it replaces that with "none".
     */
    var running_sound_id: String? = "none"
    /**
     * The row last passed to playaudio; every show_* method changes icons only in this row.
     */
    var previous_view: View? = null
    /**
     * Read by the row click handler: a preview starts only when this is null or its thread has
     * finished.
     */
    var thread: Thread? = null
    var active: Boolean = false
    /**
     * Prefix joined to each sound's audio path to build both the stream URL and the download URL.
     */
    var urlInitial = BaseApplication.getBaseUrl() + "mobileapp_api/"
    /**
     * Full URL of the sound being previewed, or "none". playaudio compares against it to decide
     * whether a tap starts or stops playback.
     */
    var previous_url = "none"

    /** The system's re-creation, inside a library sheet that then closes. */
    constructor() : this(object : OpenBottomFragment.OnDataPasser { override fun onGetData(songname: String, songId: String, url: String, filePath: String) {} })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sound_list, container, false)
    }

    /**
     * The layout manager is set before the list request so the adapter can attach to a ready
     * RecyclerView, and PRDownloader is initialised before any tick tap can start a download.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initRecyclerView()
        PRDownloader.initialize(activity)
        getAllSound()
    }

    fun initRecyclerView() {
        val manager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = manager
    }

    /**
     * Posts the list request and, on HTTP 200, builds a CategoryAdapter from the body's msg and
     * attaches it to the list. Other status codes and transport failures are only logged, so the
     * list stays empty.
     */
    fun getAllSound() {
        val data: MutableMap<String, String> = HashMap()
        // The list request always asks from position 0, for the signed-in account.
        data["user_id"] = (sessionManager.userData?.id ?: sessionManager.celebData?.id).toString()
        data["starting_point"] = "0"
        val apiService = BaseApplication.getRetrofitInstance().create(APIService::class.java)
        val call = apiService.getAllSounds(ApiKey, "application/json",data)
        call.enqueue(object : Callback<CategoryListModel?> {
            override fun onResponse(call: Call<CategoryListModel?>, response: Response<CategoryListModel?>) {
                if (response.code() == 200) {
                    Log.e("bearer", response.code().toString())
                    Log.e("bearer", response.message().toString())
                    // The non-null assertion throws if a 200 response arrives with no body.
                    Log.e("bearer", response.body()!!.msg.toString())


                    // If the fragment has lost its activity, adapter is null. If the view is gone,
                    // the safe call skips the assignment.
                    val adapter  = activity?.let {
                            CategoryAdapter(it, response.body()!!.msg,dataPasserRecommend ,
                                object :
                                    CategoryAdapter.OnItemClickListener {
                                    override fun onItemClick(view: View?,
                                                             postion: Int,
                                                             item: Sound?) {
                                        // Tick tap: shows the wait dialog, stops any preview, then
                                        // downloads. The dialog is hidden in Down_load_mp3's
                                        // completion or error callback.
                                        if (view!!.id == (R.id.ivTick)) {

                                            progressDialogUtil.showProgressDialog(getString(R.string.please_wait))
                                            StopPlaying()
                                            Down_load_mp3(item!!.id, item.name, urlInitial + item.audio)

                                        }
                                        else {

                                              // Any other tap goes to preview. Both branches stop
                                              // the current player before playaudio, so at most
                                              // one player plays at a time.
                                              if(thread!=null && !thread!!.isAlive)
                                              {
                                                  StopPlaying()

                                                  playaudio(view, item!!)
                                                  return
                                              }
                                              if (thread == null) {
                                                    StopPlaying()

                                                    playaudio(view, item!!)

                                                }
                                        }

                                    }

                                })
                    }

                    view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = adapter
                }
                else {
                    Log.e("bearer", response.code().toString())
                }
            }


            override fun onFailure(call: Call<CategoryListModel?>, t: Throwable) {
                Log.e("bearer", "failed: " + t.message)
            }
        })
    }

    /**
     * Toggles preview for a row. Example: tap A sets previous_url to urlInitial + A and plays it.
     * A second tap on A has already been stopped by the caller, and here it only resets
     * previous_url and running_sound_id, so playback stays off. A tap on B instead builds a new
     * player for B.
     */
    fun playaudio(view: View?, item: Sound) {
        previous_view = view

        if (previous_url == urlInitial + item.audio) {
            previous_url = "none"
            running_sound_id = "none"

        } else {
            previous_url=urlInitial + item.audio
            running_sound_id = item.id

            // A fresh player is built for every new sound because StopPlaying released the
            // previous one.
            val trackSelector = DefaultTrackSelector()
            player = SimpleExoPlayer.Builder(activity!!).setTrackSelector(trackSelector).build()
            val dataSourceFactory = DefaultDataSourceFactory(
                activity!!,
                Util.getUserAgent(activity!!, "TikTok")
            )
            val audioSource: MediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(urlInitial + item.audio))
            player!!.prepare(audioSource)
            // Registers this fragment so onPlayerStateChanged can update the row icons while the
            // sound loads and plays.
            player!!.addListener(this)
            player!!.playWhenReady = true

        }

    }

    /**
     * Pauses, unregisters and releases the player, then resets the row icons and running_sound_id.
     * With no player, only the reset runs.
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
     * Releases playback like StopPlaying and also clears previous_url, so after the fragment
     * returns, a tap on the last sound plays it again instead of toggling it off.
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
     * Playing state: the spinner hides, and pause and tick appear so the sound can be picked.
     */
    fun Show_Run_State() {
        if (previous_view != null) {
            previous_view!!.findViewById<View>(R.id.gifLoading).setVisibility(View.GONE)
            previous_view!!.findViewById<View>(R.id.ivPause).setVisibility(View.VISIBLE)
            previous_view!!.findViewById<View>(R.id.ivTick).setVisibility(View.VISIBLE)
        }
    }

    /**
     * Runs only from player callbacks. A player exists only after playaudio has set previous_view,
     * so the assertion holds on that path.
     */
    fun Show_loading_state() {
        previous_view!!.findViewById<View>(R.id.ivPlay).setVisibility(View.GONE)
        previous_view!!.findViewById<View>(R.id.gifLoading).setVisibility(View.VISIBLE)
    }

    /**
     * Idle state: only the play icon shows, and the row no longer counts as running.
     */
    fun show_Stop_state() {
        if (previous_view != null) {
            previous_view!!.findViewById<View>(R.id.ivPlay).setVisibility(View.VISIBLE)
            previous_view!!.findViewById<View>(R.id.gifLoading).setVisibility(View.GONE)
            previous_view!!.findViewById<View>(R.id.ivPause).setVisibility(View.GONE)
            previous_view!!.findViewById<View>(R.id.ivTick).setVisibility(View.GONE)
        }
        running_sound_id = "none"
    }

    /**
     * Buffering, ready and ended are mapped to row states, and every other state leaves the icons
     * as they are. On ended, previous_url is cleared so the next tap on that sound replays it.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING -> Show_loading_state()
            Player.STATE_READY -> Show_Run_State()
            Player.STATE_ENDED -> { previous_url = "none"; show_Stop_state() }
        }
    }




    /**
     * Saves the sound under the first external files directory for movies, always with the same
     * file name, so each download replaces the last. On completion it passes the path to the
     * parent. When name is null, neither the parent callback nor hiding the dialog runs.
     */
    private fun Down_load_mp3(id: String?, name: String?, url: String) {
        val externalFilesDir = ContextCompat.getExternalFilesDirs(activity!!, Environment.DIRECTORY_MOVIES)
        val folder = externalFilesDir[0]
        if (!folder.exists()) {
            folder.mkdirs()
        }
        prDownloader = PRDownloader.download(url, folder.absolutePath, "/SelectedAudio.mp3")
            .build()
            .setOnStartOrResumeListener(object : OnStartOrResumeListener {
                override fun onStartOrResume() {}
            })
            .setOnPauseListener(object : OnPauseListener {
                override fun onPause() {}
            })
            .setOnCancelListener(object : OnCancelListener {
                override fun onCancel() {}
            })
            .setOnProgressListener(object : OnProgressListener {
                override fun onProgress(progress: Progress) {}
            })
        prDownloader!!.start(object : OnDownloadListener {
            override fun onDownloadComplete() {
                Log.e("bearer", "Download Completed " + folder.absolutePath + "/SelectedAudio.mp3")
                val audioPath = folder.absolutePath + "/SelectedAudio.mp3"
                if (name != null) {
                    dataPasser!!.onItemData(name, id!!, url, audioPath)
                    progressDialogUtil.hideProgressDialog()
                }
            }

            override fun onError(error: Error?) {
                Log.e("bearer", "Error " + error!!.connectionException + error.isServerError)
                progressDialogUtil.hideProgressDialog()
            }
        })
    }



    /**
     * The cast throws if there is no parent fragment or the parent does not implement
     * OnItemDataPasser, so this fragment must be hosted as a child of such a fragment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        dataPasser = parentFragment as OnItemDataPasser
    }

    /**
     * Implemented by the parent fragment to receive the chosen sound's name, id, remote URL and
     * local file path.
     */
    interface OnItemDataPasser {
        fun onItemData(songName: String, songId: String, songUrl: String, filePath: String)
    }



    /**
     * Converts SelectedAudio.mp3 in a FACEOFF folder at the root of external storage into
     * SelectedAudio.aac with FFmpeg off the main thread. The -y flag overwrites an existing
     * output.
     */
    fun Convert_Mp3_to_acc(name: String, id: String?, url: String) {
        val strFolderPath = Environment.getExternalStorageDirectory().toString()
        val folderPath = "$strFolderPath/FACEOFF/"
        val inputPath = folderPath + "SelectedAudio.mp3"
        val outputPath = folderPath + "SelectedAudio.aac"
        val command = arrayOf("-y", "-i", inputPath,  outputPath)

        object : AsyncTask<Any, Any, Any>() {
            override fun onPreExecute() {
                super.onPreExecute()
            }

            override fun doInBackground(vararg objects: Any?): Any? {
                return FFmpeg.execute(command)
            }

            override fun onPostExecute(o: Any) {
                super.onPostExecute(o)
                // FFmpeg.execute returns its exit code as an Int, which arrives here boxed as Any.
                val rc = o as Int
                val outPutPath = outputPath
                // 0 = success, 255 = cancelled
                if (rc == Config.RETURN_CODE_SUCCESS) {
                    Log.d("bearer", "Command execution completed successfully.")

                    dataPasser!!.onItemData(name, id!!, url, outPutPath)
                } else if (rc == Config.RETURN_CODE_CANCEL) {
                    Log.d("bearer", "Command execution cancelled by user.")
                } else {
                    Log.d("bearer", String.format("Command execution failed with rc=%d and the output below.", rc))
                    Config.printLastCommandOutput(Log.INFO)
                }
            }
        }.execute()
    }

    /**
     * This and the Player.EventListener callbacks that follow have no effect; only
     * onPlayerStateChanged drives the UI.
     */
    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        return
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {

    }

    override fun onLoadingChanged(isLoading: Boolean) {
        return
    }

    override fun onRepeatModeChanged(repeatMode: Int) {

    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

    }

    override fun onPlayerError(error: ExoPlaybackException) {


    }

    override fun onPositionDiscontinuity(reason: Int) {

    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {


    }

    override fun onSeekProcessed() {
        return
    }
}
