// Stand-in for the auto image slider library (see SliderViewAdapter): a ViewPager over the
// adapter's pages with a row of dots below it; when auto-cycling it turns the page every
// scrollTimeInSec seconds, to the right (1), to the left (0), or back and forth (2).
package com.smarteist.autoimageslider

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType

class SliderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val pager = ViewPager(context)
    private val indicator = LinearLayout(context)
    private var adapter: SliderViewAdapter<*>? = null
    private var scrollTimeInSec = 2
    private var direction = 1
    private var forward = true
    var indicatorUnselectedColor = Color.GRAY
        set(value) {
            field = value
            showIndicator()
        }
    /**
     * Setting this doesn't redraw the dots until the page or data next changes; the library
     * applies a new selected colour at once.
     */
    var indicatorSelectedColor = Color.WHITE
    var isAutoCycle = false
    private val cycle = object : Runnable {
        override fun run() {
            val count = adapter?.count ?: 0
            if (count > 1) {
                if (direction == 2 && (pager.currentItem == count - 1 || pager.currentItem == 0)) {
                    forward = pager.currentItem == 0
                }
                val step = if (direction == 0 || (direction == 2 && !forward)) -1 else 1
                pager.currentItem = (pager.currentItem + step + count) % count
            }
            postDelayed(this, scrollTimeInSec * 1000L)
        }
    }

    init {
        pager.id = View.generateViewId()
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        indicator.gravity = Gravity.CENTER
        addView(indicator, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showIndicator()
        })
    }

    fun setSliderAdapter(sliderAdapter: SliderViewAdapter<*>) {
        adapter = sliderAdapter
        pager.adapter = sliderAdapter
        sliderAdapter.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() = showIndicator()
        })
        showIndicator()
    }

    fun getSliderAdapter(): SliderViewAdapter<*>? = adapter

    /** WORM is the only style: the dots show the current page. */
    fun setIndicatorAnimation(type: IndicatorAnimationType) = showIndicator()

    /** SIMPLETRANSFORMATION is ViewPager's own slide. */
    fun setSliderTransformAnimation(animation: SliderAnimations) {
        // Clears any transformer whatever animation is passed; the library installs a transformer
        // for the one it is given.
        pager.setPageTransformer(false, null)
    }

    fun setAutoCycleDirection(direction: Int) {
        this.direction = direction
    }

    fun setScrollTimeInSec(seconds: Int) {
        scrollTimeInSec = seconds
    }

    fun startAutoCycle() {
        isAutoCycle = true
        removeCallbacks(cycle)
        postDelayed(cycle, scrollTimeInSec * 1000L)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(cycle)
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isAutoCycle) startAutoCycle()
    }

    /**
     * Plain ovals swapped at once, with no moving worm as the library draws.
     */
    private fun showIndicator() {
        val count = adapter?.count ?: 0
        indicator.removeAllViews()
        val size = (8 * resources.displayMetrics.density).toInt()
        for (i in 0 until count) {
            val dot = View(context)
            dot.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (i == pager.currentItem) indicatorSelectedColor else indicatorUnselectedColor)
            }
            indicator.addView(dot, LinearLayout.LayoutParams(size, size).apply { setMargins(size / 2, size, size / 2, size) })
        }
    }
}
