/*
 * Wraps a no-argument function as a SwipeRefreshLayout refresh listener that runs the function on
 * each refresh.
 */
package com.lantaren.commonlib.widget

import android.support.v4.widget.SwipeRefreshLayout

internal class SwipeRefreshCallback(
    private val callback: () -> Unit

) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        callback.invoke()
    }
}
