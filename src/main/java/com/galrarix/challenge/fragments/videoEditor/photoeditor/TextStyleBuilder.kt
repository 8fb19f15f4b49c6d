/*
 * Stores an optional text colour and font and applies them to a TextView; a value left unset is
 * skipped, so the view keeps its own, and the setters return nothing, so calls don't chain.
 */
package com.galrarix.challenge.fragments.videoEditor.photoeditor

import android.graphics.Typeface
import android.widget.TextView

/** The look of a text that PhotoEditor adds: colour and font. */
class TextStyleBuilder {
    private var color: Int? = null
    private var font: Typeface? = null

    fun withTextColor(color: Int) {
        this.color = color
    }

    fun withTextFont(font: Typeface) {
        this.font = font
    }

    fun applyStyle(textView: TextView) {
        color?.let { textView.setTextColor(it) }
        font?.let { textView.typeface = it }
    }
}
