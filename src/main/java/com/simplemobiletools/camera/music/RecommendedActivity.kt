/*
 * Shows the sounds of one section fetched through Retrofit, lets the user preview each with
 * ExoPlayer, and downloads the chosen one before passing its details on and closing. onCreate
 * reads the section name and id from the launching intent, sets up the list and calls
 * getAllAudios. The response builds a RecommendedAdapter whose click callback either starts a
 * download or toggles a preview. Preview state is shared through player, previous_view,
 * previous_url and running_sound_id. The player reports buffering, ready and ended states to
 * onPlayerStateChanged, which switches the icons on the row held in previous_view. StopPlaying and
 * onStop release the player and reset that state, and the click handler calls StopPlaying before
 * each playaudio.
 */
package com.simplemobiletools.camera.music

import android.app.ProgressDialog
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.simplemobiletools.camera.debug.R
import com.simplemobiletools.camera.music.adapter.RecommendedAdapter
import com.simplemobiletools.camera.music.model.MessageR
import com.simplemobiletools.camera.music.model.RecommendedSoundSectionModel
import com.simplemobiletools.camera.network.APIService
import com.simplemobiletools.camera.network.RetrofitClientInstance
import java.io.File
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * dataPasserRecommend receives the downloaded sound's name, id, URL and local path in
 * Down_load_mp3. When it is null, the result goes nowhere, but the activity still finishes.
 */
class RecommendedActivity (var dataPasserRecommend: OpenBottomFragment.OnDataPasser? = null)  : AppCompatActivity(), Player.EventListener {
    var ApiKey = "YOUR_API_KEY"
    lateinit var progressDialog: ProgressDialog
    var prDownloader: DownloadRequest? = null
    var player: SimpleExoPlayer? = null
    /**
     * Holds the id of the sound being previewed, or "none". onStop writes "null", but the
     * show_Stop_state call right after resets it to "none".
     */
    var running_sound_id: String? = "none"
    var mRecommendedRecycler1: RecyclerView? = null

    var sectionId: String? = null
    var sectionName: String? = null

    var thread: Thread? = null
    /**
     * The row view last passed to playaudio; the Show_ and show_ methods change its icons.
     */
    var previous_view: View? = null
    var active = false
    var urlInitial = "http://203.0.113.1:8090/mobileapp_api/"

    /**
     * Full URL of the sound now previewed, or "none". playaudio compares against it to decide
     * between starting and toggling off.
     */
    var previous_url = "none"
    var toolbar: Toolbar? = null
    var iv_Back: ImageView? = null

    var dataPasser: OnItemDataPasserRecommended? = null

    /**
     * Callback shape carrying a song's name, id, remote URL and local file path.
     */
    interface OnItemDataPasserRecommended {
        fun onItemDataPassRecomm(
            songName: String,
            songId: String,
            songUrl: String,
            filePath: String
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommended)

        // Must run before Down_load_mp3 builds a download request.
        PRDownloader.initialize(this)
        progressDialog = ProgressDialog(this)

        toolbar = findViewById(R.id.toolbar)
        iv_Back = findViewById(R.id.ivBack)
        mRecommendedRecycler1 = findViewById(R.id.mRecommendedRecycler)

        val intent = intent!!
        sectionName = intent.getStringExtra("sound_name")
        sectionId = intent.getStringExtra("sound_section_id")

        setSupportActionBar(toolbar)
        toolbar!!.title = sectionName
        iv_Back!!.setOnClickListener { onBackPressed() }

        initRecyclerView()
        // Requires the launching intent to carry sound_section_id; without it the !! throws.
        getAllAudios(sectionId!!)
    }

    fun initRecyclerView(){
        val manager = LinearLayoutManager(this)
        mRecommendedRecycler1!!.setLayoutManager(manager)
    }

