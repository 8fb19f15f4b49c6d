/*
 * Keeps proportions using integer division, which rounds down.
 */
package com.galrarix.challenge.fragments.videoEditor.utils

object Utils {
    /** The largest size with original's aspect ratio that fits inside boundary. */
    fun getScaledDimension(original: DimensionData, boundary: DimensionData): DimensionData {
        if (original.width <= 0 || original.height <= 0) return DimensionData(boundary.width, boundary.height)
        var width = boundary.width
        // Tries the full boundary width first: 1920x1080 into 720x1280 gives 720x405. If that is
        // too tall, as with 1080x1920 into 720x1000, the height becomes 1000 and the width 562.
        var height = original.height * width / original.width
        if (height > boundary.height) {
            height = boundary.height
            width = original.width * height / original.height
        }
        return DimensionData(width, height)
    }
}
