/*
 * Shows the sounds of one section in a list. Tapping a row streams its sound, and tapping its tick
 * saves the sound to a file and hands its details to a listener. onCreateView reads the section id
 * from the arguments and starts getAllAudios, whose callback builds the adapter. The adapter's
 * click handler sends tick taps to Down_load_mp3 and other taps to StopPlaying and then playaudio.
 * One SimpleExoPlayer at a time is kept in player; its state events reach this fragment as
 * listener and switch the play, loading, pause and tick icons of the row held in previous_view.
 */
package com.galrarix.challenge.fragments.videoEditor.music

import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.downloader.request.DownloadRequest
import com.galrarix.challenge.BaseFragment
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
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Receives the picked sound through dataPasser only after its file has fully downloaded, and acts
 * as the listener of every player it builds.
 */
class RecommendedFragment(var dataPasser: OnItemDataPasserRecommended) : BaseFragment(), Player.EventListener {
    var mRecommendedRecycler1: RecyclerView? = null
    var toolbar: Toolbar? = null
    var iv_Back: ImageView? = null
    var sectionId: String? = null
    var sectionName: String? = null

    /** The system's re-creation; the picked sound still reaches the music tool as the shared file it reads. */
    constructor() : this(object : OnItemDataPasserRecommended { override fun onItemDataPassRecomm(songName: String, songId: String, songUrl: String, filePath: String) {} })


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_recommended, container, false)
        // The downloader is initialized before any request can start, since rows that can trigger
        // Down_load_mp3 only exist after this view is built.
        PRDownloader.initialize(activity!!)

        toolbar = view.findViewById(R.id.toolbar)
        iv_Back = view.findViewById(R.id.iv_Back)

        mRecommendedRecycler1 = view.findViewById(R.id.mRecommendedRecycler)

        // Both values come from the arguments; a missing sound_section_id makes the sectionId!!
        // below throw, so the list never loads.
        sectionName = arguments!!.getString("sound_name")
        sectionId = arguments!!.getString("sound_section_id")
        iv_Back!!.setOnClickListener {
            navController.popBackStack()
        }

        initRecyclerView()
        getAllAudios(sectionId!!)
        return view
    }

    fun initRecyclerView() {
        val mLinearLayoutManager = LinearLayoutManager(activity!!)
        mRecommendedRecycler1!!.layoutManager = mLinearLayoutManager
    }


    var ApiKey: String = "YOUR_API_KEY";


    /**
     * Carries the sound's name, id, remote URL and local file path; within this fragment only the
     * finished download in Down_load_mp3 calls it.
     */
    public interface OnItemDataPasserRecommended {

        fun onItemDataPassRecomm(songName: String, songId: String, songUrl: String, filePath: String)
    }


    fun getAllAudios(sectionId: String) {

        var map = HashMap<String, String>()
        // When both userData and celebData are null, toString on the null result sends the text
        // null as user_id.
        map.put("user_id", (sessionManager.userData?.id ?: sessionManager.celebData?.id).toString())
        map.put("starting_point", "0")
        map.put("sound_section_id", sectionId)

        var apiService: APIService = BaseApplication.getRetrofitInstance().create(APIService::class.java)
        var call = apiService.getSoundsInSection(ApiKey, "application/json", map)
        call.enqueue(object : Callback<RecommendedSoundSectionModel> {
            override fun onFailure(call: Call<RecommendedSoundSectionModel>, t: Throwable) {
                Log.e("bearer", "Failed Recommended " + t.message)
            }

            override fun onResponse(call: Call<RecommendedSoundSectionModel>, response: Response<RecommendedSoundSectionModel>) {
                Log.e("bearer", "Recommended " + response.code())
                Log.e("bearer", "Recommended " + response.message())
                // No adapter is set when the body is missing or the fragment has lost its activity
                // before the reply arrives, so the list stays empty.
                if (response.body() == null) return
                if (activity == null) return
                Log.e("bearer", "Recommended " + response.body()!!.msg)

                // msg is cast to ArrayList, so a different list type in the model would throw
                // here.
                var recommendedAdapter: RecommendedAdapter = RecommendedAdapter(activity!!, response.body()!!.msg as ArrayList<MessageR>, object : RecommendedAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, pos: Int, item: MessageR) {

                        // A tick tap stops playback first so the row returns to its stop state,
                        // then downloads from the same URL the stream used.
                        if (view.id == R.id.ivTick) {
                            Log.e("bearer", "tick clicked")
                            StopPlaying()
                            Down_load_mp3(item.sound!!.id, item.sound!!.name, urlInitial + item.sound!!.audio)

                        } else {
                            // Play taps are ignored only while thread is set and still alive; with
                            // no thread or a finished one, the current sound is stopped and the
                            // tapped one started.
                            if (thread != null) {
                                if (!thread!!.isAlive) {
                                    StopPlaying()
                                    playaudio(view, item)
                                    return
                                }
                            }
                            if (thread == null) {
                                StopPlaying()
                                playaudio(view, item)
                            }
                        }
                    }
                })
                mRecommendedRecycler1!!.adapter = recommendedAdapter
            }
        })

    }


    //Mp3 Stream url and playing
    var urlInitial = BaseApplication.getBaseUrl() + "mobileapp_api/"
    var player: SimpleExoPlayer? = null
    var active: Boolean = false   //Whether the fragment is started
    /**
     * Holds the URL now playing, or none; playaudio compares against it to tell a second tap on
     * the same row from a new pick.
     */
    var previous_url: String = "none"
    var previous_view: View? = null
    /**
     * Set to the playing sound's id by playaudio and reset to none by show_Stop_state.
     */
    var running_sound_id: String? = "none"
    var prDownloader: DownloadRequest? = null

    /**
     * Because StopPlaying runs before this and releases the old player, a matching URL means the
     * playing row was tapped again: the markers reset and nothing new starts, so that tap acts as
     * a stop. Example: tap A plays A, tap A again stops it, tap B builds a fresh player for B.
     * previous_view is stored first so the state callbacks can find the row.
     */
    fun playaudio(view: View?, item: MessageR) {
        previous_view = view
        if (previous_url == urlInitial + item!!.sound!!.audio) {
            previous_url = "none"
            running_sound_id = "none"

        } else {
            previous_url = urlInitial + item!!.sound!!.audio
            running_sound_id = item!!.sound!!.id // here iam saving the newly running song id

            //selects the tracks the player renders
            val trackSelector = DefaultTrackSelector()
            //create exoplayer object
            player = SimpleExoPlayer.Builder(activity!!).setTrackSelector(trackSelector).build()
            val dataSourceFactory = DefaultDataSourceFactory(activity!!,
                    Util.getUserAgent(activity!!, "TikTok"))

            //extractor to get audio from url
            val audioSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(urlInitial + item!!.sound!!.audio))
            //load url which we pass to play in exo player
            player!!.prepare(audioSource)
            // The fragment receives this player's state changes in onPlayerStateChanged, which
            // updates the row icons.
            player!!.addListener(this)
            //This will automatically start the playing of audio
            player!!.setPlayWhenReady(true)

        }

    }


    /**
     * Resets the icons of previous_view and running_sound_id whether or not a player exists.
     */
    fun StopPlaying() {
        if (player != null) {
            //This will stop the playing of audio
            player!!.setPlayWhenReady(false)
            player!!.removeListener(this)
            //This will release the player
            player!!.release()
        }
        show_Stop_state()
    }


    var thread: Thread? = null
    override fun onStart() {
        super.onStart()
        active = true
    }


    override fun onStop() {
        super.onStop()
        active = false
        // show_Stop_state below overwrites this with none, so after onStop the id reads none.
        running_sound_id = "null"
        previous_url = "none"
        if (player != null) {
            //This will stop the playing of audio
            player!!.setPlayWhenReady(false)
            player!!.removeListener(this)
            //This will release the player
            player!!.release()
        }
        show_Stop_state()
    }


    /**
     * Relies on previous_view being set, which playaudio does before building the player whose
     * buffering state calls this.
     */
    fun Show_loading_state() {
        previous_view!!.findViewById<View>(R.id.ivPlay).visibility = View.GONE
        previous_view!!.findViewById<View>(R.id.gifLoading).visibility = View.VISIBLE

    }

    /**
     * The tick that starts a download is shown only once playback is ready; show_Stop_state hides
     * it again.
     */
    fun Show_Run_State() {
        if (previous_view != null) {

            previous_view!!.findViewById<View>(R.id.gifLoading).visibility = View.GONE
            previous_view!!.findViewById<View>(R.id.ivPause).visibility = View.VISIBLE
            previous_view!!.findViewById<View>(R.id.ivTick).visibility = View.VISIBLE
        }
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

    /**
     * Buffering shows the loading view and ready shows pause and tick. Ended clears previous_url,
     * so the next tap on that row plays the sound again instead of counting as a stop.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_IDLE -> {
                //present exoplayer status is in idle stage
            }
            Player.STATE_BUFFERING -> {
                //exoplayer is buffering the audio
                Show_loading_state()

            }
            Player.STATE_READY -> {
                //exoplayer is ready the displaying the available audio to play
                Show_Run_State()

            }
            Player.STATE_ENDED -> {
                //exoplayer stoped the audio file/
                previous_url = "none"
                show_Stop_state()
            }
        }
    }

    /**
     * This and the callbacks below do nothing here, so errors or track changes leave the row icons
     * as they are.
     */
    override fun onPositionDiscontinuity(reason: Int) {

    }

    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {

    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {

    }

    override fun onSeekProcessed() {

    }

    override fun onLoadingChanged(isLoading: Boolean) {

    }

    override fun onPlayerError(error: ExoPlaybackException) {

    }

    override fun onRepeatModeChanged(repeatMode: Int) {

    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {

    }


    /**
     * Downloads into the first of the app's external Movies directories, creating it when missing,
     * and every pick writes to the same SelectedAudio.mp3 path. On completion the listener gets
     * the name, id, URL and that path. A null name skips the callback, and a null id with a
     * non-null name throws.
     */
    internal fun Down_load_mp3(id: String?, name: String?, url: String) {
        val normalDir = ContextCompat.getExternalFilesDirs(activity!!, Environment.DIRECTORY_MOVIES)
        val externalDir = normalDir[0]
        if (!externalDir.exists()) {
            externalDir.mkdirs()
        }
        prDownloader = PRDownloader.download(url, externalDir.absolutePath, "/SelectedAudio.mp3")
                .build()
                .setOnStartOrResumeListener {
                }
                .setOnPauseListener {
                }
                .setOnCancelListener {
                }
                .setOnProgressListener { progress ->
                }



        prDownloader!!.start(object : OnDownloadListener {
            override fun onDownloadComplete() {
                Log.e("bearer", "Download Completed " + externalDir.absolutePath + "/SelectedAudio.mp3")
                val dir = externalDir.absolutePath + "/SelectedAudio.mp3"

                if (name != null) {
                    dataPasser!!.onItemDataPassRecomm(name, id!!, url, dir)
                }
            }

            override fun onError(error: com.downloader.Error?) {
                // error!! throws if the downloader reports a failure with a null error.
                Log.e("bearer", "Error " + error!!.isServerError)
            }
        })


    }
}
