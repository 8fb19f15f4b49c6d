package com.galrarix.challenge.adapter

/**
 * reset resize mode of video
 */
class ResetResizeModeRunnable internal constructor(private val holder: VideosAdapter.VideoViewHolder) : Runnable {
    /**
     * Only the player mode resets here; the thumbnail scale type stays as it was.
     */
    override fun run() {
        // resize mode 0: fit
        holder.playerView.resizeMode = 0
    }
}
