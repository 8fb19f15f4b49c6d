/*
 * Plays a recorded duet video from a local path and, when the user asks, uploads it and shares a
 * link to it. onViewCreated reads the "outputFile" and "from" arguments, builds a paused ExoPlayer
 * on the file and wires the back and share buttons. Sharing runs one asynchronous chain: a network
 * check, an Amplify Storage upload, a URL lookup for the stored key, a post to the app API, then a
 * Branch short link handed to the system share intent. The progress dialog is shown before the
 * upload and hidden on each failure branch and after the API reply. onDestroyView releases the
 * player and clears the keep-screen-on flag that the player listener manages.
 */
package com.galrarix.challenge.fragments.duet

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

import com.amplifyframework.core.Amplify
import com.amplifyframework.storage.options.StorageUploadFileOptions
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R
import com.galrarix.challenge.model.CommonResponse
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
import com.google.gson.JsonObject

import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties

import java.io.File
import java.util.UUID

class DuetVideoPlayFragment : BaseFragment() {

    /**
     * Created in initializePlayer. It is lateinit, so onDestroyView checks isInitialized before
     * releasing it.
     */
    private lateinit var simpleExoPlayer: SimpleExoPlayer
    private lateinit var mediaDataSourceFactory: DataSource.Factory
    /**
     * Holds the local file path from the "outputFile" argument. The same path feeds both playback
     * and the upload.
     */
    var videoPlayPath: String = ""
    var from: String = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(
            R.layout.fragment_duet_video_play,
            container, false
        )

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Appending "" turns the nullable String into a String. A missing key therefore becomes
        // the text "null" rather than null.
        videoPlayPath =
            arguments!!.getString("outputFile") + ""
        from =
            arguments!!.getString("from") + ""
        initializePlayer(videoPlayPath)
        onClick()
    }

    fun onClick() {
        requireView().findViewById<ImageView>(R.id.imgBackButton1).setOnClickListener {
            // Coming from "myUploads" returns only to the previous screen. Any other origin pops
            // the back stack and then opens the challenge destination.
            if (from == "myUploads") {
                getNavController().popBackStack()
            } else {
                getNavController().popBackStack()
                getNavController().navigate(R.id.navigation_challenge)
            }
        }
        requireView().findViewById<ImageView>(R.id.share).setOnClickListener {

            // The API name is "duet" followed by the current millisecond clock, so repeated shares
            // get different names.
            callAPItoUploadVideo(videoPlayPath, "duet" + System.currentTimeMillis())

        }
    }

    override fun onDestroyView() {
        // initializePlayer may not have run if view setup stopped early, and touching an unset
        // lateinit property would throw.
        if (::simpleExoPlayer.isInitialized) {
            simpleExoPlayer.release()
        }
        // The listener may have left the flag set while playing. Clearing it here keeps the screen
        // from staying on after the view is gone.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onDestroyView()
    }

    private fun initializePlayer(videoUrl: String) {
        simpleExoPlayer = SimpleExoPlayer.Builder(requireContext()).build()

        mediaDataSourceFactory = DefaultDataSourceFactory(
            requireContext(), Util.getUserAgent(
                requireContext(),
                resources.getString(R.string.app_name)
            )
        )

        val mediaSource = ProgressiveMediaSource.Factory(mediaDataSourceFactory)
            .createMediaSource(Uri.parse(videoUrl))

        // Both false flags keep the current position and state rather than resetting them.
        // Playback starts paused until the user presses play, so the listener keeps the
        // keep-screen-on flag cleared until then.
        simpleExoPlayer.prepare(mediaSource, false, false)
        simpleExoPlayer.setPlayWhenReady(false)
        // The shutter is transparent before the first frame is drawn.
        requireView().findViewById<PlayerView>(R.id.playerView).setShutterBackgroundColor(Color.TRANSPARENT)
        requireView().findViewById<PlayerView>(R.id.playerView).player = simpleExoPlayer
        requireView().findViewById<PlayerView>(R.id.playerView).requestFocus()

        simpleExoPlayer.addListener(object : Player.Listener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                try {
                    // The screen stays on only while playback is actually
                    // running; buffering, ended and paused all clear the flag.
                    if (playWhenReady && playbackState == Player.STATE_READY) {
                        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    } else if (playWhenReady) {
                        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    }
                } catch (e: Exception) {

                }
            }
        })

    }

    private fun callAPItoUploadVideo(filePath: String,name:String) {
        if (getUtils().isNetworkStatusAvialable(requireActivity()).not()) {
            getDialogUtil().showDialog(resources.getString(R.string.no_internet))
            return
        }

        // prefix Authorization
        val token: String = getStrTokenPrefix() + getSessionManager().getUserData()!!.token
        // The dialog stays up across the whole asynchronous chain. Each failure callback hides it,
        // and the API callbacks hide it at the end.
        getProgressDialogUtil().showProgressDialog(resources.getString(R.string.please_wait)) // show progress dialog


        val file = File(filePath)
        // This try only catches exceptions thrown while starting the upload. The callbacks below
        // run later, outside it.
        try {

            // The storage key comes from a random prefix and the file's own name, while `name` is
            // only sent to the API.
            Amplify.Storage.uploadFile(
                "videos/" + UUID.randomUUID().toString() + "_" + file.name,
                file,
                StorageUploadFileOptions.defaultInstance(),
                { progress ->
                    Log.e(
                        "MyAmplifyApp",
                        "Fraction completed: ${progress.fractionCompleted}"
                    )
                },
                { result ->
                    Log.e("MyAmplifyApp", "Upload Success" + result.key)

                    // The key from the upload result is looked up again to get a URL that the API
                    // can use.
                    Amplify.Storage.getUrl(
                        result.key,
                        { result ->
                            Log.e("MyAmplifyApp URL GET", "Upload ${result.url}")
                            val url: String = "" + result.url
                            val videoUrl = url.substring(0, url.indexOf("?"))

                            val apiRequestObject = JsonObject()
                            apiRequestObject.addProperty("videoUrl",videoUrl)
                            apiRequestObject.addProperty("name",name)
                            // The post sends the auth header and a JSON body with only videoUrl
                            // and name.
                            BaseApplication.getDefaultContext().apiService.newPost(
                                token,
                                apiRequestObject
                            ).enqueue(object :
                                ServiceCallback<CommonResponse>() {
                                override fun onFail(serviceError: ServiceError) {
                                    getProgressDialogUtil().hideProgressDialog()
                                    getDialogUtil().showDialog(serviceError.message)
                                }

                                override fun onSuccess(response: CommonResponse) {
                                    try {
                                        // The !! on success means a missing flag throws, and the
                                        // catch below handles it.
                                        if (response.success!!) {
                                            Log.e("DuetVideoPlay","videoUrlhash: "+response.data!!.videoUrlHash)
                                            // The server's hash for the video becomes the link
                                            // parameter, with page number "0".
                                            sendUrl(
                                                "check out this wonderful challenge on " + getString(
                                                    R.string.app_name
                                                ), response.data!!.videoUrlHash, "0"
                                            )
                                        } else {
                                            getDialogUtil().showDialog(response.message)
                                        }

                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        getDialogUtil().showDialog("")
                                    } finally {
                                        // The dialog closes on every onSuccess path, even though
                                        // sendUrl only starts an asynchronous link request.
                                        getProgressDialogUtil().hideProgressDialog()
                                    }
                                }
                            })
                        },
                        { fail ->
                            Log.e("RESULT", "KEY fail " + fail.message)
                            getProgressDialogUtil().hideProgressDialog()

                        })

                },
                { error ->
                    Log.e("MyAmplifyApp", "Upload failed", error)
                    getProgressDialogUtil().hideProgressDialog()
                }

            )


        } catch (e: Exception) {
            getProgressDialogUtil().hideProgressDialog()
        }
    }

     /**
      * Builds a Branch short link that carries videoHash as the "videoUrlHash" control parameter
      * and as metadata, marks the content as publicly indexable, and opens a plain-text share when
      * the link arrives.
      */
     fun sendUrl(content: String, videoHash: String, pageNum: String) {
        val linkProperties: LinkProperties = LinkProperties()
            .setChannel("winner")
            .setFeature("sharing")
            .setStage("winner video")
            .addControlParameter("videoUrlHash", videoHash)
            .addControlParameter("screenType", "W")

        // The title is the app name and the description is the caller's content text. The
        // "$videoUrlHash" and "pageNumber" entries go into the custom metadata.
        val buo = BranchUniversalObject()
            .setTitle(getString(R.string.app_name))
            .setContentDescription(content)
            .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
            .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
            .setContentMetadata(
                ContentMetadata()
                    .addCustomMetadata("\$videoUrlHash", videoHash)
                    .addCustomMetadata("pageNumber", pageNum)
            )
        Log.i("Branch Sdk", "videoHash: " + videoHash + " page No: " + pageNum)

        // getActivity()!! throws if the fragment is already detached when sharing starts.
        buo.generateShortUrl(getActivity()!!, linkProperties)
        { url, error ->
            val currentActivity = activity ?: return@generateShortUrl
            if (error == null) {

                Log.i("BRANCH SDK", "got my Branch link to share: $url")


                // The shared text is the content, a newline, and the short URL. The intent is
                // started directly, without a chooser.
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(Intent.EXTRA_TEXT, content + "\n" + url)
                sendIntent.type = "text/plain"
                currentActivity.startActivity(sendIntent)

                Log.e("url", ">>>>" + url)
            } else {

                // Any link error only asks the user to retry. Nothing is retried automatically.
                getDialogUtil().showDialog(
                    "Please try again to share."
                )
            }
        }
    }
}
