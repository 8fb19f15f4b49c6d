/*
 * Sets the player view back to RESIZE_MODE_FIT. VideoSizeTask posts it to the UI thread when the
 * video reports no width metadata.
 */
package com.galrarix.challenge.adapter

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout

/**
 * reset resize mode of video
 */
class ResetResizeModeRunnable internal constructor(private val holder: VideosAdapter.VideoViewHolder) : Runnable {
    override fun run() {
        holder.playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
    }
}
