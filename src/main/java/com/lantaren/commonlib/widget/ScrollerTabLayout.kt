/*
 * A FrameLayout that lays its first child over the padded area and places an optional second child
 * just past the right edge. onLayout records that child's width in tabWidth, which bounds
 * horizontal scrolling. On touch, down records lastX/lastY, horizontal moves scroll through
 * scrollByDelta clamped to [0, tabWidth], and up or cancel snaps to fully hidden or fully
 * revealed.
 */
package com.lantaren.commonlib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

class ScrollerTabLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Stays 0 until a second child is laid out, so with one child every scroll clamps to 0 and
     * nothing is revealed.
     */
    var tabWidth = 0
    var lastX = 0f
    var lastY = 0f
    val pagingTouchSlop: Int = ViewConfiguration.get(context).scaledPagingTouchSlop

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val count = childCount
        // A third child throws during layout instead of being ignored.
        if (count > 2) {
            throw RuntimeException("chlid count must less 2")
        }
        if (count > 0) {
            val child = getChildAt(0)
            val l = paddingLeft
            // Coordinates are relative to this view, hence right - left rather than right.
            val r = right - left - paddingRight
            val t = paddingTop
            val b = bottom - top - paddingBottom
            child.layout(l, t, r, b)
            if (count > 1) {
                // the second child sits just past the right edge and is revealed by scrolling
                val rightChild = getChildAt(1)
                val right2 = r + rightChild.measuredWidth
                val bottom2 = t + rightChild.measuredHeight
                tabWidth = rightChild.measuredWidth
                rightChild.layout(r, t, right2, bottom2)
            }
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        val action = ev?.action
        if (action != null && action == MotionEvent.ACTION_DOWN) {
            lastX = ev.x
            lastY = ev.y
            // Taking the down is what brings the moves and the up that follow it.
            return true
        } else if (action != null && action == MotionEvent.ACTION_MOVE) {
            val x = ev.x
            val y = ev.y
            val dx = x - lastX
            val dy = y - lastY
            lastX = ev.x
            lastY = ev.y
            // lastX/lastY are updated on every move, so the slop test applies to the step since
            // the previous event, not to the distance since the down. Only steps that are mostly
            // horizontal and larger than the paging slop scroll.
            if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > pagingTouchSlop) {
                return scrollByDelta(dx)
            }
        } else if (action != null && action == MotionEvent.ACTION_UP
            || action != null && action == MotionEvent.ACTION_CANCEL
        ) {
            lastX = ev!!.x
            lastY = ev.y
            snapToTab()
        }
        return super.onTouchEvent(ev)
    }

    private fun snapToTab() {
        // The halfway point uses integer division. With tabWidth 120, scrollX 70 > 60 snaps to
        // 120, while 50 snaps back to 0.
        if (Math.abs(scrollX) > tabWidth / 2) {
            scrollTo(tabWidth, 0)
        } else {
            scrollTo(0, 0)
        }
    }

    private fun scrollByDelta(dx: Float): Boolean {
        // Dragging left gives a negative dx, so scrollX grows and the right child slides in. For
        // example, scrollX 30 and dx -20 give 50; results below 0 or above tabWidth are clamped.
        var newPos = (scrollX - dx).toInt()
        if (newPos < 0) {
            newPos = 0
        } else if (newPos > tabWidth) {
            newPos = tabWidth
        }
        scrollTo(newPos, 0)
        return true
    }

}