    /**
     * Sends the section id as form parameters and fills the list asynchronously. Until the
     * response arrives, or if it fails, the list stays empty.
     */
    fun getAllAudios(sectionId: String){

            val params: MutableMap<String, String> = HashMap()
            params["user_id"] = "1177"
            params["starting_point"] = "0"
            params["sound_section_id"] = sectionId
            val apiService: APIService = RetrofitClientInstance.getRetrofitInstance().create(APIService::class.java)
            val call: Call<RecommendedSoundSectionModel> = apiService.getSoundsInSection(ApiKey, "application/json", params)

            call.enqueue(object : Callback<RecommendedSoundSectionModel> {
                override fun onResponse(
                    call: Call<RecommendedSoundSectionModel>,
                    response: Response<RecommendedSoundSectionModel>
                ) {
                    Log.e("bearer","Recommended " + response.code())
                    Log.e("bearer","Recommended " + response.message())
                    // A response with no body, such as an error status, returns here and never
                    // sets an adapter.
                    val body = response.body() ?: return
                    Log.e("bearer","Recommended " + body.msg)
                    val adapter =
                        RecommendedAdapter(
                            this@RecommendedActivity,
                            body.msg as ArrayList<MessageR>,
                            object : RecommendedAdapter.OnItemClickListener {
                                override fun onItemClick(view: View, pos: Int, item: MessageR) {
                                    // The tick icon downloads the sound. Any other clicked view in
                                    // the row toggles its preview.
                                    if(view.id == R.id.ivTick){
                                        progressDialog.setMessage("Please Wait..")
                                        progressDialog.setCancelable(false)
                                        progressDialog.show()
                                        Log.e("bearer","tick clicked")
                                        // Releases any running preview so the download does not
                                        // play over it.
                                        StopPlaying()

                                        // The sound's audio field is a path that is appended to
                                        // urlInitial to form the download URL.
                                        Down_load_mp3(item.sound!!.id,item.sound!!.name,urlInitial+item.sound!!.audio)

                                    }else  {
                                        // A preview starts only when thread is null or no longer
                                        // alive.
                                        if(thread != null && !thread!!.isAlive ){
                                            StopPlaying()
                                            playaudio(view,item )
                                        }else if(thread == null){
                                            StopPlaying()
                                            playaudio(view,item  )
                                        }
                                    }

                                }
                            })
                    mRecommendedRecycler1!!.setAdapter(adapter)

                }

                override fun onFailure(call: Call<RecommendedSoundSectionModel>, t: Throwable) {
                    Log.e("bearer","Failed Recommended " + t.message)

                }
            })


    }

