/*
 * Vertical list that decides, on each touch event, whether an enclosing parent may intercept the
 * gesture. With a LinearLayoutManager it blocks parent interception while the list scrolls. It
 * gives the gesture back only at the top while dragging down, or at the end while dragging up.
 * startY holds the y of the previous event, so each distance is measured from the last event and
 * not from the start of the gesture.
 */
package com.lantaren.commonlib.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent

class CustomRecyclerView : RecyclerView {

    var startY: Float = 0F
    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    override fun dispatchTouchEvent(ev: MotionEvent?):Boolean {
        return when (ev) {
            null -> super.dispatchTouchEvent(ev)
            else -> {
                // Positive when the finger moved down since the previous event.
                val distanceY = ev.y - startY
                val manager = layoutManager
                if (manager is LinearLayoutManager) {
                    when {
                        manager.childCount == 0 -> super.dispatchTouchEvent(ev)
                        else -> {
                            parent.requestDisallowInterceptTouchEvent(true)
                            val firstPosition = manager.findFirstVisibleItemPosition()
                            val lastPosition = manager.findLastVisibleItemPosition()
                            //首位可见
                            if (firstPosition == 0 && distanceY > 0 && (manager.getChildAt(firstPosition)?.top
                                    ?: 0 >= 0)
                            ) {
                                // At the top, with the first child not pushed above the edge and a
                                // downward drag, the parent may take the gesture.
                                parent.requestDisallowInterceptTouchEvent(false)
                                startY = ev.y
                                return super.dispatchTouchEvent(ev)
                            }
                            //尾部可见
                            if (lastPosition >= manager.itemCount - 1 && distanceY < 0 && manager.getChildAt(
                                    manager.childCount - 1
                                )?.bottom ?: 0 <= height - paddingBottom
                            ) {
                                // Same release at the end: the last item is shown and its bottom
                                // is inside the padded bottom edge while dragging up.
                                parent.requestDisallowInterceptTouchEvent(false)
                            }
                            startY = ev.y
                            // Unlike the top case, the event is still dispatched here and its
                            // result is returned from the when.
                            super.dispatchTouchEvent(ev)
                        }
                    }
                } else {
                    startY = ev.y
                    super.dispatchTouchEvent(ev)
                }
            }
        }
    }


}
