/*
 * Groups helpers that the editing tools share. Stickers and fonts are copied from raw resources
 * into fixed folders on shared external storage, which the sticker grid then lists.
 * createVideoFile and createAudioFile hand out fresh timestamped names in the app's own Movies
 * folder as edit outputs. The MediaMetadataRetriever reads return 0 or false instead of throwing,
 * and buildMediaSource picks a file or HTTP reader for ExoPlayer.
 */
package com.galrarix.challenge.fragments.videoEditor.utils

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * File and media helpers of the editor. The bundled stickers and font are copied to
 * FaceOff/.Sticker and FaceOff/.Font on external storage, where the editing tools read them.
 */
object videoEditorUtils {

    /**
     * Only builds the path; copyResource creates the folder on first copy.
     */
    fun stickerFolder(): File = File(Environment.getExternalStorageDirectory(), "FaceOff" + File.separator + ".Sticker")

    fun fontFolder(): File = File(Environment.getExternalStorageDirectory(), "FaceOff" + File.separator + ".Font")

    /**
     * Writes name.png into stickerFolder, overwriting any file of the same name.
     */
    fun copyFileToInternalStorage(resourceId: Int, name: String, context: Context) {
        copyResource(resourceId, File(stickerFolder(), "$name.png"), context)
    }

    fun copyFontToInternalStorage(resourceId: Int, name: String, context: Context) {
        copyResource(resourceId, File(fontFolder(), "$name.ttf"), context)
    }

    private fun copyResource(resourceId: Int, target: File, context: Context) {
        // The mkdirs result is ignored; if the folder can't be made, opening the output stream
        // throws instead.
        target.parentFile?.mkdirs()
        // use closes both streams even when the copy throws, and outputStream truncates an
        // existing target.
        context.resources.openRawResource(resourceId).use { input ->
            target.outputStream().use { input.copyTo(it) }
        }
    }

    /** A new, not yet existing, file name in the app's Movies folder. */
    fun createVideoFile(context: Context): File = newFile(context, "VID_", ".mp4")

    fun createAudioFile(context: Context): File = newFile(context, "AUD_", ".m4a")

    private fun newFile(context: Context, prefix: String, suffix: String): File {
        // getExternalFilesDir can return null when shared storage is unavailable, and !! then
        // throws.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)!!
        dir.mkdirs()
        val stamp = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date())
        var file = File(dir, prefix + stamp + suffix)
        var n = 1
        // A name already taken gets a counter, e.g. VID_<stamp>_1.mp4 and then _2; the file is not
        // created here, only its unused name is returned.
        while (file.exists()) file = File(dir, prefix + stamp + "_" + n++ + suffix)
        return file
    }

    /** Milliseconds as HH:mm:ss. */
    fun secToTime(millis: Long): String {
        val seconds = millis / 1000
        // Hours don't wrap: 90 061 000 ms gives 25:01:01.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    /** The duration in milliseconds, 0 when the file has none. */
    fun getVideoDuration(context: Context, file: File): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.absolutePath)
            // A missing key, non-numeric text, or any exception from setDataSource all give 0.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0
        } catch (e: Exception) {
            0
        } finally {
            // Runs on both the success and failure paths, so the retriever is always released.
            retriever.release()
        }
    }

    fun isVideoHaveAudioTrack(path: String): Boolean {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            // Only the exact text "yes" counts; a missing key gives null and so false.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) == "yes"
        } catch (e: Exception) {
            false
        } finally {
            retriever.release()
        }
    }

    /** A source for a local file ("LOCAL") or for an address on the network. */
    fun buildMediaSource(uri: Uri, type: String): MediaSource? {
        // Any type other than exactly "LOCAL", including "local", reads over HTTP.
        val factory = if (type == "LOCAL") FileDataSource.Factory() else DefaultHttpDataSource.Factory()
        return ProgressiveMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(uri))
    }
}
