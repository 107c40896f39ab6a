/*
 * Adapts a no-argument function to SwipeRefreshLayout's refresh listener and calls it on every
 * refresh.
 */
package com.lantaren.commonlib.widget

import android.support.v4.widget.SwipeRefreshLayout

internal class RefreshListenerAdapter(
    private val callback: () -> Unit

) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        callback.invoke()
    }
}
