// Stand-in for ExoPlayerFilter's EPlayerView (com.daasuu:ExoPlayerFilter, not served here): a
// surface that the given player renders its video into (the library adds a GL filter pass).
package com.daasuu.epf

import android.content.Context
import android.view.SurfaceView
import com.google.android.exoplayer2.SimpleExoPlayer

class EPlayerView(context: Context?) : SurfaceView(context) {
    private var player: SimpleExoPlayer? = null

    fun setSimpleExoPlayer(player: SimpleExoPlayer?): EPlayerView {
        this.player?.clearVideoSurfaceView(this)
        this.player = player
        player?.setVideoSurfaceView(this)
        return this
    }

    fun onResume() {
        // Reattaches the surface, where the library resumes its GL rendering thread.
        player?.setVideoSurfaceView(this)
    }
}
