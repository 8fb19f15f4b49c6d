/*
 * Holds two save flags that only Builder.build can create, since the constructor is private; both
 * start true, so a plain Builder().build() clears views and trims transparency.
 */
package com.galrarix.challenge.fragments.videoEditor.photoeditor

/**
 * How PhotoEditor saves: clearViews removes the added texts, images and strokes once saved;
 * transparency cuts the transparent margins off the saved image.
 */
class SaveSettings private constructor(val isClearViewsEnabled: Boolean, val isTransparencyEnabled: Boolean) {
    class Builder {
        private var clearViews = true
        private var transparency = true

        /**
         * Both setters return the same Builder through apply, so calls chain before build.
         */
        fun setClearViewsEnabled(enabled: Boolean) = apply { clearViews = enabled }
        fun setTransparencyEnabled(enabled: Boolean) = apply { transparency = enabled }
        fun build() = SaveSettings(clearViews, transparency)
    }
}
