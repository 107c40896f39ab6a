package com.lantaren.commonlib.widget

/**
 * 带下拉刷新与上拉加载的RecyclerView容器控件的统一接口
 */
interface RefreshLayout : LoadMoreLayout, PullRefreshLayout {

    fun startRefreshing()

    fun startLoadingMore()

    /**
     * Ends both the refresh and the load-more indicators.
     */
    fun refreshComplete() = Helper.finishAll(this)

    /**
     * Stops watching the list; called when the screen goes away.
     */
    fun release()

    object Helper {

        // Ends both the refresh and load-more states, refresh first.
        fun finishAll(layout: RefreshLayout) {
            layout.finishRefresh()
            layout.finishLoadMore()
        }
    }
}
