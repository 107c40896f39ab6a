/*
 * Adds pull-to-refresh and load-more to the list activity. After the list setup, setContentView
 * gets a RefreshLayout from the subclass and routes its callbacks to onRefresh and onLoadMore.
 * updateData then tells the layout whether more pages exist and ends the matching refresh or
 * load-more indicator.
 */
package com.lantaren.commonlib.activity

import android.view.View
import android.view.ViewGroup
import com.lantaren.commonlib.widget.RefreshLayout

abstract class BasePtrListActivity<T> : BaseListActivity<T>() {
    private lateinit var refreshView: RefreshLayout

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Expected page length; a page at least this long signals that another page may follow.
     */
    var pageSize: Int = 20

    override fun setContentView(view: View?) {
        super.setContentView(view)
        setupRefreshListeners()
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        setupRefreshListeners()
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        setupRefreshListeners()
    }

    private fun setupRefreshListeners() {
        refreshView = createRefreshView()
        refreshView.setRefreshListener {
            onRefresh()
        }
        refreshView.setOnLoadMoreListener {
            onLoadMore()
        }
    }

    open fun onRefresh() {

    }

    open fun onLoadMore() {

    }

    override fun updateData(list: List<T>?, isRefresh: Boolean) {
        val size = list?.size ?: 0

        // With pageSize 20, a page of 20 items keeps load-more enabled, while 12 items or a null
        // list disables it.
        refreshView.setLoadMoreEnabled(size >= pageSize)
        val datas = ArrayList<T>()
        if (list != null && list.isNotEmpty()) {
            datas.addAll(list)
        }
        super.updateData(datas, isRefresh)

        // isRefresh true (a page appended) ends the load-more indicator; false ends the refresh
        // indicator.
        if (isRefresh) {
            refreshView.finishLoadMore()
        } else {
            refreshView.finishRefresh()
        }
    }

    fun stopRefreshing(isStop: Boolean) {
        refreshView.refreshComplete()
    }

    abstract fun createRefreshView(): RefreshLayout

    override fun onDestroy() {
        super.onDestroy()
        refreshView.release()
    }

    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view: View? = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }
}
