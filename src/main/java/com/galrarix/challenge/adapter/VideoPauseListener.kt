package com.galrarix.challenge.adapter

import com.downloader.OnPauseListener

/**
 * set video pause listener
 */
class VideoPauseListener : OnPauseListener {
    /**
     * Pausing a download needs no view update here.
     */
    override fun onPause() {
    }
}
