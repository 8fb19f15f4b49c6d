/*
 * Builds and runs one FFmpeg command for an audio trim, an audio merge, a speed change or a text
 * overlay. Setters store options in fields, and main picks a command builder by type and hands the
 * argument array to execute. execute runs it through mobile-ffmpeg and maps the return code onto
 * VideoEditorCallback. Each builder dereferences the files it needs with !!, so the matching
 * setFile, setAudioFile or setFont call must come before main.
 */
package com.galrarix.challenge.fragments.videoEditor

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import java.io.File

/**
 * Builds one FFmpeg edit: VideoEditor.with(context).setType(...)...setCallback(...).main().
 * main() returns at once; the command runs in the background and the callback is called on the
 * main thread.
 */
class VideoEditor private constructor(private val context: Context) {
    /**
     * 0 matches no edit constant, so main reports onFailure unless setType is called.
     */
    private var type = 0
    private var videoFile: File? = null
    private var audioFile: File? = null
    private var outputPath = ""
    private var font: File? = null
    private var text = ""
    /**
     * Passed straight to drawtext's fontcolor.
     */
    private var color = "#FFFFFF"
    /**
     * Passed straight to drawtext's fontsize.
     */
    private var size = "30"
    private var border = false
    /**
     * A drawtext x:y expression, normally one of the POSITION_ constants.
     */
    private var position = POSITION_CENTER_ALLIGN
    private var isHavingAudio = true
    private var speed = "1.0"
    private var tempo = "1.0"
    /**
     * startTime and endTime go to -ss and -to, so they are read as FFmpeg time positions.
     */
    private var startTime = "00:00:00"
    private var endTime = "00:00:00"
    private var callback: VideoEditorCallback? = null

    /**
     * Every setter returns this through apply, which is what allows the chained calls.
     */
    fun setType(type: Int) = apply { this.type = type }
    fun setFile(file: File) = apply { videoFile = file }
    fun setAudioFile(file: File) = apply { audioFile = file }
    fun setOutputPath(path: String) = apply { outputPath = path }
    fun setFont(file: File) = apply { font = file }
    fun setText(text: String) = apply { this.text = text }
    fun setColor(color: String) = apply { this.color = color }
    fun setSize(size: String) = apply { this.size = size }
    fun addBorder(border: Boolean) = apply { this.border = border }
    fun setPosition(position: String) = apply { this.position = position }
    fun setIsHavingAudio(isHavingAudio: Boolean) = apply { this.isHavingAudio = isHavingAudio }

    /** speed multiplies the video timestamps (2.0 plays at half speed); tempo is the audio's rate. */
    fun setSpeedTempo(speed: String, tempo: String) = apply {
        this.speed = speed
        this.tempo = tempo
    }

    fun setStartTime(time: String) = apply { startTime = time }
    fun setEndTime(time: String) = apply { endTime = time }
    fun setCallback(callback: VideoEditorCallback) = apply { this.callback = callback }

    fun main() {
        // Without a callback, main returns before building or running anything.
        val cb = callback ?: return
        val command = when (type) {
            // -vn drops any video stream and the audio is re-encoded to AAC; -y lets FFmpeg
            // overwrite an existing output.
            AUDIO_TRIM -> arrayOf("-y", "-i", audioFile!!.path, "-ss", startTime, "-to", endTime, "-vn", "-c:a", "aac", outputPath)
            // Takes the first video stream of the video file and the first audio stream of the
            // audio file. The video is copied without re-encoding, and only the audio is encoded.
            MERGE_AUDIO -> arrayOf("-y", "-i", videoFile!!.path, "-i", audioFile!!.path, "-map", "0:v:0", "-map", "1:a:0",
                "-c:v", "copy", "-c:a", "aac", outputPath)
            PLAYBACK_SPEED -> speedCommand()
            TEXT_OVERLAY -> textCommand()
            else -> {
                cb.onFailure(IllegalArgumentException("Unknown edit type $type"))
                return
            }
        }
        // Only AUDIO_TRIM is reported as "audio"; every other type is reported as "video".
        execute(command, File(outputPath), if (type == AUDIO_TRIM) "audio" else "video", cb)
    }

