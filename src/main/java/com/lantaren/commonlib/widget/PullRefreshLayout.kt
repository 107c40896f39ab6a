/*
 * Contract for a pull-to-refresh container: register a refresh callback and end the refresh.
 */
package com.lantaren.commonlib.widget

/**
 * 带下拉刷新的RecyclerView容器控件的统一接口
 */
interface PullRefreshLayout {
    fun finishRefresh()
    fun setRefreshListener(listener: (() -> Unit)?)
}
