/*
 * ScrollView whose height is capped at maxContentHeight plus vertical padding. After the normal
 * measure, a first child shorter than that cap keeps the measured size and hides the scrollbar. A
 * taller child makes the view exactly the cap tall, with a scrollbar that does not fade. The cap
 * comes from the maxHeight styleable attribute, and 0 turns it off.
 */
package com.lantaren.ebusiness.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import com.lantaren.ebusiness.R

class CustomScrollView : ScrollView {

    var maxContentHeight: Int = 0
        set(height) {
            field = height
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.scrollViewStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val array = attrs?.let { context.obtainStyledAttributes(it, R.styleable.CustomScrollView) }
        // Without attrs no styled attributes are read and the cap stays 0.
        maxContentHeight = array?.getDimensionPixelSize(R.styleable.CustomScrollView_maxHeight, 0) ?: 0
        array?.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (maxContentHeight > 0) {
            val size = maxContentHeight + paddingBottom + paddingTop
            if (childCount > 0) {
                val child = getChildAt(0)
                if (child.measuredHeight < size) {
                    isFillViewport = true
                    isVerticalScrollBarEnabled = false
                } else {
                    isFillViewport = false
                    isVerticalScrollBarEnabled = true
                    scrollBarFadeDuration = 0
                    // With a cap of 300 and 10px top and bottom padding, size is 320, so a 500px
                    // child makes this view 320 tall and scrollable.
                    this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), size)
                }
            }
        }
    }


}
