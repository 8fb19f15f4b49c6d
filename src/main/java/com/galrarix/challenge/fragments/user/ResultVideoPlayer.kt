/*
 * Plays one video with ExoPlayer and, for a clip that arrives from the merge screen, uploads the
 * local file to Amplify storage, registers its URL with the backend and shares a Branch short link
 * to it. onViewCreated fills videoPath and fromFragment from the arguments first, because player
 * setup reads both to pick a file or parsed URI and to show or hide the upload button. The
 * lifecycle callbacks share the one simpleExoPlayer, toggling playWhenReady and releasing it with
 * the view. Upload runs as a chain of callbacks: uploadFile, getUrl, newPost, sendUrl, then a
 * share intent and navigation.
 */
package com.galrarix.challenge.fragments.user

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.amplifyframework.core.Amplify
import com.amplifyframework.storage.StorageException
import com.amplifyframework.storage.options.StorageUploadFileOptions
import com.amplifyframework.storage.result.StorageGetUrlResult
import com.amplifyframework.storage.result.StorageTransferProgress
import com.amplifyframework.storage.result.StorageUploadFileResult
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.model.CommonResponse
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.gson.JsonObject
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.BranchError
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties
import java.io.File
import java.util.Random
import java.util.UUID

class ResultVideoPlayer : BaseFragment() {

    private lateinit var mediaDataSourceFactory: DataSource.Factory
    /**
     * Assigned only in initializePlayer; onPause, onStop, onResume and onDestroyView all use it
     * and assume that setup got past building the player.
     */
    private lateinit var simpleExoPlayer: SimpleExoPlayer
    var mediaSource: MediaSource? = null

