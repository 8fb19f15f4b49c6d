/*
 * Text position names whose selection is pulled on demand through setPosition.
 */
package com.galrarix.challenge.fragments.videoEditor.adapter

import android.content.Context

/** The places for the text by name; setPosition hands the selected one to the listener. */
class TextPositionAdapter(context: Context, positions: ArrayList<String>, private val listener: PositionListener) :
    OptionAdapter(context, positions) {

    interface PositionListener {
        fun selectedPosition(position: String)
    }

    fun setPosition() {
        // With nothing selected the listener is not called.
        selectedItem?.let { listener.selectedPosition(it) }
    }
}