    /**
     * Works as a toggle. Tapping the row whose URL equals previous_url only clears the state, and
     * since StopPlaying already ran, playback stays off. Any other URL builds a new player for
     * that URL.
     */
    fun playaudio(view: View? , item: MessageR  ) {
        previous_view = view

        if(previous_url == urlInitial + item.sound!!.audio){
            previous_url = "none"
            running_sound_id = "none"
        }else {
            previous_url = urlInitial + item.sound!!.audio
            running_sound_id = item.sound!!.id
            val trackSelector = DefaultTrackSelector()
            // A new player is created per preview; the click handler released the previous one
            // first.
            player = ExoPlayerFactory.newSimpleInstance(this, trackSelector)

            val dataSourceFactory: DataSource.Factory =
                DefaultDataSourceFactory(this, Util.getUserAgent(this, "TikTok"))
            val audioSource: ExtractorMediaSource =
                ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(urlInitial + item.sound!!.audio))
            player!!.prepare(audioSource)
            // Registering this activity as listener lets onPlayerStateChanged drive the row icons.
            player!!.addListener(this)
            player!!.setPlayWhenReady((true))

        }

    }

    /**
     * Pauses, detaches and releases the current player, then resets the last row's icons and
     * running_sound_id.
     */
    fun StopPlaying() {

        if (player != null) {
            // stop ExoPlayer
            player!!.setPlayWhenReady(false)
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
     * Also clears previous_url, so after returning to the screen every tap starts a fresh preview.
     */
    override fun onStop() {
        super.onStop()

        active = false
        running_sound_id = "null"
        previous_url = "none"
        if (player != null) {
            // stop ExoPlayer
            player!!.setPlayWhenReady(false)
            player!!.removeListener(this)
            player!!.release()
        }
        show_Stop_state()
    }

    /**
     * Called on STATE_READY: hides the spinner and shows the pause and tick icons on the playing
     * row.
     */
    fun Show_Run_State(){
        if(previous_view != null){
            previous_view!!.findViewById<View>(R.id.gifLoading).visibility = View.GONE
            previous_view!!.findViewById<View>(R.id.ivPause).visibility = View.VISIBLE
            previous_view!!.findViewById<View>(R.id.ivTick).visibility = View.VISIBLE
        }

    }
    /**
     * Has no null check, so it relies on playaudio having set previous_view before the player
     * buffers.
     */
    fun Show_loading_state(){
        previous_view!!.findViewById<View>(R.id.ivPlay).visibility = View.GONE
        previous_view!!.findViewById<View>(R.id.gifLoading).visibility = View.VISIBLE
    }

    /**
     * Restores the row to its idle look with only the play icon showing.
     */
    fun show_Stop_state(){
        if(previous_view != null){
            previous_view!!.findViewById<View>(R.id.ivPlay).visibility = View.VISIBLE
            previous_view!!.findViewById<View>(R.id.gifLoading).visibility = View.GONE
            previous_view!!.findViewById<View>(R.id.ivPause).visibility = View.GONE
            previous_view!!.findViewById<View>(R.id.ivTick).visibility = View.GONE
        }
        running_sound_id = "none"
    }

    override fun onPositionDiscontinuity(reason: Int) {

    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
    }

    override fun onSeekProcessed() {
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
    }



    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
    }

    /**
     * Maps player states to row icons. Other states leave the icons unchanged.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {


         when (playbackState) {

             Player.STATE_BUFFERING -> Show_loading_state()
             Player.STATE_READY -> Show_Run_State()
             // Clearing previous_url means a tap on the same row after playback ends replays it.
             // For example, with previous_url equal to X, ending sets it to "none", and the next
             // tap on X no longer matches, so a new player starts.
             Player.STATE_ENDED -> { previous_url = "none"; show_Stop_state() }

        }


    }
    override fun onLoadingChanged(isLoading: Boolean) {
    }

    override fun onRepeatModeChanged(repeatMode: Int) {

    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

    }

    override fun onPlayerError(error: ExoPlaybackException) {
    }

    /**
     * Saves the sound under the first app-specific external Movies directory. The file name is
     * always SelectedAudio.mp3, whatever the sound.
     */
    internal fun Down_load_mp3(id: String?, name: String?, url: String) {


        // Creates the directory if it is missing, so the downloader has a target folder.
        val root = ContextCompat.getExternalFilesDirs(this, Environment.DIRECTORY_MOVIES)[0]
        var path: String = root.absolutePath
        val dir = File(path)
        if (!dir.exists())
            dir.mkdirs()

        // The start, pause, cancel and progress listeners do nothing, so only completion and error
        // are handled.
        prDownloader = PRDownloader.download(url, path, "/SelectedAudio.mp3")
            .build().setOnStartOrResumeListener { }
            .setOnPauseListener { }
            .setOnCancelListener { }.setOnProgressListener { }

        prDownloader!!.start(object : OnDownloadListener {
            override fun onDownloadComplete() {
                Log.e("bearer", "Download Completed "+ root.absolutePath+"/SelectedAudio.mp3")
                val path: String  =root.absolutePath+"/SelectedAudio.mp3"

                // Only a non-null name leads to dismissing the dialog, passing the result and
                // finishing the activity.
                if (name != null) {

                    progressDialog.dismiss()
                    dataPasserRecommend?.onGetData(name, id!!, url, path)
                    this@RecommendedActivity.finish()
                    Log.e("bearer", "recommendedActivity")
                }

            }

            // Dismisses the dialog and logs, leaving the activity open so another sound can be
            // picked.
            override fun onError(error: com.downloader.Error?) {

                progressDialog.dismiss()
                Log.e("bearer", "Error "+ error!!.isServerError)

            }
        })
    }
}
