/*
 * Switches the given player view between cropping zoom and whole-video fit according to the
 * direction of each pinch step.
 */
package com.galrarix.challenge.activity

import android.view.ScaleGestureDetector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView

/**
 * Pinch to zoom the episode player: spreading two fingers fills the screen with the video
 * (cropping it), pinching them together fits the whole video again.
 */
class CustomOnScaleGestureListener(private val playerView: PlayerView) :
    ScaleGestureDetector.SimpleOnScaleGestureListener() {

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        if (detector.scaleFactor > 1f) {
            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        } else if (detector.scaleFactor < 1f) {
            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        }
        // Reporting the step as handled makes the detector measure the next factor from this
        // point, so each small step decides the direction anew. A factor of exactly 1 changes
        // nothing.
        return true
    }
}
