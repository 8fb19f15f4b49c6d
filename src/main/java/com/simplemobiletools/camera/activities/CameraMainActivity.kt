/*
 * Drives a ClipCameraPreview in video mode, recording into a new timestamped MP4 in the app's
 * movies folder. It shows elapsed time against the limit. The button toggles recording; the timer
 * ticks once a second while recording and is removed when recording stops, saves or fails.
 * onVideoSaved finishes with the result, while onVideoFailed keeps the screen open for another
 * try.
 */
package com.simplemobiletools.camera.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.simplemobiletools.camera.debug.R
import com.simplemobiletools.camera.interfaces.MyPreview
import com.simplemobiletools.camera.views.ClipCameraPreview
import java.io.File
import java.util.Locale

/**
 * The recorder. Started for a result with "DurationInSeconds" (the longest recording allowed);
 * hands the recording back as "uri" and "strPath" under RESULT_OK, with "audioPath" (the sound
 * recorded over, none here: "").
 */
class CameraMainActivity : AppCompatActivity(), ClipCameraPreview.Listener {

    private lateinit var mPreview: MyPreview
    /**
     * Replaced in onCreate by the extra, with 60 as the fallback.
     */
    private var durationInSeconds = 60
    private var seconds = 0
    private val timerHandler = Handler(Looper.getMainLooper())
    private val timer = object : Runnable {
        override fun run() {
            // Not reset between recordings, so a second take continues counting from the first.
            seconds++
            showTimer()
            // Stops rescheduling at the limit. Example: with 60 the display reaches 01:00 / 01:00
            // and then stays there.
            if (seconds < durationInSeconds) timerHandler.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_main)
        // Read as a String extra. A missing or non-numeric value, or an int put with
        // putExtra(int), gives null and therefore 60.
        durationInSeconds = intent.getStringExtra("DurationInSeconds")?.toIntOrNull() ?: 60

        // The limit goes to the preview in milliseconds, so 30 becomes 30000.
        mPreview = ClipCameraPreview(this, findViewById(R.id.camera_preview), durationInSeconds * 1000L, this)
        // External storage can be unavailable, in which case the recording goes to internal files
        // instead.
        val dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: filesDir
        mPreview.setTargetUri(Uri.fromFile(File(dir, "VID_${System.currentTimeMillis()}.mp4")))
        mPreview.initVideoMode()
        showTimer()

        findViewById<Button>(R.id.toggle_video).setOnClickListener {
            // Taps are ignored while the preview is saving, so the file being written is not
            // interrupted.
            if (mPreview.getCameraState() == ClipCameraPreview.STATE_SAVING) return@setOnClickListener
            mPreview.toggleRecording()
            // The state read after the toggle shows which way it went. The button text changes
            // only on the way into recording.
            if (mPreview.getCameraState() == ClipCameraPreview.STATE_RECORDING) {
                findViewById<Button>(R.id.toggle_video).text = "Stop"
                // The first tick comes a full second in, so the display reads 00:01 after one
                // second.
                timerHandler.postDelayed(timer, 1000)
            } else {
                timerHandler.removeCallbacks(timer)
            }
        }
    }

    private fun showTimer() {
        findViewById<TextView>(R.id.video_rec_curr_timer).text =
            String.format(Locale.US, "%02d:%02d / %02d:%02d", seconds / 60, seconds % 60, durationInSeconds / 60, durationInSeconds % 60)
    }

    override fun onResume() {
        super.onResume()
        mPreview.onResumed()
    }

    override fun onPause() {
        super.onPause()
        mPreview.onPaused()
    }

    override fun onVideoSaved(uri: Uri) {
        timerHandler.removeCallbacks(timer)
        // The target is a file uri, so strPath is a plain file path.
        setResult(RESULT_OK, Intent().putExtra("uri", uri.toString()).putExtra("strPath", uri.path).putExtra("audioPath", ""))
        finish()
    }

    override fun onVideoFailed() {
        timerHandler.removeCallbacks(timer)
        Toast.makeText(this, "Recording failed", Toast.LENGTH_SHORT).show()
        findViewById<Button>(R.id.toggle_video).text = "Record"
    }
}
