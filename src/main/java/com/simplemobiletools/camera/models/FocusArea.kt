/*
 * Holds a Rect and an Int weight, both required, with data-class equality.
 */
package com.simplemobiletools.camera.models

import android.graphics.Rect

data class FocusArea(
    val rect: Rect,
    val weight: Int
)
