/*
 * Speed choices whose labels end in "x" are turned into the pair of values that
 * VideoEditor.setSpeedTempo expects.
 */
package com.galrarix.challenge.fragments.videoEditor.adapter

import android.content.Context

/** The playback speeds ("0.5x"...); setPlayback hands the selected one to the listener. */
class PlayBackSpeedAdapter(context: Context, speeds: ArrayList<String>, private val listener: PlayBackSpeedListner) :
    OptionAdapter(context, speeds) {

    interface PlayBackSpeedListner {
        /** playbackSpeed multiplies the video's timestamps, tempo is the audio's rate; "0.0" for none chosen. */
        fun processVideo(playbackSpeed: String, tempo: String)
    }

    fun setPlayback() {
        // "0.5x" gives rate 0.5 and processVideo("2.0", "0.5"); "2x" gives ("0.5", "2.0"). No
        // selection or an unparsable label gives ("0.0", "0.0").
        val rate = selectedItem?.removeSuffix("x")?.toDoubleOrNull()
        if (rate == null) listener.processVideo("0.0", "0.0")
        else listener.processVideo((1.0 / rate).toString(), rate.toString())
    }
}
