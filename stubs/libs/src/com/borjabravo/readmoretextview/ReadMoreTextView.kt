// Stand-in for ReadMoreTextView (com.borjabravo:readmoretextview, not served here): a TextView
// that shows the first TRIM_LENGTH characters of a long text followed by "Read more"; a tap shows
// the whole text, and another tap trims it again.
package com.borjabravo.readmoretextview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class ReadMoreTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    // No initialisers: TextView's constructor already sets the text.
    private lateinit var fullText: CharSequence
    private var expanded = false

    init {
        setOnClickListener {
            expanded = !expanded
            show()
        }
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        fullText = text ?: ""
        expanded = false
        show(type)
    }

    private fun show(type: BufferType? = BufferType.NORMAL) {
        // The length and label are fixed, with no "Read less" when expanded; the library reads
        // trimLength and its labels from XML attributes.
        val shown = if (expanded || fullText.length <= TRIM_LENGTH) fullText
        else "${fullText.subSequence(0, TRIM_LENGTH)}… Read more"
        super.setText(shown, type)
    }

    companion object {
        const val TRIM_LENGTH = 240
    }
}
