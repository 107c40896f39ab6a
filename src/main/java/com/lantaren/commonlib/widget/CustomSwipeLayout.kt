/*
 * Swipe-to-refresh layout that takes over only drags that are clearly vertical, and implements
 * RefreshLayout with refresh support only. The constructor sets the spinner colours and the touch
 * slop. onInterceptTouchEvent records the down position, and both touch methods compare later
 * moves against it before passing the event to SwipeRefreshLayout. The load-more and other
 * RefreshLayout calls are empty, so only setRefreshListener and finishRefresh have any effect.
 */
package com.lantaren.commonlib.widget

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import com.lantaren.commonlib.R

import kotlin.math.abs

open class CustomSwipeLayout : SwipeRefreshLayout, RefreshLayout {
    /**
     * System touch slop in pixels, added as a margin in favour of horizontal movement.
     */
    var mTouchSlop: Int = 0

    var mInitialDownX: Float = 0.toFloat()
    var mInitialDownY: Float = 0.toFloat()

    var mActivePointerId: Int = 0

    constructor(context: Context) : this(context, null)


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setColorSchemeColors(
            resources.getColor(R.color.font_orange),
            resources.getColor(R.color.font_yellow),
            resources.getColor(R.color.font_red),
            resources.getColor(R.color.font_green)
        )
        val configuration = ViewConfiguration.get(context)
        mTouchSlop = configuration.scaledTouchSlop
    }

    override fun setOnLoadMoreListener(listener: (() -> Unit)?) {}

    override fun setLoadMoreEnabled(enable: Boolean) {}

    override fun finishLoadMore() {}

    override fun startLoadingMore() {}

    override fun release() {}

    override fun startRefreshing() {}


    override fun finishRefresh() {
        isRefreshing = false
    }


    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Tracks the pointer at index 0 of every event; a null event gives 0.
        mActivePointerId = ev?.getPointerId(0) ?: 0
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                val pointerIndex = ev.findPointerIndex(mActivePointerId)
                if (pointerIndex < 0) {
                    return false
                }
                mInitialDownY = ev.getY(pointerIndex)
                mInitialDownX = ev.getX(pointerIndex)
            }
            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = ev.findPointerIndex(mActivePointerId)
                if (pointerIndex < 0) {
                    return false
                }
                val y = ev.getY(pointerIndex)
                val x = ev.getX(pointerIndex)
                val yDiff = y - mInitialDownY
                val xDiff = x - mInitialDownX
                // Leave mostly horizontal drags to the children
                if (abs(yDiff) < abs(xDiff) + mTouchSlop) {
                    // With xDiff 30, yDiff 20 and slop 8, 20 < 38, so the move stays with the
                    // children; a yDiff of 50 would go on to the base class.
                    return false
                }
            }
        }
        // DOWN, any other action and a null event all go straight to the base class.
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = ev.findPointerIndex(mActivePointerId)
                if (pointerIndex < 0) {
                    return false
                }
                val y = ev.getY(pointerIndex)
                val x = ev.getX(pointerIndex)
                val yDiff = y - mInitialDownY
                val xDiff = x - mInitialDownX
                // Same test against the down position recorded in onInterceptTouchEvent, since
                // onTouchEvent has no DOWN case of its own.
                if (abs(yDiff) < abs(xDiff) + mTouchSlop) {
                    return false
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    override fun setRefreshListener(listener: (() -> Unit)?) {
        // A null listener clears the refresh listener; otherwise the lambda becomes the SAM
        // callback.
        setOnRefreshListener(listener?.let {
            SwipeRefreshLayout.OnRefreshListener(it)
        })
    }
}
