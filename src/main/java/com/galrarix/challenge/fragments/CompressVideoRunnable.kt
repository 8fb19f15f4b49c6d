/*
 * Starts the compression through the editor's FFmpeg helper and acts as that run's callback. Each
 * outcome is posted to the main looper, because the progress dialog and the next screen are UI
 * calls. On success the dialog is hidden and the file is handed to the editor; failure,
 * unavailability and finish only hide the dialog.
 */
package com.galrarix.challenge.fragments

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.galrarix.challenge.fragments.videoEditor.VideoEditorCallback
import java.io.File

/**
 * The editor's done step on a worker thread: re-encodes inputPath into outputFile (H.264 at
 * 2000 kbit/s, audio copied), then on the main thread goes on to the post screen with it.
 */
class CompressVideoRunnable(
    private val inputPath: String,
    private val fragment: VideoEditorFragment,
    private val outputFile: File
) : Runnable, VideoEditorCallback {

    override fun run() {
        val command = arrayOf("-y", "-i", inputPath, "-c:v", "libx264", "-preset", "veryfast",
            "-c:a", "copy", "-strict", "-2", "-b:v", "2000k", outputFile.absolutePath)
        // The command is stored on the fragment before the run starts.
        fragment.cmd = command
        fragment.execFFmpegBinary(command, true, outputFile, this)
    }

    override fun onProgress(progress: String) {
        Log.v(fragment.TAG, "onProgress() $progress")
    }

    override fun onSuccess(convertedFile: File?, type: String) {
        // Posted to the main looper rather than run on the calling thread, because it touches the
        // dialog and navigation.
        Handler(Looper.getMainLooper()).post {
            fragment.progressDialogUtil.hideProgressDialog()
            fragment.getExactFragment(convertedFile!!)
        }
    }

    override fun onFailure(error: Exception) {
        finish()
    }

    override fun onNotAvailable(error: Exception) {
        finish()
    }

    override fun onFinish() {
        finish()
    }

    /**
     * Shared by the three callbacks that are not success.
     */
    private fun finish() {
        Handler(Looper.getMainLooper()).post { fragment.progressDialogUtil.hideProgressDialog() }
    }
}
