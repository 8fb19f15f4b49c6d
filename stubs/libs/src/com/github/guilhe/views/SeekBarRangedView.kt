// Stand-in for com.github.guilhe:seekbar-ranged-view (not served here): a bar with two thumbs that
// select a range between 0 and the maximum value; dragging a thumb reports the range while it
// moves (onChanging) and when it is let go (onChanged).
package com.github.guilhe.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class SeekBarRangedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnSeekBarRangedChangeListener {
        fun onChanged(view: SeekBarRangedView, minValue: Float, maxValue: Float)
        fun onChanging(view: SeekBarRangedView, minValue: Float, maxValue: Float)
    }

    private var listener: OnSeekBarRangedChangeListener? = null
    private var maxValue = 100f
    private var selectedMin = 0f
    private var selectedMax = 100f
    private var draggingMin = true
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setOnSeekBarRangedChangeListener(listener: OnSeekBarRangedChangeListener?) {
        this.listener = listener
    }

    /** Sets the maximum and selects the whole range. */
    fun setMaxValue(value: Float) {
        maxValue = value
        selectedMin = 0f
        selectedMax = value
        invalidate()
    }

    /**
     * Values here always run from 0 to maxValue; the library also lets a minimum value be set,
     * which this stub has no way to do.
     */
    private fun valueAt(x: Float): Float {
        val w = (width - paddingLeft - paddingRight).coerceAtLeast(1)
        return ((x - paddingLeft) / w * maxValue).coerceIn(0f, maxValue)
    }

    private fun xOf(value: Float): Float =
        paddingLeft + (if (maxValue > 0) value / maxValue else 0f) * (width - paddingLeft - paddingRight)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        val value = valueAt(event.x)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                draggingMin = Math.abs(value - selectedMin) <= Math.abs(value - selectedMax)
                move(value)
            }
            MotionEvent.ACTION_MOVE -> move(value)
            MotionEvent.ACTION_UP -> {
                move(value)
                listener?.onChanged(this, selectedMin, selectedMax)
            }
        }
        return true
    }

    private fun move(value: Float) {
        if (draggingMin) selectedMin = value.coerceAtMost(selectedMax) else selectedMax = value.coerceAtLeast(selectedMin)
        listener?.onChanging(this, selectedMin, selectedMax)
        invalidate()
    }

    /**
     * Draws a fixed grey bar, a magenta range and 12-pixel circles, and reads no XML attributes,
     * whereas the library takes its bar colours and thumbs from its attributes.
     */
    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        paint.color = Color.GRAY
        canvas.drawRect(paddingLeft.toFloat(), y - 2, (width - paddingRight).toFloat(), y + 2, paint)
        paint.color = Color.MAGENTA
        canvas.drawRect(xOf(selectedMin), y - 4, xOf(selectedMax), y + 4, paint)
        canvas.drawCircle(xOf(selectedMin), y, 12f, paint)
        canvas.drawCircle(xOf(selectedMax), y, 12f, paint)
    }
}
