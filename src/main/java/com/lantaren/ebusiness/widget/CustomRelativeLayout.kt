/*
 * RelativeLayout that sizes itself to its largest child. onMeasure measures each child with the
 * parent's specs and keeps the greatest measured width and height. It passes those on as EXACTLY
 * specs, so the size limits from the parent don't decide this view's size.
 */
package com.lantaren.ebusiness.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

class CustomRelativeLayout : RelativeLayout {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val childCount = childCount
        var maxHeight = 0
        var maxWidth = 0

        for (index in 0 until childCount) {
            val child = getChildAt(index)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)

            val childHeight = child.measuredHeight
            val childWidth = child.measuredWidth
            View.MeasureSpec.getSize(childWidth)

            if (maxHeight < childHeight) {
                maxHeight = childHeight
            }

            if (maxWidth < childWidth) {
                maxWidth = childWidth
            }
        }

        // Width and height may come from different children: a 100x20 child and a 40x60 child give
        // a 100x60 layout.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY))
    }
}
