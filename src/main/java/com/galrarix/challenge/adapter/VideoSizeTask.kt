/*
 * Reads a video's pixel width and height from its metadata, then posts VideoSizeRunnable, or
 * ResetResizeModeRunnable when no width is found, to the activity's UI thread. Views are changed
 * only through runOnUiThread, so this task itself never touches them.
 */
package com.galrarix.challenge.adapter

import android.media.MediaMetadataRetriever

/**
 * get video dimensions
 */
class VideoSizeTask internal constructor(
    private val videoUri: String,
    private val videosAdapter: VideosAdapter,
    private val holder: VideosAdapter.VideoViewHolder
) : Runnable {
    override fun run() {
        try {
            val retriever = MediaMetadataRetriever()
            // Passing an empty header map selects the overload that accepts a URL string.
            retriever.setDataSource(videoUri, HashMap())
            // Only width is checked for null. A missing height, or a non-numeric value, makes
            // Integer.valueOf throw, and the catch below then leaves the player untouched.
            if (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) != null) {
                val width =
                    Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
                val height =
                    Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
                retriever.release()

                //set video width and  height
                videosAdapter.requireActivity.runOnUiThread(
                    VideoSizeRunnable(
                        height,
                        width,
                        holder
                    )
                )
            } else {
                //reset resize mode of video
                videosAdapter.requireActivity.runOnUiThread(ResetResizeModeRunnable(holder))
            }
        } catch (ex: Exception) {
        }
    }
}
