package com.galrarix.challenge.adapter

import com.downloader.OnCancelListener

/**
 * set video cancel listener
 */
class VideoCancelListener : OnCancelListener {
    /**
     * A cancelled download leaves no state to clear here.
     */
    override fun onCancel() {
    }

}
