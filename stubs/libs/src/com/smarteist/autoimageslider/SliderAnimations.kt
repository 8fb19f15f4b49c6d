// Stand-in for the auto image slider library (see SliderViewAdapter): the page transitions a
// SliderView can use.
package com.smarteist.autoimageslider

enum class SliderAnimations {
    /**
     * The library offers many more transitions.
     */
    SIMPLETRANSFORMATION
}
