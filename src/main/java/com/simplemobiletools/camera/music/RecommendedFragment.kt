/*
 * Lists the sounds of one section, lets the user preview a sound in a streaming player, and saves
 * a chosen sound to a local file whose path is handed to a receiver. onCreateView reads the
 * section id from the arguments, sets up the list and calls getAllAudios. The response from
 * getAllAudios builds an adapter whose click handler either previews or downloads. playaudio,
 * StopPlaying and the player listener share player, previous_url, running_sound_id and
 * previous_view. Each play click stops the current sound first, and the state callbacks swap the
 * play, loading, pause and tick icons on the last clicked view, while onStop releases the player
 * and resets this shared state.
 */
package com.simplemobiletools.camera.music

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
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.downloader.Error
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
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.simplemobiletools.camera.debug.R
import com.simplemobiletools.camera.music.adapter.RecommendedAdapter
import com.simplemobiletools.camera.music.model.MessageR
import com.simplemobiletools.camera.music.model.RecommendedSoundSectionModel
import com.simplemobiletools.camera.network.APIService
import com.simplemobiletools.camera.network.RetrofitClientInstance
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each player this fragment creates registers it as its listener, so player state changes reach
 * onPlayerStateChanged and update the row icons.
 */
class RecommendedFragment (var dataPasser: OnItemDataPasserRecommended) : Fragment(), Player.EventListener {


    var sectionName: String? = null
    var sectionId: String? = null

    var toolbar: Toolbar? = null

    var iv_Back: ImageView? = null

    var mRecommendedRecycler1: RecyclerView? = null

    /**
     * Called once a download finishes, with the sound's name, id, full remote URL and local file
     * path.
     */
    interface OnItemDataPasserRecommended {
        fun onItemDataPassRecomm(songName: String, songId: String, songUrl: String, filePath: String)
    }

    /** The system's re-creation, which can't hand it a receiver: the sound is then only saved. */
    constructor() : this(object : OnItemDataPasserRecommended {
        override fun onItemDataPassRecomm(songName: String, songId: String, songUrl: String, filePath: String) {}
    })

    var ApiKey = "YOUR_API_KEY"

    var thread: Thread? = null

    /**
     * Holds "none" while nothing plays and the playing sound's id otherwise; playaudio sets it and
     * show_Stop_state resets it.
     */
    var running_sound_id: String? = "none"

    /**
     * Prefixed to each sound's audio path, both for streaming and for downloading, and the
     * prefixed string is also what playaudio compares to spot a repeat tap.
     */
    var urlInitial = "http://203.0.113.10:8090/mobileapp_api/"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(
            R.layout.fragment_recommended,
            container, false
        )
        // PRDownloader must be initialized before Down_load_mp3 builds a request; this runs on
        // every view creation.
        PRDownloader.initialize(activity!!)
        toolbar = view.findViewById<View>(R.id.toolbar) as Toolbar
        iv_Back = view.findViewById<View>(R.id.ivBack) as ImageView
        mRecommendedRecycler1 = view.findViewById<View>(R.id.mRecommendedRecycler) as RecyclerView

        // Arguments must be set before the view is created, and sectionId!! below throws if
        // "sound_section_id" is missing.
        sectionName = arguments!!.getString("sound_name")
        sectionId = arguments!!.getString("sound_section_id")


        iv_Back!!.setOnClickListener { view -> onBackClicked(view) }

        initRecyclerView()
        getAllAudios(sectionId!!)


