/*
 * Receives download progress from the com.downloader library. onProgress divides currentBytes by
 * totalBytes into a local value.
 */
package com.galrarix.challenge.adapter

import com.downloader.OnProgressListener
import com.downloader.Progress

/**
 * set video download progress listener
 */
class VideoProgressListener : OnProgressListener {
    override fun onProgress(progress: Progress) {
        val progressPercentage = progress.currentBytes / progress.totalBytes
    }
}
