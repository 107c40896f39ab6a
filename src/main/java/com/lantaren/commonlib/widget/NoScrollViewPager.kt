/*
 * ViewPager whose paging by touch stays off until setCanScroll(true) is called.
 */
package com.lantaren.commonlib.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class NoScrollViewPager(context: Context, set: AttributeSet?) : ViewPager(context, set) {

    /**
     * While false, both touch methods return false, so the pager neither intercepts nor consumes
     * touches.
     */
    private var canScroll: Boolean = false

    constructor(context: Context) : this(context, null)

    fun setCanScroll(canScroll: Boolean) {
        this.canScroll = canScroll
    }


    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (canScroll) {
            super.onTouchEvent(ev)
        } else {
            false
        }
    }


    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (canScroll) {
            super.onInterceptTouchEvent(ev)
        } else {
            false
        }
    }
}
