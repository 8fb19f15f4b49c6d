/*
 * A FrameLayout that holds a centre-cropped source image and, above it, a full-size brush layer;
 * PhotoEditor adds further views on top. The brush layer records each finger stroke as a path with
 * its own copy of the current paint, and onDraw redraws all strokes in order. PhotoEditor edits
 * the strokes list directly for undo and clearing.
 */
package com.galrarix.challenge.fragments.videoEditor.photoeditor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * The canvas of the photo overlay: a source image under the brush layer, with the texts and
 * images that PhotoEditor adds on top.
 */
class PhotoEditorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val source = ImageView(context)
    val brush = BrushDrawingView(context)

    init {
        source.scaleType = ImageView.ScaleType.CENTER_CROP
        // The source is added first so it draws beneath the brush, and the brush draws beneath
        // anything added later.
        addView(source, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(brush, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun getSource(): ImageView = source

    /** Draws the strokes of a finger while brush mode is on. */
    class BrushDrawingView(context: Context) : View(context) {
        /**
         * Each stroke keeps its own Paint, so later changes to paint do not alter strokes already
         * drawn.
         */
        val strokes = ArrayList<Pair<Path, Paint>>()
        var brushDrawingMode = false
        /**
         * The paint for new strokes; ACTION_DOWN copies it.
         */
        var paint = newPaint(Color.BLACK, 25f)

        fun newPaint(color: Int, size: Float) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            strokeWidth = size
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            // While brush mode is off, touches are left unhandled and no stroke is started.
            if (!brushDrawingMode) return false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> strokes.add(Path().apply { moveTo(event.x, event.y) } to Paint(paint))
                // Moves extend only the latest stroke; a move with no stroke yet is ignored.
                MotionEvent.ACTION_MOVE -> strokes.lastOrNull()?.first?.lineTo(event.x, event.y)
            }
            invalidate()
            return true
        }

        override fun onDraw(canvas: Canvas) {
            for ((path, p) in strokes) canvas.drawPath(path, p)
        }
    }
}
