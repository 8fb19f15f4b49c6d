/*
 * Listener the com.downloader library calls when a download starts or resumes.
 */
package com.galrarix.challenge.adapter

import com.downloader.OnStartOrResumeListener

/**
 * set video download listener
 */
class VideoStartListener : OnStartOrResumeListener {
    override fun onStartOrResume() {
    }

}
