// Stand-in for the camera device behind the recorder (no camera here): its picture and sound are
// the short clip the project ships (res/raw/camera_feed.mp4), played in a loop. Recording writes
// as much of that feed as the time between start and stop (at least a second, at most the
// limit; recording stops by itself at the limit) to the target file, with FFmpeg.
package com.simplemobiletools.camera.views

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.VideoView
import com.arthenica.mobileffmpeg.FFmpeg
import com.simplemobiletools.camera.interfaces.MyPreview
import java.io.File
import java.util.Locale

class ClipCameraPreview(
    private val context: Context,
    private val view: VideoView,
    private val limitMs: Long,
    private val listener: Listener
) : MyPreview {

    interface Listener {
        fun onVideoSaved(uri: Uri)
        fun onVideoFailed()
    }

    companion object {
        const val STATE_IDLE = 0
        const val STATE_RECORDING = 1
        const val STATE_SAVING = 2
    }

    private val handler = Handler(Looper.getMainLooper())
    private val autoStop = Runnable { if (state == STATE_RECORDING) toggleRecording() }
    private var state = STATE_IDLE
    private var targetUri: Uri? = null
    private var startedAt = 0L

    private val feedUri: Uri
        get() = Uri.parse("android.resource://${context.packageName}/raw/camera_feed")

    /** The shipped clip as a file that FFmpeg can read. */
    private fun feedFile(): File {
        val file = File(context.cacheDir, "camera_feed.mp4")
        if (!file.exists()) {
            val id = context.resources.getIdentifier("camera_feed", "raw", context.packageName)
            context.resources.openRawResource(id).use { input -> file.outputStream().use { input.copyTo(it) } }
        }
        return file
    }

    override fun onResumed() {
        view.setVideoURI(feedUri)
        view.setOnPreparedListener { it.isLooping = true }
        view.start()
    }

    override fun onPaused() {
        if (state == STATE_RECORDING) toggleRecording()
        view.pause()
    }

    override fun getCameraState(): Int = state

    override fun setTargetUri(uri: Uri?) {
        targetUri = uri
    }

    /**
     * This stub does nothing, so no photo is ever taken; the camera app's preview captures a
     * picture here.
     */
    override fun tryTakePicture() {}

    override fun pauseRecording() {}

    override fun checkFlashlight() {}

    override fun toggleFlashlight() {}

    override fun tryInitVideoMode() {}

    override fun initVideoMode(): Boolean = true

    override fun initPhotoMode() {}

    override fun toggleFrontBackCamera() {}

    override fun toggleRecording() {
        when (state) {
            STATE_IDLE -> {
                state = STATE_RECORDING
                startedAt = SystemClock.uptimeMillis()
                handler.postDelayed(autoStop, limitMs)
            }
            STATE_RECORDING -> {
                handler.removeCallbacks(autoStop)
                state = STATE_SAVING
                save(minOf(maxOf(SystemClock.uptimeMillis() - startedAt, 1000L), limitMs))
            }
        }
    }

    private fun save(lengthMs: Long) {
        val target = targetUri!!.path!!
        val seconds = String.format(Locale.US, "%.3f", lengthMs / 1000.0)
        FFmpeg.executeAsync(arrayOf("-y", "-stream_loop", "-1", "-i", feedFile().absolutePath, "-t", seconds,
            "-preset", "ultrafast", target)) { _, rc ->
            state = STATE_IDLE
            if (rc == 0) listener.onVideoSaved(targetUri!!) else listener.onVideoFailed()
        }
    }

    override fun showChangeResolutionDialog() {}

    override fun setFlashlightState(state: Int) {}

    override fun setIsImageCaptureIntent(isImageCaptureIntent: Boolean) {}
}
