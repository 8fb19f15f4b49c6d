// Stand-in for the auto image slider library (see SliderViewAdapter): how the page indicator moves.
package com.smarteist.autoimageslider.IndicatorView.animation.type

enum class IndicatorAnimationType {
    /**
     * The library offers more styles, such as SLIDE and DROP.
     */
    WORM
}
