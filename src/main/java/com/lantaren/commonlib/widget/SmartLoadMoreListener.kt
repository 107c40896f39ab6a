package com.lantaren.commonlib.widget

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

/**
 * Forwards every onLoadMore call to callback with the same refreshLayout argument.
 */
internal class SmartLoadMoreListener(

        private val callback: (refreshLayout: RefreshLayout) -> Unit
) : OnLoadMoreListener {

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        callback.invoke(refreshLayout)
    }

}
