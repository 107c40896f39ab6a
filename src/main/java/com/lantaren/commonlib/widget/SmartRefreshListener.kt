package com.lantaren.commonlib.widget

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Forwards every onRefresh call to callback with the same refreshLayout argument.
 */
internal class SmartRefreshListener(

        private val callback: (refreshLayout: RefreshLayout) -> Unit
) : OnRefreshListener {

    override fun onRefresh(refreshLayout: RefreshLayout) {
        callback.invoke(refreshLayout)
    }

}
