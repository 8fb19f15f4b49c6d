/*
 * initVideoByURI must run before Done can work, because trim returns early without a source path
 * or a listener. Both bars share one scale, milliseconds of video. The listener on either bar
 * moves the other one to keep the range between 100 ms and maxTrimMs, and the start bar also seeks
 * the preview. trim runs FFmpeg asynchronously; success reaches the listener, and failure shows
 * only a toast.
 */
package com.galrarix.challenge.videotrimmer.widget

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.galrarix.challenge.R
import com.galrarix.challenge.videotrimmer.interfaces.VideoTrimListener
import com.galrarix.challenge.videotrimmer.utils.ToastUtil
import java.io.File
import java.util.Locale

/**
 * Plays a video and lets the user pick the range to keep with a start and an end bar (at most
 * maxTrimSeconds long where the layout sets it, as the one-minute trim screen does); Done cuts
 * that range into a new file with FFmpeg and hands its path to the listener, Cancel tells the
 * listener.
 */
class VideoTrimmerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var listener: VideoTrimListener? = null
    private var sourcePath: String? = null
    /**
     * Set through setRestoreState and consumed once, the next time the window becomes visible.
     */
    private var restoreState = false
    private val videoView: VideoView
    private val startBar: SeekBar
    private val endBar: SeekBar
    private val rangeText: TextView
    /**
     * The longest range in milliseconds, or Int.MAX_VALUE when uncapped.
     */
    private val maxTrimMs: Int

    init {
        LayoutInflater.from(context).inflate(R.layout.video_trimmer_view, this, true)
        videoView = findViewById(R.id.video_loader)
        startBar = findViewById(R.id.trimStartBar)
        endBar = findViewById(R.id.trimEndBar)
        rangeText = findViewById(R.id.trimRange)
        // Example: maxTrimSeconds 60 becomes 60000 ms, while 0 or a missing attribute becomes
        // Int.MAX_VALUE.
        val a = context.obtainStyledAttributes(attrs, R.styleable.VideoTrimmerView)
        // no cap unless the layout sets one
        maxTrimMs = a.getInt(R.styleable.VideoTrimmerView_maxTrimSeconds, 0).let { if (it > 0) it * 1000 else Int.MAX_VALUE }
        a.recycle()
        val change = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // the range stays at least 100 ms and at most maxTrimMs long
                if (bar === startBar) {
                    // Setting the other bar's progress calls this listener again for that bar,
                    // which then finds the gap valid. Example: start moved to 5000 with end at
                    // 5050 pushes end to 5100.
                    if (endBar.progress - progress < 100) endBar.progress = minOf(progress + 100, endBar.max)
                    // Example with a 60000 cap: start 10000 with end 75000 pulls end to 70000.
                    // When uncapped the test never passes, so progress + Int.MAX_VALUE is never
                    // computed.
                    if (endBar.progress - progress > maxTrimMs) endBar.progress = progress + maxTrimMs
                    // Only the start bar seeks, so the preview shows the range's first frame.
                    videoView.seekTo(progress)
                } else {
                    // Example: end moved to 50 with start at 0 keeps start at 0 through maxOf, not
                    // -50.
                    if (progress - startBar.progress < 100) startBar.progress = maxOf(progress - 100, 0)
                    if (progress - startBar.progress > maxTrimMs) startBar.progress = progress - maxTrimMs
                }
                showRange()
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {}
        }
        startBar.setOnSeekBarChangeListener(change)
        endBar.setOnSeekBarChangeListener(change)
        findViewById<View>(R.id.cancelBtn).setOnClickListener { listener?.onCancel() }
        findViewById<View>(R.id.finishBtn).setOnClickListener { trim() }
    }

    fun setOnTrimVideoListener(listener: VideoTrimListener) {
        this.listener = listener
    }

    fun initVideoByURI(uri: Uri) {
        // A file or scheme-less uri is reduced to its plain path; any other uri is kept as its
        // full string. The same value later goes to MediaMetadataRetriever and FFmpeg.
        sourcePath = if (uri.scheme == null || uri.scheme == "file") uri.path else uri.toString()
        videoView.setVideoURI(uri)
        // Any failure to read the duration gives 0, including a source the retriever cannot open
        // or a non-numeric value that makes toInt throw.
        val duration = try {
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(sourcePath)
            val ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            retriever.release()
            ms?.toInt() ?: 0
        } catch (e: Exception) {
            0
        }
        // with no known duration the bars cover a minute
        val length = if (duration > 0) duration else 60_000
        // Max is set before progress; otherwise the SeekBar would clamp the new progress to the
        // old max.
        startBar.max = length
        endBar.max = length
        startBar.progress = 0
        // Example: a 90 s clip with a 60 s cap opens on 0.0 - 60.0 s, and a 20 s clip opens on 0.0
        // - 20.0 s.
        endBar.progress = minOf(length, maxTrimMs)
        showRange()
        videoView.seekTo(1)
    }

    private fun showRange() {
        // Example: 1500 and 61000 show as "1.5 - 61.0 s".
        rangeText.text = "${seconds(startBar.progress)} - ${seconds(endBar.progress)} s"
    }

    /**
     * Locale.US keeps the decimal separator a dot whatever the device locale.
     */
    private fun seconds(ms: Int) = String.format(Locale.US, "%.1f", ms / 1000f)

    private fun trim() {
        val source = sourcePath ?: return
        val listener = listener ?: return
        videoView.pause()
        listener.onStartTrim()
        // The external movies folder is null when external storage is unavailable, so the cache
        // folder is used instead.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: context.cacheDir
        // The millisecond timestamp gives each trim its own output file.
        val output = File(dir, "trimmed_${System.currentTimeMillis()}.mp4").absolutePath
        // Example: 1500 ms becomes "1.500". Locale.US gives FFmpeg a dot, not a comma.
        val start = String.format(Locale.US, "%.3f", startBar.progress / 1000f)
        val length = String.format(Locale.US, "%.3f", (endBar.progress - startBar.progress) / 1000f)
        // -ss placed before -i seeks the input to start, -t keeps length seconds from there, and
        // -y overwrites an existing output. The ultrafast encoder preset favours speed over file
        // size.
        FFmpeg.executeAsync(arrayOf("-y", "-ss", start, "-i", source, "-t", length, "-preset", "ultrafast", output)) { _, returnCode ->
            if (returnCode == Config.RETURN_CODE_SUCCESS) listener.onFinishTrim(output)
            else ToastUtil.longShow(context, "Trimming failed")
        }
    }

    fun onVideoPause() {
        if (videoView.isPlaying) videoView.pause()
    }

    /**
     * Arms a one-time seek back to the start bar's position for the next time the window becomes
     * visible.
     */
    fun setRestoreState(restore: Boolean) {
        restoreState = restore
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // back on screen after a pause: show the start of the chosen range again
        if (visibility == View.VISIBLE && restoreState) {
            restoreState = false
            videoView.seekTo(startBar.progress)
        }
    }

    fun onDestroy() {
        // Stops playback and releases the player; the view is not meant to play again after this.
        videoView.stopPlayback()
    }
}