        return view
    }


    var prDownloader: DownloadRequest? = null
    fun initRecyclerView() {
        mRecommendedRecycler1!!.layoutManager =
            LinearLayoutManager(activity!!)
    }

    fun getAllAudios(sectionId: String) {

        // user_id and starting_point are the same on every request; only sound_section_id varies.
        val params: MutableMap<String, String> = HashMap()
        params["user_id"] = "1177"
        params["starting_point"] = "0"
        params["sound_section_id"] = sectionId

        val service = RetrofitClientInstance.getRetrofitInstance().create(APIService::class.java)
        // ApiKey and the content type go in as the first two arguments, and enqueue runs the call
        // asynchronously, with Retrofit on Android delivering the callbacks on the main thread.
        val call1 = service.getSoundsInSection(ApiKey,"application/json",params)
        call1.enqueue(object : Callback<RecommendedSoundSectionModel> {


            override fun onResponse(
                call: Call<RecommendedSoundSectionModel>,
                response: Response<RecommendedSoundSectionModel>
            ) {

                Log.e("bearer", "Recommended "+response.code().toString())
                Log.e("bearer", "Recommended "+response.message().toString())
                Log.e("bearer", "Recommended "+response.body()?.msg)
                // The fragment may be detached when the reply arrives, and a missing body or msg
                // list also returns early, leaving the list without an adapter.
                val ctx = activity ?: return
                val msgs = response.body()?.msg ?: return
                val booktitles =
                    RecommendedAdapter(ctx, msgs as ArrayList<MessageR>, object : RecommendedAdapter.OnItemClickListener {
                        override fun onItemClick(view: View, pos: Int, item: MessageR) {
                            // The tick downloads the sound after stopping any preview; every other
                            // view click toggles the preview.
                            if(view.id == R.id.ivTick){

                                Log.e("bearer", "tick clicked")
                                StopPlaying()
                                Down_load_mp3(item.sound!!.id,item.sound!!.name,
                                    urlInitial+item.sound!!.audio)

                            }else{

                                // While a non-null thread is still alive, non-tick clicks are
                                // ignored; once it has finished or is null, the click stops and
                                // restarts playback.
                                if (thread != null) {
                                    if (!thread!!.isAlive) {
                                        StopPlaying()
                                        playaudio(view,item)
                                    }

                                }else if (thread == null) {
                                    StopPlaying()
                                    playaudio(view,item)

                                }
                            }

                        }
                    })
                mRecommendedRecycler1!!.adapter = booktitles
            }


            override fun onFailure(call: Call<RecommendedSoundSectionModel>, t: Throwable) {
                Log.e("bearer", "Failed Recommended "+t.message)
            }
        })

    }

    var active: Boolean = false

    var previous_url: String = "none"

    var player: SimpleExoPlayer? = null

    /**
     * Works as a toggle, because the click handler calls StopPlaying first. Example: tap A sets
     * previous_url to base+A and plays, a second tap on A matches, clears the markers and starts
     * nothing, and then tapping B builds a new player for B.
     */
    fun playaudio(view: View?, item: MessageR){
        previous_view = view
        if (previous_url.equals(urlInitial+item.sound!!.audio)) {
            previous_url = "none"
            running_sound_id = "none"

        } else {
            previous_url = urlInitial+ item.sound!!.audio
            running_sound_id = item.sound!!.id

            // A new player is built for each play, after StopPlaying has released the previous
            // one.
            player = ExoPlayerFactory.newSimpleInstance(
                activity!!,
                DefaultTrackSelector()
            )

            val dataSourceFactory = DefaultDataSourceFactory(
                activity!!, Util.getUserAgent(
                    activity!!,
                    "TikTok"
                )
            )



            val audioSource =
                ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(
                    Uri.parse(urlInitial+item.sound!!.audio)
                )

            player!!.prepare(audioSource)
            // Without this listener, the buffering, ready and ended states would never update the
            // icons.
            player!!.addListener(this)

            player!!.playWhenReady = true

        }

    }

    var previous_view: View? = null

    /**
     * Keeps previous_url, so a following playaudio call for the same URL acts as a stop rather
     * than a restart.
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
        // active is true between onStart and onStop.
        active = true


    }

    override fun onStop() {
        super.onStop()

        active = false
        // show_Stop_state below overwrites this with "none", so after stopping, both markers read
        // "none".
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
     * Ready state: hides the spinner and shows pause and tick on the last clicked view, and
     * findViewById searches only within that view.
     */
    fun Show_Run_State(){
        if (previous_view != null) {
            previous_view!!.findViewById<View>(R.id.gifLoading).visibility = View.GONE
            previous_view!!.findViewById<View>(R.id.ivPause).visibility = View.VISIBLE
            previous_view!!.findViewById<View>(R.id.ivTick).visibility = View.VISIBLE
        }

    }

    /**
     * Buffering state: swaps the play icon for the loading spinner, which Show_Run_State later
     * hides.
     */
    fun Show_loading_state(){

        previous_view!!.findViewById<View>(R.id.ivPlay).visibility = View.GONE
        previous_view!!.findViewById<View>(R.id.gifLoading).visibility = View.VISIBLE

    }

    /**
     * Used on stop, on onStop and at the end of a stream, and it returns the last clicked view to
     * showing only the play icon.
     */
    fun show_Stop_state(){
        if (previous_view != null) {
            previous_view!!.findViewById<View>(R.id.ivPlay).visibility = View.VISIBLE
            previous_view!!.findViewById<View>(R.id.gifLoading).visibility = View.GONE
            previous_view!!.findViewById<View>(R.id.ivPause).visibility = View.GONE
            previous_view!!.findViewById<View>(R.id.ivTick).visibility = View.GONE
        }
        running_sound_id = "none"

    }



    override fun onTimelineChanged(timeline: Timeline, reason: Int) {

    }

    override fun onTracksChanged(
        trackGroups: TrackGroupArray,
        trackSelections: TrackSelectionArray
    ) {

    }

    override fun onLoadingChanged(isLoading: Boolean) {

    }

    /**
     * The numbers match ExoPlayer's buffering, ready and ended states. Clearing previous_url on
     * end means that tapping the same sound after it finishes plays it again instead of being
     * taken as a stop.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

        //'2' when stream is loading
        when (playbackState) {
            2 -> Show_loading_state()
            //'3' in case stream is playing
            3 -> Show_Run_State()
            //'4' when stream ends
            4 -> { previous_url = "none"; show_Stop_state() }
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

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {

    }

    override fun onSeekProcessed() {

    }

    fun Down_load_mp3(Soundid: String?, SoundName: String?, mp3_url: String){

        val dirs: Array<out File> = ContextCompat.getExternalFilesDirs(
            activity!!, Environment.DIRECTORY_MOVIES
        )
        // Uses the first entry of the app's movie directories, which is created if it does not
        // exist yet.
        val file = dirs[0]
        if (!file.exists()) {
            file.mkdirs()
        }
        // Every download targets the same file name in that directory; the start, pause, cancel
        // and progress listeners do nothing.
        prDownloader = PRDownloader.download(mp3_url, file.absolutePath, "/SelectedAudio.mp3").build()
            .setOnStartOrResumeListener {
            }

            .setOnPauseListener {
            }

            .setOnCancelListener {
            }

            .setOnProgressListener { progress ->
            }

        prDownloader!!.start(object : OnDownloadListener {

            // The receiver is called only when SoundName is non-null, and in that case a null
            // Soundid throws.
            override fun onDownloadComplete() {
                Log.e("bearer", "Download Completed "+file.absolutePath+"/SelectedAudio.mp3")
                val filePath = file.absolutePath+"/SelectedAudio.mp3"
                if (SoundName != null) {
                    dataPasser.onItemDataPassRecomm(SoundName,Soundid!!,mp3_url,filePath)
                }

            }
            override fun onError(error: Error?) {

                // Failures are only logged, and the receiver is not called.
                Log.e("bearer", "Error "+error!!.isServerError)
            }
        })
    }

    private fun onBackClicked(view: View) {


    }
}
