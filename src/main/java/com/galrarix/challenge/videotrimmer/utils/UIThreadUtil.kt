/*
 * Moves work onto the main thread through one shared main-looper Handler, so background callbacks
 * can touch views; it runs the block immediately when already there.
 */
package com.galrarix.challenge.videotrimmer.utils

import android.os.Handler
import android.os.Looper

object UIThreadUtil {
    private val handler = Handler(Looper.getMainLooper())

    /** Runs the block now when called on the main thread, else posts it there. */
    @JvmStatic
    fun runOnUiThread(block: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) block.run() else handler.post(block)
    }
}
