/*
 * Adapts OptionAdapter's click lambda to the VideoOptionListener interface, so callers that
 * implement the interface receive each tapped option's string through videoOption.
 */
package com.galrarix.challenge.adapter

import android.content.Context
import com.galrarix.challenge.fragments.videoEditor.adapter.OptionAdapter

/** The editor's tools in a row; a tap hands the tool's key to the listener. */
class VideoOptionsAdapter(context: Context, options: ArrayList<String>, listener: VideoOptionListener) :
    OptionAdapter(context, options, { listener.videoOption(it) }) {

    interface VideoOptionListener {
        fun videoOption(options: String)
    }
}