    var videoPath = ""
    var fromFragment = ""
    var token = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_result_video_player, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initializePlayer reads the values initData sets, and both it and setClick
        // look up views, so they need the inflated view.
        initData()
        initializePlayer()
        setClick()
       }

    fun initData() {
        // The result screens hand the clip on as "play_url", the merge screen as "videoPath".
        videoPath = arguments!!.getString("videoPath", arguments!!.getString("play_url")).toString()
        // The template turns a missing argument into the text "null", which is not "Merge", so
        // such a clip plays as a remote URL with the upload button hidden.
        fromFragment = "${arguments!!.getString("fromFragment")}"

    }

    fun setClick() {
        requireView().findViewById<ImageView>(R.id.imgBackButton).setOnClickListener {
            // Navigates forward to the result destination instead of popping this screen off the
            // back stack.
            navController.navigate(R.id.navigation_result)
        }
        requireView().findViewById<TextView>(R.id.tvUploadExplore).setOnClickListener {
            val rand = Random()
            // nextInt(9999) gives 0 to 9998, so a draw of 42 names the post "challenge_42"; names
            // can repeat across uploads.
            callAPItoUploadVideo(videoPath,"challenge_" + rand.nextInt(9999) )

        }
    }

    private fun initializePlayer() {
        try {
            simpleExoPlayer = SimpleExoPlayer.Builder(requireContext()).build()
            mediaDataSourceFactory = DefaultDataSourceFactory(
                requireContext(),
                Util.getUserAgent(requireContext(), resources.getString(R.string.app_name))
            )

            // "Merge" means videoPath is a local path, wrapped as a file URI; any other value
            // treats it as a URI string and hides the upload action, since only local clips are
            // uploaded.
            if (fromFragment.equals("Merge")) {
                requireView().findViewById<TextView>(R.id.tvUploadExplore).visibility = View.VISIBLE

                val uri = File(videoPath)
                mediaSource = ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(Uri.fromFile(uri))

            } else {
                requireView().findViewById<TextView>(R.id.tvUploadExplore).visibility = View.GONE

                mediaSource = ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(Uri.parse(videoPath))
            }
            // The two false arguments keep the current position and state rather than resetting
            // them; playback then starts as soon as the source is ready.
            simpleExoPlayer.prepare(mediaSource!!, false, false)
            simpleExoPlayer.playWhenReady = true
            // The shutter covers the view until the first frame renders; making it transparent
            // lets the layout behind show through instead.
            requireView().findViewById<PlayerView>(R.id.playerView).setShutterBackgroundColor(Color.TRANSPARENT)
            requireView().findViewById<PlayerView>(R.id.playerView).player = simpleExoPlayer
            requireView().findViewById<PlayerView>(R.id.playerView).requestFocus()


            // Keep the screen on only while the video is actually playing
            simpleExoPlayer.addListener(object : Player.Listener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    try {
                        // Only ready-and-playing holds the flag; buffering while playWhenReady is
                        // true, ended, idle or paused all clear it, so the screen may sleep during
                        // a long buffer.
                        if (playWhenReady && playbackState == Player.STATE_READY) {
                            // The listener can fire after the fragment detaches, when activity is
                            // null, hence the checks before touching the window.
                            if (activity != null) {
                                activity!!.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                            }

                        } else if (playWhenReady) {
                            if (activity != null) {
                                activity!!.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                            }
                        } else {
                            if (activity != null) {
                                activity!!.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            })

        } catch (e: Exception) {
            // A failure here is only logged, so the player may stay unprepared and the upload
            // button keep its layout visibility.
            e.printStackTrace()
        }
    }


    private fun releasePlayer() {
        // Called from onDestroyView; a fresh player is built by initializePlayer when the view is
        // created again.
        simpleExoPlayer.release()
    }

    override fun onDestroyView() {
        releasePlayer()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Pausing on both onPause and onStop stops playback whenever the screen leaves the
        // foreground.
        simpleExoPlayer.playWhenReady = false
    }

    override fun onStop() {
        super.onStop()
        simpleExoPlayer.playWhenReady = false
    }

    override fun onResume() {
        // Playback resumes on every return, whether or not the user had paused it before leaving.
        simpleExoPlayer.playWhenReady = true
        super.onResume()
    }



    private fun callAPItoUploadVideo(filePath: String, name: String) {

        // Without a network the method stops here, before the progress dialog is shown, so nothing
        // needs hiding.
        if (!utils.isNetworkStatusAvialable(requireActivity())) {
            dialogUtil.showDialog(resources.getString(R.string.no_internet))
            return
        }

        // This local token shadows the field of the same name; it is the prefix plus the stored
        // session token.
        val token: String = strTokenPrefix + sessionManager.celebData!!.token

        // Each callback that ends the chain, failure or success, hides this dialog again.
        progressDialogUtil.showProgressDialog(resources.getString(R.string.please_wait))
        val file = File(filePath)
        try {
            // Objects are stored under "videos/" plus a random prefix and the local file name.
            Amplify.Storage.uploadFile("videos/" + UUID.randomUUID().toString() + "_" + file.name, file, StorageUploadFileOptions.defaultInstance(),
                { progress: StorageTransferProgress ->
                    Log.e("MyAmplifyApp", "Fraction completed: " + progress.fractionCompleted)
                },
                { result: StorageUploadFileResult ->
                    Log.e("MyAmplifyApp", "Upload Success" + result.key)
                    // The upload result key is turned into a URL for the stored object; only its
                    // part before the query string is sent to the backend.
                    Amplify.Storage.getUrl(result.key, { success: StorageGetUrlResult ->

                        var tempUrl = success.url.toString()

                        // Drop the query string of the signed URL
                        var url1: String = tempUrl.substring(0, tempUrl.indexOf("?"))
                        Log.e("MyAmplifyApp URL", "Upload " + success.url.toString())

                        val json = JsonObject()
                        json.addProperty("videoUrl", url1)
                        json.addProperty("name", name)
                        // Enqueued asynchronously; ServiceCallback routes the outcome to onFail or
                        // onSuccess.
                        BaseApplication.getDefaultContext().apiService.newPost(token, json).enqueue(object : ServiceCallback<CommonResponse>() {

                            override fun onFail(error: ServiceError) {
                                progressDialogUtil.hideProgressDialog()
                                dialogUtil.showDialog(error.message)
                            }

                            override fun onSuccess(response: CommonResponse) {

                                try {
                                    // A null success flag or data throws inside the try and lands
                                    // in the catch, which shows a dialog with an empty message;
                                    // finally hides progress in every branch.
                                    if (response.success!!) {
                                        var message = "check out this wonderful challenge on " + getString(R.string.app_name)
                                        Log.e("ResultVideoPlayer", "hash: " + response.data!!.videoUrlHash)
                                        // The backend hash identifies the post in the share link;
                                        // "0" is passed as pageNum, which sendUrl only logs.
                                        sendUrl(message, response.data!!.videoUrlHash, "0")
                                    } else {
                                        dialogUtil.showDialog(response.message)

                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    dialogUtil.showDialog("")
                                } finally {
                                    // This runs as soon as sendUrl returns, before the short link
                                    // exists, since link generation is asynchronous.
                                    progressDialogUtil.hideProgressDialog()
                                }

                            }
                        })
                    },
                        { fail: com.amplifyframework.storage.StorageException ->
                            Log.e("RESULT", "KEY fail " + fail.message)

                            progressDialogUtil.hideProgressDialog()
                        })

                },
                { error: StorageException ->
                    Log.e("MyAmplifyApp", "Upload failed", error)
                    progressDialogUtil.hideProgressDialog()
                }
            )
        } catch (e: Exception) {
            progressDialogUtil.hideProgressDialog()
        }
    }


    fun sendUrl(content: String, videoHash: String, pageNum: String) {
        // Control parameters travel with the link, carrying the video hash and the screen type
        // "W".
        val linkProperties = LinkProperties()
            .setChannel("winner")
            .setFeature("sharing")
            .setStage("winner video")
            .addControlParameter("videoUrlHash", videoHash)
            .addControlParameter("screenType", "W")

        // The escaped dollar sign makes the metadata key the literal text "$videoUrlHash".
        val branchUniversalObject = BranchUniversalObject()
            .setTitle(getString(R.string.app_name))
            .setContentDescription(content)
            .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
            .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
            .setContentMetadata(ContentMetadata().addCustomMetadata("\$videoUrlHash", videoHash))


        Log.i("Branch Sdk", "videoHash: " + videoHash + " page No: " + pageNum)

        // The short link is built asynchronously; the callback either shares and navigates or
        // shows a retry dialog.
        branchUniversalObject.generateShortUrl(activity!!, linkProperties,
            { url: String?, error: BranchError? ->
                if (error == null) {
                    Log.i("BRANCH SDK", "got my Branch link to share: $url")
                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.putExtra(Intent.EXTRA_TEXT, content + "\n" + url)
                    shareIntent.type = "text/plain"
                    // If the fragment has detached by the time the link arrives, the callback
                    // returns here and skips the navigation below.
                    activity?.startActivity(shareIntent) ?: return@generateShortUrl

                    Log.e("url", ">>>>" + url)

                    // Two pops remove this screen and the entry beneath it before the success
                    // screen is pushed.
                    navController.popBackStack()
                    navController.popBackStack()

                    val bundle = Bundle()
                    bundle.putString("message", "Go to Explore")
                    // The success screen receives a message and "MyExplore" as its origin.
                    bundle.putString("fromFragment", "MyExplore")

                    navController.navigate(R.id.nav_celeb_upload_success, bundle)
                } else {
                    // On failure nothing navigates; the user stays here and can tap upload again,
                    // which uploads the file anew.
                    dialogUtil.showDialog("Please try again to share.")

                }
            })


    }
}