    private fun speedCommand(): Array<String> {
        val video = "setpts=$speed*PTS"
        if (!isHavingAudio) {
            // Without audio, the video is re-timed alone and -an leaves audio out of the output.
            return arrayOf("-y", "-i", videoFile!!.path, "-filter:v", video, "-an", "-c:v", "libx264", "-preset", "veryfast", outputPath)
        }
        // atempo takes rates from 0.5 up, so slower rates are reached by chaining halvings
        val filters = ArrayList<String>()
        var rate = tempo.toDouble()
        while (rate < 0.5) {
            filters.add("atempo=0.5")
            rate /= 0.5
        }
        filters.add("atempo=$rate")
        // filter_complex labels the filtered streams [v] and [a], and the -map pair selects
        // exactly those for the output.
        return arrayOf("-y", "-i", videoFile!!.path,
            "-filter_complex", "[0:v]$video[v];[0:a]${filters.joinToString(",")}[a]",
            "-map", "[v]", "-map", "[a]", "-c:v", "libx264", "-preset", "veryfast", "-c:a", "aac", outputPath)
    }

    private fun textCommand(): Array<String> {
        // the text goes through a file, so no character of it needs escaping in the filter
        val textFile = File(context.cacheDir, "overlay_text.txt")
        // Writes to the same cache file on every call, replacing the text of the previous overlay.
        textFile.writeText(text)
        // The position string is inserted as is, supplying drawtext's x and y expressions.
        var filter = "drawtext=fontfile=${font!!.path}:textfile=${textFile.path}:fontcolor=$color:fontsize=$size:$position"
        // Draws a half-transparent black box behind the text, padded by 10 pixels.
        if (border) filter += ":box=1:boxcolor=black@0.5:boxborderw=10"
        // Only the video is re-encoded; the audio stream is copied unchanged.
        return arrayOf("-y", "-i", videoFile!!.path, "-vf", filter, "-c:v", "libx264", "-preset", "veryfast", "-c:a", "copy", outputPath)
    }

    companion object {
        /**
         * Codes for setType. Any other value makes main report onFailure.
         */
        const val AUDIO_TRIM = 3
        const val MERGE_AUDIO = 4
        const val PLAYBACK_SPEED = 5
        const val TEXT_OVERLAY = 6

        // drawtext's x and y for each place of the text in the frame
        const val POSITION_TOP_LEFT = "x=10:y=10"
        /**
         * w and h are the frame's size and tw and th the text's size, so each expression keeps a
         * 10-pixel margin from the named edges.
         */
        const val POSITION_TOP_RIGHT = "x=w-tw-10:y=10"
        const val POSITION_BOTTOM_LEFT = "x=10:y=h-th-10"
        const val POSITION_BOTTOM_RIGHT = "x=w-tw-10:y=h-th-10"
        const val POSITION_CENTER_BOTTOM = "x=(w-tw)/2:y=h-th-10"
        const val POSITION_CENTER_ALLIGN = "x=(w-tw)/2:y=(h-th)/2"

        @JvmStatic
        fun with(context: Context) = VideoEditor(context)

        /**
         * Runs an FFmpeg command in the background; on the main thread it reports onProgress,
         * then onSuccess with output, onFinish when cancelled or onFailure with FFmpeg's output.
         */
        @JvmStatic
        fun execute(command: Array<String>, output: File, type: String, callback: VideoEditorCallback) {
            // The only progress report is this single "0", posted to the main thread before FFmpeg
            // starts.
            Handler(Looper.getMainLooper()).post { callback.onProgress("0") }
            FFmpeg.executeAsync(command) { _, rc ->
                when (rc) {
                    Config.RETURN_CODE_SUCCESS -> callback.onSuccess(output, type)
                    Config.RETURN_CODE_CANCEL -> callback.onFinish()
                    else -> callback.onFailure(RuntimeException("FFmpeg failed ($rc): " + Config.getLastCommandOutput().takeLast(500)))
                }
            }
        }
    }
}
