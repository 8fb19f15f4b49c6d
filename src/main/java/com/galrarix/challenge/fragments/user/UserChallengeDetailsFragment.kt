/*
 * Shows one user challenge entry by id, plays its recorded video in ExoPlayer and, on request,
 * builds a side-by-side duet video from it. onViewCreated calls initData, which fetches the entry,
 * stores its fields, fills the text views and rebuilds the player with the returned videoUrl. The
 * duet button then runs a strict chain of callbacks: download the challenge video, download the
 * recorded video, scale each with FFmpeg, stack them into outputFile, delete the intermediates and
 * navigate to the duet player. The player is created and released in onStart/onStop or
 * onResume/onPause depending on SDK level, with playerReleased recording whether it is already
 * released.
 */
package com.galrarix.challenge.fragments.user

import android.content.Intent
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf

import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.arthenica.mobileffmpeg.LogMessage
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.downloader.PRDownloaderConfig
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.model.UserChallenge
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import java.io.File

import okhttp3.ResponseBody

class UserChallengeDetailsFragment : BaseFragment() {

    private lateinit var simpleExoPlayer: SimpleExoPlayer
    /**
     * True once releasePlayer has run, so the lifecycle callbacks know to rebuild the player and
     * initializePlayer knows not to release it a second time.
     */
    private var playerReleased = false
    private lateinit var mediaDataSourceFactory: DataSource.Factory
    /**
     * page and limit are sent as text query values in the getUserChallenge call.
     */
    var page: Int = 0
    var videoUrl: String = ""
    /**
     * Full path of the downloaded challenge video; videoRecordingFile holds the full path of the
     * downloaded recorded video.
     */
    var videoRecordingFilePath: String? = null
    var videoRecordingFile: String? = null
    private lateinit var userName: String
    lateinit var VideoDuration: String
    lateinit var id: String
    lateinit var name: String
    lateinit var viewCount: String
    lateinit var shareCount: String
    var limit = 20
    var view = true
    lateinit var FROM: String
    lateinit var videoThumb: String
    /**
     * Stays empty until the fetch succeeds, and it is the URL the duet button downloads first.
     */
    var challengeUrl = ""
    var fileName: String? = null
    var file: String? = null
    /**
     * The duet result path and the two scaled intermediate paths, all set at the end of initData
     * and read by the FFmpeg steps.
     */
    var outputFile: String? = null
    var newfirstVideoPath: String? = null
    var newsecondVideoPath: String? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val root = inflater.inflate(R.layout.fragment_user_challenge_details, container, false)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData must run first: it starts the fetch whose callback fills the fields that the
        // views and the duet chain read.
        initData()
        setClick()

