/*
 * Runs one blocking FFmpeg merge and returns its output path. On failure it logs the return code,
 * shows a toast on the UI thread and returns null, so the caller needs no UI thread of its own.
 */
package com.galrarix.challenge.audiomerge

import android.app.Activity
import android.util.Log
import android.widget.Toast
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg

/**
 * Puts an audio file under a video: the video's picture is kept as it is, the sound is the audio
 * file's, cut to the video's length.
 */
class AudioVideoMerger(private val activity: Activity) {

    /** params: audio path, video path, output path. Returns the output path, or null on failure. */
    fun doInBackground(vararg params: String): String? {
        // Needs at least three params, in the order audio, video, output; fewer make the
        // destructuring fail.
        val (audio, video, output) = params
        // Input 0 is the video and input 1 the audio, so the maps take the first video stream of
        // one and the first audio stream of the other. -y overwrites an existing output.
        val rc = FFmpeg.execute(arrayOf("-y", "-i", video, "-i", audio, "-map", "0:v:0", "-map", "1:a:0",
            "-c:v", "copy", "-shortest", output))
        if (rc != Config.RETURN_CODE_SUCCESS) {
            Log.e("AudioVideoMerger", "merge failed: $rc")
            activity.runOnUiThread { Toast.makeText(activity, "Audio merge failed", Toast.LENGTH_SHORT).show() }
            return null
        }
        return output
    }
}
