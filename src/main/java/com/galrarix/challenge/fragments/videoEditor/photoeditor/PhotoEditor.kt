/*
 * Adds text and image views on top of a PhotoEditorView, where each can be dragged and dropped
 * onto a delete view. Texts can also be pinch-scaled when enabled. addedViews records the views in
 * the order they were added, and undo uses that order ahead of the brush strokes. Saving draws the
 * canvas with the source image hidden, so only the layers reach the PNG. It can also crop away
 * transparent borders and clear everything afterwards.
 */
package com.galrarix.challenge.fragments.videoEditor.photoeditor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import java.io.File
import java.io.FileOutputStream

/**
 * Edits a PhotoEditorView: adds texts and images (dragged with a finger; a text can be pinched to
 * scale; dropped on the delete view, an item is removed), draws with the brush, undoes, and saves
 * the added layers as a PNG.
 */
class PhotoEditor private constructor(builder: Builder) {
    private val context = builder.context
    private val parentView = builder.parentView
    private val deleteView = builder.deleteView
    private val pinchTextScalable = builder.pinchTextScalable
    /**
     * The views this editor added, oldest first; undo removes from the end.
     */
    private val addedViews = ArrayList<View>()

    /**
     * Collects the options; deleteView may stay null, which turns drop-to-delete off.
     */
    class Builder(val context: Context, val parentView: PhotoEditorView) {
        var deleteView: View? = null
        var pinchTextScalable = true

        fun setDeleteView(view: View?) = apply { deleteView = view }
        fun setPinchTextScalable(scalable: Boolean) = apply { pinchTextScalable = scalable }
        fun build() = PhotoEditor(this)
    }

    interface OnSaveListener {
        fun onSuccess(imagePath: String)
        fun onFailure(exception: Exception)
    }

    /** fontPosition: the font's place in the text editor's list, kept as the view's tag. */
    fun addText(text: String?, styleBuilder: TextStyleBuilder, fontPosition: Int) {
        val textView = TextView(context)
        textView.text = text
        // The size is set in scaled pixels before the style is applied.
        textView.textSize = 30f
        textView.tag = fontPosition
        styleBuilder.applyStyle(textView)
        addViewToParent(textView, pinchTextScalable)
    }

    fun addImage(bitmap: Bitmap?) {
        val imageView = ImageView(context)
        imageView.setImageBitmap(bitmap)
        // Images are never pinch-scaled, whatever pinchTextScalable says.
        addViewToParent(imageView, false)
    }

    fun setBrushDrawingMode(brushDrawingMode: Boolean) {
        parentView.brush.brushDrawingMode = brushDrawingMode
    }

    /** Removes the last added item, or else the last stroke; false when there was none. */
    fun undoCanvas(): Boolean {
        // Added items are undone before any stroke, so strokes return only after every item is
        // gone.
        if (addedViews.isNotEmpty()) {
            parentView.removeView(addedViews.removeAt(addedViews.size - 1))
            return true
        }
        val strokes = parentView.brush.strokes
        if (strokes.isEmpty()) return false
        strokes.removeAt(strokes.size - 1)
        parentView.brush.invalidate()
        return true
    }

    fun clearBrushAllViews() {
        parentView.brush.strokes.clear()
        parentView.brush.invalidate()
    }

    /** Writes the added layers (not the source image) as a PNG of the canvas' size. */
    fun saveAsFile(imagePath: String, saveSettings: SaveSettings, onSaveListener: OnSaveListener) {
        try {
            val source = parentView.getSource()
            val visibility = source.visibility
            // Hiding the source keeps the base image out of the drawn bitmap while the layers
            // still draw.
            source.visibility = View.INVISIBLE
            // createBitmap throws for a size of 0, which an unmeasured view has, so each side is
            // at least 1 pixel.
            var bitmap = Bitmap.createBitmap(parentView.width.coerceAtLeast(1), parentView.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            parentView.draw(Canvas(bitmap))
            // Restores the visibility the source had before, rather than forcing it visible.
            source.visibility = visibility
            if (saveSettings.isTransparencyEnabled) bitmap = cropTransparency(bitmap)
            // PNG is lossless, so the quality value 100 has no effect.
            FileOutputStream(File(imagePath)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // Views and strokes are cleared only after the file is written.
            if (saveSettings.isClearViewsEnabled) {
                for (view in addedViews) parentView.removeView(view)
                addedViews.clear()
                clearBrushAllViews()
            }
        } catch (e: Exception) {
            onSaveListener.onFailure(e)
            return
        }
        // Called outside the try, so an exception thrown by onSuccess is not reported as
        // onFailure.
        onSaveListener.onSuccess(imagePath)
    }

    /**
     * Finds the smallest rectangle of pixels whose alpha is not 0, checking every pixel. If only x
     * 10..19 and y 5..7 are opaque, the result is 10×3 starting at (10, 5). A fully transparent
     * bitmap is returned unchanged.
     */
    private fun cropTransparency(bitmap: Bitmap): Bitmap {
        var left = bitmap.width
        var top = bitmap.height
        var right = -1
        var bottom = -1
        for (y in 0 until bitmap.height) for (x in 0 until bitmap.width) {
            // The top 8 bits of an ARGB pixel are its alpha.
            if (bitmap.getPixel(x, y) ushr 24 != 0) {
                left = minOf(left, x); top = minOf(top, y); right = maxOf(right, x); bottom = maxOf(bottom, y)
            }
        }
        return if (right < 0) bitmap else Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun addViewToParent(view: View, scalable: Boolean) {
        // New items start centred at their natural size; dragging moves them through translation,
        // not layout.
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = android.view.Gravity.CENTER
        parentView.addView(view, params)
        addedViews.add(view)
        val scaler = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                view.scaleX *= detector.scaleFactor
                // Keeps the scale uniform by copying X onto Y.
                view.scaleY = view.scaleX
                return true
            }
        })
        var lastX = 0f
        var lastY = 0f
        view.setOnTouchListener { v, event ->
            if (scalable) scaler.onTouchEvent(event)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Raw screen coordinates are used because the view's own coordinates shift as
                    // it is moved.
                    lastX = event.rawX
                    lastY = event.rawY
                    // The delete target is visible only while an item is being touched.
                    deleteView?.visibility = View.VISIBLE
                }
                // Only single-finger moves drag the item, so a pinch scales it without also moving
                // it.
                MotionEvent.ACTION_MOVE -> if (event.pointerCount == 1) {
                    v.translationX += event.rawX - lastX
                    v.translationY += event.rawY - lastY
                    lastX = event.rawX
                    lastY = event.rawY
                }
                MotionEvent.ACTION_UP -> {
                    deleteView?.visibility = View.GONE
                    // The drop is decided by where the finger is lifted, not by where the item's
                    // bounds end up.
                    if (isOver(deleteView, event)) {
                        parentView.removeView(v)
                        addedViews.remove(v)
                    }
                }
            }
            // Every touch is consumed, so the brush layer below never sees it.
            true
        }
    }

    /**
     * Checks the point against the target's on-screen bounds, so the result does not depend on
     * which parent holds the target.
     */
    private fun isOver(target: View?, event: MotionEvent): Boolean {
        if (target == null) return false
        val location = IntArray(2)
        target.getLocationOnScreen(location)
        return Rect(location[0], location[1], location[0] + target.width, location[1] + target.height)
            .contains(event.rawX.toInt(), event.rawY.toInt())
    }
}