        // At this point videoUrl is still empty, so this builds a player for an empty URI; the
        // success callback builds it again with the real URL.
        initializePlayer()

    }


    private fun initData() {


        // arguments!! throws if the fragment has no arguments, and a missing "id" becomes the text
        // "null" through toString().
        id  = (arguments!!.getString("id").toString())




        // Without a network the method returns here, so neither the fetch nor the output paths
        // below are set up, and outputFile stays null.
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        // Calling request() on the call only builds the HTTP request so it can be logged; nothing
        // is sent until enqueue below.
        val requestedCall = BaseApplication.getDefaultContext().apiService.getUserChallenge(
            strTokenPrefix + sessionManager!!.userData!!.token,limit.toString(),page.toString(),"",id,"").request()

        Log.e("UserChallengeDetails", "request: $requestedCall" )

        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))

      BaseApplication.getDefaultContext().apiService.getUserChallenge(
            strTokenPrefix + sessionManager!!.userData!!.token,limit.toString(),page.toString(),"",id, ""
        ).enqueue(object : ServiceCallback<UserChallenge>() {
            // On failure only the progress dialog is hidden, so the fields keep their defaults and
            // challengeUrl stays empty.
            override fun onFail(error: ServiceError?) {
                progressDialogUtil.hideProgressDialog()
            }

            override fun onSuccess(response: UserChallenge?) {

                try {
                    // A null response, a false success flag or an empty data list all leave the
                    // screen unfilled: the first and last throw into the catch, and finally still
                    // hides the dialog.
                    if (response!!.success) {

                        videoUrl = response.data.get(0).play_url
                        videoThumb = response.data.get(0).thumbnail_file
                        name = response.data.get(0).name
                        viewCount = response.data.get(0).viewCount.toString()
                        shareCount = response.data.get(0).shareCount.toString()
                        userName = response.data.get(0).user.username

                        Log.e("UserChallengeDetails", "challengeUrl: https://media.example/"+ response.data.get(0).celebritychallenge.play_url )
                        Log.e("UserChallengeDetails", "RecordedChallengeUrl: "+ videoUrl )

                        // The challenge video URL is kept for the duet button, while videoUrl is
                        // the recorded video played here.
                        challengeUrl = response.data.get(0).celebritychallenge.play_url

                        // Rebuilds the player now that videoUrl holds the recorded video's URL;
                        // the earlier instance is released inside initializePlayer.
                        initializePlayer()
                        requireView().findViewById<TextView>(R.id.tvName1).text = "By " + userName
                        requireView().findViewById<TextView>(R.id.tvHash1).text = "#" +name
                        requireView().findViewById<TextView>(R.id.tvView1).text = viewCount
                        requireView().findViewById<TextView>(R.id.tvShare1).text = shareCount
                        requireView().findViewById<TextView>(R.id.txtTime).text = utils.getAgoTime(response.data.get(0).createdAt)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    progressDialogUtil.hideProgressDialog()
                }
            }

        })


        // Only the first external Movies directory is used. Each name gets the current time in
        // milliseconds as a prefix; at a time of 1000 the result is <dir>/1000_output_video.mp4.
        val file: Array<File> = ContextCompat.getExternalFilesDirs(requireActivity(), Environment.DIRECTORY_MOVIES)
        outputFile = file[0].absoluteFile.toString() + '/' + System.currentTimeMillis() +"_output_video.mp4"
        newfirstVideoPath = file[0].absoluteFile.toString() + '/' + System.currentTimeMillis() +"_newfirstVideoPath.mp4"
        newsecondVideoPath = file[0].absoluteFile.toString() + '/' + System.currentTimeMillis() +"_newsecondVideoPath.mp4"

    }




    private fun setClick() {

        requireView().findViewById<ImageView>(R.id.imgBackButton).setOnClickListener {
            activity?.onBackPressed()
        }

        // Sends plain text that links to this challenge id through the system chooser; any
        // exception from starting it is swallowed.
        requireView().findViewById<LinearLayout>(R.id.shreBctn).setOnClickListener {
            try {
                Log.e("1", "called")
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.type = "text/plain"
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share")
                sendIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "https://share.example/c/$id"
                )
                requireActivity().startActivity(
                    Intent.createChooser(
                        sendIntent,
                        "Share via"
                    )
                )
            } catch (e: java.lang.Exception) {

            }

        }

        // Starts the duet chain; each step starts the next from its callback, ending in
        // addAddtwoVideo.
        requireView().findViewById<TextView>(R.id.tvDuetShare).setOnClickListener {
            getTargetVideo(challengeUrl)

        }

    }


    /**
     * Builds a fresh player for the current videoUrl and binds it to the PlayerView, without
     * starting playback.
     */
    private fun initializePlayer() {
        // The lateinit check guards the first call, and the flag skips releasing a player that
        // releasePlayer has already released.
        if (::simpleExoPlayer.isInitialized && !playerReleased) {
            simpleExoPlayer.release()
        }
        playerReleased = false
        simpleExoPlayer = SimpleExoPlayer.Builder(requireContext()).build()
        mediaDataSourceFactory = DefaultDataSourceFactory(requireContext(), Util.getUserAgent(requireContext(), resources.getString(R.string.app_name)))
        val mediaSource = ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(Uri.parse(videoUrl))
        // The two false flags keep the existing position and state instead of resetting them while
        // preparing.
        simpleExoPlayer.prepare(mediaSource, false, false)
        simpleExoPlayer.playWhenReady = false//autoplay
        requireView().findViewById<PlayerView>(R.id.playerView).setShutterBackgroundColor(Color.TRANSPARENT)
        requireView().findViewById<PlayerView>(R.id.playerView).player = simpleExoPlayer
        requireView().findViewById<PlayerView>(R.id.playerView).requestFocus()
        // The listener keeps the screen on only while playback is requested and the player is
        // ready; in every other state the flag is cleared.
        simpleExoPlayer.addListener(object : Player.Listener {

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                try {
                    if (playWhenReady && playbackState == Player.STATE_READY) {
                        // media actually playing
                        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    } else if (playWhenReady) {
                        // might be idle (plays after prepare()),
                        // buffering (plays when data available)
                        // or ended (plays when seek away from end)
                        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    } else {
                        // player paused in any state
                        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    }
                } catch (e: Exception) {
                }

            }
        })

    }

    /**
     * Sets view to false and posts this entry's id to addCount, logging the response body;
     * failures are ignored.
     */
    private fun addViewCount() {
        view = false
        val params: MutableMap<String, String> = HashMap()
        params["id"] = id

        BaseApplication.getDefaultContext().apiService.addCount(params).enqueue(
            object : ServiceCallback<ResponseBody>() {
                override fun onSuccess(response: ResponseBody?) {
                    try {
                        Log.d("ADD_VIEW", response!!.string())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onFail(error: ServiceError?) {

                }
            }
        )
    }



    /**
     * Sets the flag after release so that onStart or onResume knows it must build a new player.
     */
    private fun releasePlayer() {
        simpleExoPlayer.release()
        playerReleased = true
    }

    override fun onStart() {
        super.onStart()
        // On SDK 24 and above the player follows onStart/onStop, since the fragment can stay
        // visible while paused; on lower levels it follows onResume/onPause instead.
        if (Util.SDK_INT > 23 && playerReleased) {
            initializePlayer()
        }
    }

    override fun onResume() {
        super.onResume()
        if (Util.SDK_INT <= 23 && playerReleased) {
            initializePlayer()
        }
    }
    override fun onPause() {
        super.onPause()
        if (Util.SDK_INT <= 23) {
            releasePlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > 23) {
            releasePlayer()
        }
    }



    /**
     * First step of the duet chain: downloads the challenge video from fileURL and then hands off
     * to getLocalVideo for the recorded video.
     */
    private fun getTargetVideo(fileURL: String) {
        progressDialogUtil.showProgressDialog(requireActivity().resources.getString(R.string.please_wait))
        val config = PRDownloaderConfig.newBuilder()
            .setReadTimeout(30000)
            .setConnectTimeout(30000)
            .build()
        // The downloader is initialised on every call, with 30-second read and connect timeouts.
        PRDownloader.initialize(requireActivity(), config)

        fileName = "${System.currentTimeMillis()}_downloaded_video.mp4"
        val storageDir: Array<File> = ContextCompat.getExternalFilesDirs(requireActivity(), Environment.DIRECTORY_MOVIES)
        // Saves the full path that PRDownloader writes to, since the later FFmpeg steps and
        // cleanup need it after this method returns.
        videoRecordingFilePath = storageDir[0].absoluteFile.toString() + '/'+ fileName

            Log.e("UserChallengeDetails", "downloaded target video 2")
            val downloadId = PRDownloader.download(fileURL, storageDir[0].path, fileName)
                .build()
                .setOnStartOrResumeListener {
                }
                .setOnPauseListener {

                }
                .setOnCancelListener {
                }
                .setOnProgressListener {
                    // Logs progress as a percentage, for example 512 of 2048 bytes gives 25.0;
                    // with a total of zero the float division yields NaN or Infinity instead of
                    // throwing.
                    Log.i("UserChallengeDetails", "Download Progress: ${it.currentBytes.toFloat() / it.totalBytes * 100}")
                }
                .start(object : OnDownloadListener {
                    override fun onDownloadComplete() {

                        Log.e("UserChallengeDetails", "challengeDownloadedFile: $videoRecordingFilePath")

                        // If the fragment is detached by the time the download ends, the chain
                        // stops here and only the dialog is hidden.
                        if (activity == null) {
                            progressDialogUtil.hideProgressDialog()
                            return
                        }
                        // Downloads the recorded video next; the progress dialog stays shown
                        // across the whole chain.
                        getLocalVideo(videoUrl)
                    }

                    override fun onError(error: com.downloader.Error?) {
                        // Any download error ends the chain, hides the dialog and shows the error
                        // text if an activity is still attached.
                        progressDialogUtil.hideProgressDialog()
                        activity?.let { Toast.makeText(it, "error: $error", Toast.LENGTH_SHORT).show() }
                    }
                })
            PRDownloader.getStatus(downloadId)


    }



    /**
     * Second step of the duet chain: downloads fileURL, the recorded video, into the same
     * directory under a new time-stamped name.
     */
    private fun getLocalVideo(fileURL: String) {
        val config = PRDownloaderConfig.newBuilder()
            .setReadTimeout(30000)
            .setConnectTimeout(30000)
            .build()
        PRDownloader.initialize(requireActivity(), config)

        file = "${System.currentTimeMillis()}_downloaded_video.mp4"
        val storageDir: Array<File> = ContextCompat.getExternalFilesDirs(requireActivity(), Environment.DIRECTORY_MOVIES)
        videoRecordingFile = storageDir[0].absoluteFile.toString() + '/'+ file


            Log.e("UserChallengeDetails", "downloaded target video 2")
            val downloadId = PRDownloader.download(fileURL, storageDir[0].path, file)
                .build()
                .setOnStartOrResumeListener {
                }
                .setOnPauseListener {

                }
                .setOnCancelListener {
                }
                .setOnProgressListener {
                    Log.i("UserChallengeDetails", "Download Progress: ${it.currentBytes.toFloat() / it.totalBytes * 100}")
                }
                .start(object : OnDownloadListener {
                    override fun onDownloadComplete() {

                        Log.e("UserChallengeDetails", "challengeDownloadedFile: $videoRecordingFile")

                        // Starts the scaling only when both download paths are non-empty, passing
                        // the challenge file first and the recorded file second.
                        if (videoRecordingFilePath != "" && videoRecordingFile != ""){
                            Log.e("UserChallengeDetails", "initiate" )
                            makesameHieghtVideo1(videoRecordingFilePath.toString(), videoRecordingFile.toString())
                        }

                    }

                    override fun onError(error: com.downloader.Error?) {
                        progressDialogUtil.hideProgressDialog()
                        activity?.let { Toast.makeText(it, "error: $error", Toast.LENGTH_SHORT).show() }
                    }
                })
            PRDownloader.getStatus(downloadId)


    }


    private fun makesameHieghtVideo1(challengeFile: String, recordedFile: String){
        // Rescales the challenge video to 480 by 840, ignoring its aspect ratio, into
        // newfirstVideoPath; -y overwrites an existing file and ultrafast favours speed over size.
        FFmpeg.executeAsync(arrayOf("-y", "-i", challengeFile, "-preset", "ultrafast", "-vf", "scale=480:840", newfirstVideoPath)
        ) { _, returnCode ->
            if (returnCode == Config.RETURN_CODE_SUCCESS) {

                // The scaled file's metadata is read only to log its height and width before the
                // next step.
                val metaRetriever = MediaMetadataRetriever()
                metaRetriever.setDataSource(newfirstVideoPath)
                val height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
                val width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
                Log.e("UserChallengeDetails", "height1: $height width1: $width")
                metaRetriever.release()

                makesameHieghtVideo2(recordedFile)
            } else {
                // A failed FFmpeg run hides the dialog and ends the chain, so the second scaling
                // never starts.
                progressDialogUtil.hideProgressDialog()
                Log.e("UserChallengeDetails", "failed1: $returnCode")
            }
        }

    }


    private fun makesameHieghtVideo2(recordedFile: String){
        // Same 480 by 840 rescale for the recorded video, written to newsecondVideoPath.
        FFmpeg.executeAsync(arrayOf("-y", "-i", recordedFile, "-preset", "ultrafast", "-vf", "scale=480:840", newsecondVideoPath)
        ) { _, returnCode ->
            if (returnCode == Config.RETURN_CODE_SUCCESS) {

                val metaRetriever = MediaMetadataRetriever()
                metaRetriever.setDataSource(newsecondVideoPath)
                val height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
                val width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
                Log.e("UserChallenge", "height2: $height width2: $width")
                metaRetriever.release()

                // Both scaled files now exist, so they are passed in the order challenge, then
                // recorded.
                addAddtwoVideo(newfirstVideoPath.toString(), newsecondVideoPath.toString())
            } else {
                progressDialogUtil.hideProgressDialog()
                Log.e("UserChallengeDetails", "failed2: $returnCode")
            }
        }

    }


    private fun addAddtwoVideo(newfirstVideoPath1: String, newsecondVideoPath1: String){
        // Both callbacks are global FFmpeg settings: logs go to logcat, and each statistics update
        // calls showProgressDialog again.
        Config.enableLogCallback { message: LogMessage ->
            Log.e(Config.TAG, message.text)
        }

        Config.enableStatisticsCallback {
            progressDialogUtil.showProgressDialog("processing video")
        }
        // Each input is read at 24 frames per second. scale2ref scales input 1 to input 0's size,
        // and hstack places input 0 on the left and input 1 on the right of outputFile.
        var cmd = arrayOf<String?>("-y", "-r", "24", "-i", newfirstVideoPath1, "-r", "24", "-i", newsecondVideoPath1, "-preset", "ultrafast", "-filter_complex",
            "[1:v][0:v]scale2ref[wm][base];[base][wm]hstack=2", outputFile)


        FFmpeg.executeAsync(cmd) { executionId, returnCode ->
            if (returnCode == Config.RETURN_CODE_SUCCESS) {

                // On success all four downloaded and scaled files are deleted, with the delete
                // results ignored; f3/f5 and f4/f6 name the same paths, because the arguments come
                // from those fields.
                val f1 = File(videoRecordingFilePath)
                val f2 = File(videoRecordingFile)
                val f3 = File(newfirstVideoPath1)
                val f4 = File(newsecondVideoPath1)
                val f5 = File(newfirstVideoPath)
                val f6 = File(newsecondVideoPath)

                f1.delete()
                f2.delete()
                f3.delete()
                f4.delete()
                f5.delete()
                f6.delete()

                // The user may have left the screen while the duet was made; there is then no
                // activity to show the result from.
                if (activity == null) {
                    progressDialogUtil.hideProgressDialog()
                    return@executeAsync
                }
                Toast.makeText(requireActivity(), "Duet Done", Toast.LENGTH_SHORT).show()
                Log.e("UserChallengeDetails", "outputFile: $outputFile")

                // Passes the result path and the "myUploads" marker to the duet play destination
                // before hiding the dialog.
                val bundle = bundleOf("outputFile" to outputFile,"from" to "myUploads")
                getNavController().navigate(R.id.navigation_duetVideoPlay, bundle)
                progressDialogUtil.hideProgressDialog()

            } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                progressDialogUtil.hideProgressDialog()
            } else {
                progressDialogUtil.hideProgressDialog()
                Log.e("UserChallengeDetails", "failed: $returnCode")
            }
        }
    }

}
