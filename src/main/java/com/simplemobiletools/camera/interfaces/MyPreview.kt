/*
 * Declares the operations a camera preview offers: resume and pause, state query, target URI,
 * photo and video modes, capture, recording, flashlight and front/back switching.
 */
package com.simplemobiletools.camera.interfaces

import android.net.Uri

interface MyPreview {
    fun onResumed()

    fun onPaused()

    fun getCameraState(): Int

    fun setTargetUri(uri: Uri?)

    fun tryTakePicture()

    fun pauseRecording()

    fun checkFlashlight()

    fun toggleFlashlight()

    fun tryInitVideoMode()

    /**
     * Returns a Boolean, unlike tryInitVideoMode, which returns nothing.
     */
    fun initVideoMode(): Boolean

    fun initPhotoMode()

    fun toggleFrontBackCamera()

    fun toggleRecording()

    fun showChangeResolutionDialog()

    fun setFlashlightState(state: Int)

    fun setIsImageCaptureIntent(isImageCaptureIntent: Boolean)
}
