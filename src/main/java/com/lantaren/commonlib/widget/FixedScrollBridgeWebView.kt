/*
 * JS bridge web view that moves the page one pixel off the top when a touch goes down, and reports
 * every scroll change to an optional callback.
 */
package com.lantaren.commonlib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import com.github.lzyzsd.jsbridge.BridgeWebView

class FixedScrollBridgeWebView : BridgeWebView {

    var scrollChangedListener: ((Int, Int, Int, Int) -> Unit)? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        android.R.attr.webViewStyle
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Keep the page off its top edge when a touch starts
        when (event?.action) {
            // A scrollY of 0 or less is moved to 1 before the base class handles the down event.
            MotionEvent.ACTION_DOWN -> if (scrollY <= 0) {
                scrollTo(0, 1)
            }
        }
        return super.onTouchEvent(event)
    }


    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Invoked after the base update, with the new left and top followed by the old ones.
        scrollChangedListener?.invoke(l, t, oldl, oldt)
    }
}
