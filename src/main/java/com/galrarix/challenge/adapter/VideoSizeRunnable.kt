/*
 * Chooses how the player and thumbnail scale from the video's pixel dimensions. VideoSizeTask runs
 * it on the UI thread; note the constructor takes height before width.
 */
package com.galrarix.challenge.adapter

import android.widget.ImageView
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout

/**
 * set video play on dimension
 */
class VideoSizeRunnable internal constructor(private val height: Int, private val width: Int,private val holder: VideosAdapter.VideoViewHolder) : Runnable {
    override fun run() {
        // Only portrait or square videos at least 400 high fill the view. For example, 1080x1920
        // fills, while 1920x1080 and 300x300 both fit.
        if (height >= width && height >= 400) {
            holder.playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
            holder.thumbnailImage.scaleType = ImageView.ScaleType.FIT_XY
        } else {
            holder.playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            holder.thumbnailImage.scaleType = ImageView.ScaleType.FIT_CENTER
        }

    }
}
