/*
 * Colour names whose selection is pulled on demand rather than pushed on each tap.
 */
package com.galrarix.challenge.fragments.videoEditor.adapter

import android.content.Context

/** The text colours by name; setTextColor hands the selected one to the listener. */
class TextColorAdapter(context: Context, colors: ArrayList<String>, private val listener: TextColorListener) :
    OptionAdapter(context, colors) {

    interface TextColorListener {
        fun selectedTextColor(color: String)
    }

    fun setTextColor() {
        // With nothing selected the listener is not called.
        selectedItem?.let { listener.selectedTextColor(it) }
    }
}
