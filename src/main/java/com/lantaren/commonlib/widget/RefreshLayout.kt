package com.lantaren.commonlib.widget

/**
 * 带下拉刷新与上拉加载的RecyclerView容器控件的统一接口
 */
interface RefreshLayout : LoadMoreLayout, RefreshLayout2 {

    fun startRefreshing()

    fun startLoadingMore()

    object Helper {

        // Ends both the refresh and load-more states, refresh first.
        fun finishAll(listener: RefreshLayout) {
            listener.finishRefresh()
            listener.finishLoadMore()
        }
    }
}
