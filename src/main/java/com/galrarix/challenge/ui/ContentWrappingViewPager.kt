/*
 * A ViewPager whose height follows its current page: the child at the currentItem index is
 * measured with unlimited height, and the pager is then measured at exactly that height.
 */
package com.galrarix.challenge.ui

import android.content.Context
import android.util.AttributeSet

import androidx.viewpager.widget.ViewPager

class ContentWrappingViewPager : ViewPager {
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    // Sizes the pager to the measured height of the current page.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var mHeightMeasureSpec = heightMeasureSpec
        var height = 0
        // If there are no more than currentItem children, no page is measured and the height stays
        // 0.
        if (childCount > currentItem) {
            val view = getChildAt(currentItem)
            view.measure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            val h = view.measuredHeight
            if (h > 0) {
                height = h
            }
        }

        // EXACTLY makes the superclass use the computed height instead of the parent's spec, so a
        // page measuring 480px gives a 480px pager.
        mHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, mHeightMeasureSpec)
    }
}
