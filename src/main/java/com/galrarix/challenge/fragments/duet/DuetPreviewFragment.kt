/*
 * Builds a side-by-side duet video from two clip paths passed in the fragment arguments, then
 * plays the result. When the view is created, it derives three file paths in the app's external
 * Movies directory and shows a progress dialog that cannot be cancelled. It then runs three
 * asynchronous FFmpeg steps in a chain: the recorded clip is scaled to 960x1280, then the target
 * clip is scaled the same way, then the two scaled files are stacked horizontally into the output
 * file. Each step starts the next one only on return code 0, and any other code dismisses the
 * dialog and ends the chain. The Next button passes the output path on to the video editor
 * destination.
 */
package com.galrarix.challenge.fragments.duet

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Environment
import android.media.MediaMetadataRetriever
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.core.content.ContextCompat
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.galrarix.challenge.BaseFragment
import com.galrarix.challenge.R

class DuetPreviewFragment : BaseFragment() {

    var video_view1: VideoView? = null
    lateinit var tvNext: TextView
    lateinit var llBack: LinearLayout

    /**
     * The "Recorded" clip becomes the first FFmpeg input and so the left half of the stacked
     * video; the "Target" clip becomes the right half.
     */
    var recordedFile: String? = null
    var selectedFile: String? = null
    var outputFile: String? = null
    var newfirstVideoPath: String? = null
    var newsecondVideoPath: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_duet_preview, container, false)
        video_view1 = view.findViewById(R.id.video_view) as VideoView?
        tvNext = view.findViewById(R.id.next) as TextView
        llBack = view.findViewById(R.id.llBack) as LinearLayout

        // Index 0 is the app's Movies directory on primary external storage, and all three files
        // are written there.
        val externalFilesDirs  =
            ContextCompat.getExternalFilesDirs(requireActivity(), Environment.DIRECTORY_MOVIES)
        // Each name calls currentTimeMillis separately, but the distinct suffixes keep the three
        // files apart, and every command's "-y" overwrites any file already at its path.
        outputFile =
            (externalFilesDirs[0].absoluteFile.toString() + "/" + System.currentTimeMillis()) +
                    "_output_video.mp4"
        newfirstVideoPath =
            (externalFilesDirs[0].absoluteFile.toString() + "/" + System.currentTimeMillis()) +
                    "_newfirstVideoPath.mp4"
        newsecondVideoPath =
            (externalFilesDirs[0].absoluteFile.toString() + "/" + System.currentTimeMillis()) +
                    "_newsecondVideoPath.mp4"

        // Both lookups throw if the fragment has no arguments; a missing key yields null, which
        // then lands in the FFmpeg argument array.
        recordedFile = arguments!!.getString("Recorded")
        selectedFile = arguments!!.getString("Target")
        Log.e("DuetPreviewActivity", "RecordedFile: $recordedFile selectedFile: $selectedFile")

        // This one dialog is threaded through all three steps so whichever callback ends the chain
        // can dismiss it.
        val progressDialog = ProgressDialog(activity)
        progressDialog.setMessage("processing..")
        progressDialog.setCancelable(false)
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.show()

        // Both clips are scaled to the same size first, then stacked side by side.
        makesameHieghtVideo1(progressDialog)

        // The listeners are attached at once and do not wait for processing, so Next can navigate
        // before outputFile has been written.
        onClick()
        return view

    }
    private fun onClick() {
        tvNext.setOnClickListener {
            val bundle = Bundle()
            // The same output path is sent under both the "uri" and "strPath" keys.
            bundle.putString("uri", outputFile)
            bundle.putString("strPath", outputFile)
            bundle.putString("fromFragment", "WinnerFragment")

            navController.navigate(R.id.nav_video_editor, bundle)
        }

        llBack.setOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    private fun makesameHieghtVideo1(progressDialog: ProgressDialog) {
        val convertMp4 = arrayOf(
            "-y",
            "-i",
            recordedFile,
            "-preset",
            "ultrafast",
            "-vf",
            "scale=960:1280",
            newfirstVideoPath
        )
        // executeAsync returns immediately; the lambda later receives the execution id and the
        // return code, and only a code of 0 moves on to the second clip.
        FFmpeg.executeAsync(convertMp4)
        { l, i ->
            if (i == 0) {
                val mediaMetadataRetriever = MediaMetadataRetriever()
                // Width and height are read only to be logged; after a successful scale they
                // should read 960 and 1280. Either !! throws if that metadata is absent.
                mediaMetadataRetriever.setDataSource(newfirstVideoPath)

                val width1 = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!.toInt()
                val height1 = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!.toInt()

                Log.e("DuetPreviewActivity", "height1: $height1 width1: $width1")
                mediaMetadataRetriever.release()
                makesameHieghtVideo2(progressDialog)

            } else if (i == 255) {
                progressDialog.dismiss()
            } else {
                progressDialog.dismiss()
            }
        }
    }

    private fun makesameHieghtVideo2(progressDialog: ProgressDialog) {
        val convertMp4 = arrayOf(
            "-y",
            "-i",
            selectedFile,
            "-preset",
            "ultrafast",
            "-vf",
            "scale=960:1280",
            newsecondVideoPath
        )
        FFmpeg.executeAsync(convertMp4)
        { l, i ->
            if (i == 0) {
                val mediaMetadataRetriever = MediaMetadataRetriever()
                mediaMetadataRetriever.setDataSource(newsecondVideoPath)

                val width2 = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!.toInt()
                val height2 = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!.toInt()

                Log.e("DuetPreviewActivity", "height2: $height2 width2: $width2")
                mediaMetadataRetriever.release()
                // Only reached after the second file exists, so the stacking step always has both
                // scaled inputs.
                addAddtwoVideo(progressDialog)

            } else if (i == 255) {
                progressDialog.dismiss()
            } else {
                progressDialog.dismiss()
            }
        }
    }

    private fun addAddtwoVideo(progressDialog: ProgressDialog) {
        // These callbacks are set globally on Config, so they stay active for later FFmpeg runs;
        // the statistics one only rewrites the dialog text on each progress update.
        Config.enableLogCallback { message -> Log.e("mobile-ffmpeg", message.text) }
        Config.enableStatisticsCallback {
            progressDialog.setMessage("processing video ")
        }

        // hstack needs inputs of equal height, which the 1280-pixel scaling guarantees, so the
        // output here is 1920x1280.
        val command = arrayOf(
            "-y",
            "-i",
            newfirstVideoPath,
            "-i",
            newsecondVideoPath,
            "-preset",
            "ultrafast",
            "-filter_complex",
            "hstack",
            outputFile
        )
        FFmpeg.executeAsync(command) { _, returnCode ->
            when (returnCode) {
                Config.RETURN_CODE_SUCCESS -> {
                    // The callback can arrive after the fragment is detached, where
                    // requireActivity would throw, so it returns before touching the dialog or
                    // views.
                    if (!isAdded) return@executeAsync
                    progressDialog!!.dismiss()
                    Toast.makeText(requireActivity(), "Duet Done", Toast.LENGTH_SHORT).show()
                    video_view1!!.setVideoPath(outputFile)
                    val mediaController = MediaController(requireActivity())
                    mediaController.setAnchorView(video_view1)
                    video_view1!!.setMediaController(mediaController)
                    // Seeking to 1 ms shows a first frame in the view; playback waits until the
                    // user starts it from the media controller.
                    video_view1!!.seekTo(1)
                }
                Config.RETURN_CODE_CANCEL -> {
                    progressDialog!!.dismiss()
                }
                else -> {
                    progressDialog!!.dismiss()
                }
            }
        }
    }

}
