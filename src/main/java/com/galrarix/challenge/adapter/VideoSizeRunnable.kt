package com.galrarix.challenge.adapter

import android.widget.ImageView

/**
 * set video play on dimension
 */
class VideoSizeRunnable internal constructor(private val height: Int, private val width: Int,private val holder: VideosAdapter.VideoViewHolder) : Runnable {
    override fun run() {
        // Portrait or square videos at least 400 tall fill the view; for example 1280 high by 720
        // wide fills, while 720 by 1280 fits.
        if (height >= width && height >= 400) {
            // resize mode 3: fill
            holder.playerView.resizeMode = 3
            holder.thumbnailImage.scaleType = ImageView.ScaleType.FIT_XY
        } else {
            // resize mode 0: fit
            holder.playerView.resizeMode = 0
            holder.thumbnailImage.scaleType = ImageView.ScaleType.FIT_CENTER
        }

    }
}
