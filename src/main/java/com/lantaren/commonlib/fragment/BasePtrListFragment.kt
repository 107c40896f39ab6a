/*
 * Extends the list base with a pull-to-refresh layout whose refresh and load-more gestures call
 * onRefresh and onLoadMore. The layout is created and its listeners bound when the view is
 * created, and again when view state is restored. The layout is released when the view is
 * destroyed. updateData enables load-more only after a full page and then ends the refresh
 * animation.
 */
package com.lantaren.commonlib.fragment

import android.os.Bundle
import android.view.View
import com.lantaren.commonlib.widget.RefreshLayout

/**
 * 列表Fragment基类，一般用于刷新的Fragment
 */
abstract class BasePtrListFragment<T> : BaseListFragment<T>() {

    private var refreshLayout: RefreshLayout? = null

    private var pageSize = 20

    private fun getRefreshLayout(): RefreshLayout? {
        return refreshLayout ?: createRefreshLayout().also { refreshLayout = it }
    }

    abstract fun createRefreshLayout(): RefreshLayout

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRefreshLayout()
        bindListeners()
    }


    private fun initRefreshLayout() {
        refreshLayout = createRefreshLayout()
        getRefreshLayout()?.setLoadMoreEnabled(false)
    }

    private fun bindListeners() {
        getRefreshLayout()?.setRefreshListener {
            onRefresh()
        }

        getRefreshLayout()?.setOnLoadMoreListener {
            onLoadMore()
        }

    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        initRefreshLayout()
        bindListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        getRefreshLayout()?.apply {
            release()
        }
    }

    open fun onRefresh() {

    }

    open fun onLoadMore() {

    }

    /**
     * 刷新数据
     */
    override fun updateData(datas: List<T>?, isAppend: Boolean) {
        // 刷新控件状态
        val size = datas?.size ?: 0
        // A full page means more may follow: with pageSize 20, 20 items enable load-more and 7
        // items disable it, and null counts as 0.
        getRefreshLayout()?.setLoadMoreEnabled(size >= pageSize)
        // The data goes to the adapter that setupRecyclerView attached to the list.
        super.updateData(datas, isAppend)
        getRefreshLayout()?.refreshComplete()
    }

    fun refreshError(stopRefresh: Boolean = false) {
        // This only stops the refresh indicator; the load-more state and the adapter data stay as
        // they were.
        getRefreshLayout()?.refreshComplete()
    }

    fun stopRefreshing(isStop: Boolean) = refreshError(isStop)

}
