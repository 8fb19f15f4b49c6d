/*
 * Lists the sounds of one section, plays a preview of any of them with ExoPlayer, and downloads
 * the chosen one before closing. onCreate reads the section name and id from the intent, sets up
 * the list and requests that section's sounds. The response builds a RecommendedAdapter whose
 * click listener either previews a sound or, on the tick view, stops playback and downloads the
 * file. Preview state lives in player, previous_url, running_sound_id and previous_view. playaudio
 * sets this state, StopPlaying and onStop clear it, and player state callbacks use it to switch
 * the clicked row between loading, running and stopped icons.
 */
package com.galrarix.challenge.fragments.videoEditor.music

import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.downloader.OnCancelListener
import com.downloader.OnDownloadListener
import com.downloader.OnPauseListener
import com.downloader.OnProgressListener
import com.downloader.OnStartOrResumeListener
import com.downloader.PRDownloader
import com.downloader.Progress
import com.downloader.request.DownloadRequest
import com.galrarix.challenge.BaseActivity
import com.galrarix.challenge.R
import com.galrarix.challenge.fragments.videoEditor.music.adapter.RecommendedAdapter
import com.galrarix.challenge.fragments.videoEditor.music.model.MessageR
import com.galrarix.challenge.fragments.videoEditor.music.model.RecommendedSoundSectionModel
import com.galrarix.challenge.network.APIService
import com.galrarix.challenge.network.BaseApplication
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RecommendedActivity(
        var dataPasserRecommend: OpenBottomFragment.OnDataPasser? = null
) : BaseActivity(), Player.EventListener {
    /**
     * Each playaudio call that starts a track builds a new instance here; StopPlaying and onStop
     * release it but keep the reference.
     */
    var player: SimpleExoPlayer? = null
    var sectionId: String? = null
    var thread: Thread? = null
    var prDownloader: DownloadRequest? = null
    var dataPasser: OnItemDataPasserRecommended? = null
    var active = false
    var ApiKey = "YOUR_API_KEY"
    /**
     * Id of the sound being previewed, or "none" when nothing plays.
     */
    var running_sound_id: String? = "none"
    /**
     * Prefix joined with each sound's audio path to form both the preview stream URL and the
     * download URL.
     */
    var urlInitial = BaseApplication.getBaseUrl() + "mobileapp_api/"
    var sectionName: String? = null
    /**
     * Full URL of the last started preview; playaudio compares against it so that a second click
     * on the same row acts as a stop.
     */
    var previous_url = "none"
    /**
     * Row view of the last clicked item; the three state methods change icons only inside this
     * view.
     */
    var previous_view: View? = null
    var toolbar: Toolbar? = null
    var iv_Back: ImageView? = null
    var mRecommendedRecycler1: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommended)
        PRDownloader.initialize(this)
        toolbar = findViewById(R.id.toolbar)
        iv_Back = findViewById(R.id.iv_Back)
        mRecommendedRecycler1 = findViewById(R.id.mRecommendedRecycler)
        // Both extras are expected; sectionId is forced non-null when passed to getAllAudios.
        sectionName = intent!!.getStringExtra("sound_name")
        sectionId = intent!!.getStringExtra("sound_section_id")
        setSupportActionBar(toolbar)

        toolbar!!.title=sectionName
        iv_Back!!.setOnClickListener { onBackPressed() }
        initRecyclerView()
        getAllAudios(sectionId!!) // sound list by section

    }

    fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        mRecommendedRecycler1!!.layoutManager = layoutManager
    }

    fun getAllAudios(sectionId: String) {
        val hMap = HashMap<String, String>()
        // Uses the user id, else the celeb id; if both are null, toString turns the null into the
        // text "null".
        hMap["user_id"] = (sessionManager.userData?.id ?: sessionManager.celebData?.id).toString()
        // Always asks from offset "0"; no later offset is requested here.
        hMap["starting_point"] = "0"
        hMap["sound_section_id"] = sectionId


        val apiService = BaseApplication.getRetrofitInstance().create(APIService::class.java)
        val call = apiService.getSoundsInSection(ApiKey, "application/json", hMap)
        call.enqueue(object : Callback<RecommendedSoundSectionModel> {
            override fun onResponse(
                    call: Call<RecommendedSoundSectionModel>,
                    response: Response<RecommendedSoundSectionModel>
            ) {
                Log.e("bearer", "Recommended " +response.code())
                Log.e("bearer", "Recommended " +response.message())
                // A null body, such as on an error response, leaves the list without an adapter.
                if (response.body() == null) return
                Log.e("bearer", "Recommended " + response.body()!!.msg)

                // A new adapter is built from the response list on every successful response and
                // replaces any earlier one.
                val recommendedAdapter = RecommendedAdapter(
                        this@RecommendedActivity,
                        response.body()!!.msg as ArrayList<MessageR>, object : RecommendedAdapter.OnItemClickListener {
                    override fun onItemClick(item_view: View, position: Int, obj: MessageR) {
                        // The click is routed by which child view of the row was clicked: the tick
                        // downloads, any other view previews.
                        when (item_view.id) {
                            R.id.ivTick -> {
                                progressDialogUtil.showProgressDialog(getString(R.string.please_wait))
                                Log.e("bearer", "tick clicked")
                                // The preview is released and the row reset before downloading;
                                // the dialog stays up until the download listener hides it.
                                StopPlaying()
                                Down_load_mp3(obj.sound!!.id, obj.sound!!.name,urlInitial + obj.sound!!.audio)
                            }
                            else -> {
                                // A preview starts only when no thread is set or the set thread
                                // has finished; either way the current player is stopped first.
                                if (thread != null) {
                                    if (!thread!!.isAlive) {
                                        StopPlaying()
                                        playaudio(item_view, obj)
                                    }
                                }
                                if (thread == null) {
                                    StopPlaying()
                                    playaudio(item_view, obj)
                                }
                            }
                        }

                    }
                })
                mRecommendedRecycler1!!.adapter = recommendedAdapter
            }

            // On failure the error is only logged and the list keeps no adapter.
            override fun onFailure(call: Call<RecommendedSoundSectionModel>, t: Throwable) {
                Log.e("bearer", "Failed Recommended " + t.message)
            }
        })


    }

    /**
     * Acts as a toggle. The click handler has already called StopPlaying, so clicking the row
     * whose URL equals previous_url only clears the markers. Any other URL starts a new player.
     * For example, clicking A plays A, clicking A again leaves it stopped with previous_url
     * "none", and a third click plays A again.
     */
    fun playaudio(item_view: View?, obj: MessageR) {
        // Set first so that the state callbacks and StopPlaying act on this row.
        previous_view = item_view
        if (previous_url == urlInitial + obj.sound!!.audio) {
            previous_url = "none"
            running_sound_id = "none"

        } else {
            previous_url = urlInitial + obj.sound!!.audio
            running_sound_id = obj.sound!!.id

            val trackSelector = DefaultTrackSelector()
            player = SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build()
            val dataSourceFactory: DataSource.Factory =
                    DefaultDataSourceFactory(this, Util.getUserAgent(this, "TikTok"))
            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(urlInitial + obj.sound!!.audio))
            player!!.prepare(mediaSource!!)
            player!!.addListener(this)
            // Playback starts once buffered; the BUFFERING and READY states then reach
            // onPlayerStateChanged and update the row.
            player!!.playWhenReady = true
        }
    }

    /**
     * Also resets running_sound_id to "none", through show_Stop_state, even when no player exists.
     */
    fun StopPlaying() {
        if (player != null) {
            player!!.playWhenReady = false
            player!!.removeListener(this)
            player!!.release()
        }
        show_Stop_state()
    }

    /**
     * active is true only between onStart and onStop.
     */
    override fun onStart() {
        super.onStart()
        active = true
    }

    /**
     * Leaving the screen stops the preview. Clearing previous_url means the same row starts fresh
     * on return instead of acting as a stop. show_Stop_state then overwrites running_sound_id with
     * "none".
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
     * Playing state: spinner hidden, pause and tick shown.
     */
    fun Show_Run_State() {
        if (previous_view != null) {
            previous_view!!.findViewById<View>(R.id.gifLoading).visibility = View.GONE
            previous_view!!.findViewById<View>(R.id.ivPause).visibility = View.VISIBLE
            previous_view!!.findViewById<View>(R.id.ivTick).visibility = View.VISIBLE
        }
    }

    /**
     * Loading state: play icon hidden, spinner shown; unlike the other two state methods, this one
     * has no null check on previous_view.
     */
    fun Show_loading_state() {
        previous_view!!.findViewById<View>(R.id.ivPlay).visibility = View.GONE
        previous_view!!.findViewById<View>(R.id.gifLoading).visibility = View.VISIBLE
    }

    /**
     * Stopped state: only the play icon stays visible.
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

    override fun onPlayerError(error: ExoPlaybackException) {

    }

    /**
     * STATE_IDLE has no case here and changes nothing.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                Show_loading_state()
            }
            Player.STATE_READY -> {
                Show_Run_State()
            }
            Player.STATE_ENDED -> {
                // Clearing previous_url lets a click on the finished row play it again rather than
                // be treated as a stop.
                previous_url = "none"
                show_Stop_state()
            }
        }
    }


    override fun onLoadingChanged(isLoading: Boolean) {
    }

    override fun onPositionDiscontinuity(reason: Int) {
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
    }

    override fun onSeekProcessed() {
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
    }

    override fun onTracksChanged(
            trackGroups: TrackGroupArray,
            trackSelections: TrackSelectionArray
    ) {
    }

    override fun onTimelineChanged(
            timeline: Timeline,
            reason: Int
    ) {

    }

    /**
     * Contract for passing on the chosen song's name, id, URL and saved file path.
     */
    interface OnItemDataPasserRecommended {
        fun onItemDataPassRecomm(songName: String?, songId: String?, songUrl: String?, filePath: String?)
    }

    /**
     * Saves into the first app-specific external Movies directory under a fixed file name, so
     * every download targets the same path.
     */
    private fun Down_load_mp3(id: String?, song: String?, url: String) {
        val dirs = ContextCompat.getExternalFilesDirs(this, Environment.DIRECTORY_MOVIES)
        val mediaStorageDir = dirs[0]
        if (!mediaStorageDir.exists()) { // create the storage directory if it does not exist
            mediaStorageDir.mkdirs()
        }
        // The start, pause, cancel and progress listeners do nothing; only the listener passed to
        // start below reacts.
        prDownloader = PRDownloader.download(url, mediaStorageDir.absolutePath, "/SelectedAudio.mp3")
                .build()
                .setOnStartOrResumeListener(object : OnStartOrResumeListener {
                    override fun onStartOrResume() {
                    }
                })
                .setOnPauseListener(object : OnPauseListener {
                    override fun onPause() {
                    }
                })
                .setOnCancelListener(object : OnCancelListener {
                    override fun onCancel() {
                    }
                })
                .setOnProgressListener(object : OnProgressListener {
                    override fun onProgress(progress: Progress) {
                    }
                })

        prDownloader!!.start(object : OnDownloadListener {
            override fun onDownloadComplete() {
                // The progress dialog opened on tick is hidden here and in onError.
                progressDialogUtil.hideProgressDialog()
                Log.e("bearer", "Download Completed "+mediaStorageDir.absolutePath + "/SelectedAudio.mp3")
                val path = mediaStorageDir.absolutePath + "/SelectedAudio.mp3"
                // When song is null, the dialog is hidden but the activity stays open and nothing
                // is passed on.
                if (song != null) {
                    // finish only schedules closing, so the callback below still runs with the
                    // name, id, URL and file path.
                    finish()
                    if (dataPasserRecommend != null) {
                        dataPasserRecommend!!.onGetData(song, id!!, url, path)
                    }

                    Log.e("bearer", "recommendedActivity")
                }
            }

            // On error the dialog is hidden and the error only logged; the activity stays open.
            override fun onError(error: com.downloader.Error?) {
                progressDialogUtil.hideProgressDialog()
                Log.e("bearer", "Error "+error?.isServerError)
            }

        })
    }
}
