/*
 * Adds a RecyclerView list to BaseActivity. Each setContentView overload first runs the base
 * header padding, then setupRecyclerView, which asks the subclass for the RecyclerView and adapter
 * and wires the layout manager, spacing and empty view. updateData then feeds pages of items into
 * that adapter, so it must only be called after setContentView has set the lateinit fields.
 */
package com.lantaren.commonlib.activity

import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lantaren.commonlib.R
import com.lantaren.commonlib.adapter.BaseAdapter

abstract class BaseListActivity<T> : BaseActivity() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: BaseAdapter<T>
    private var viewCache: HashMap<Int, View?>? = null

    override fun setContentView(view: View?) {
        super.setContentView(view)
        setupRecyclerView()
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        setupRecyclerView()
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        setupRecyclerView()
    }


    /**
     * Runs after every setContentView, so createRecyclerView can look up a view in the new layout;
     * the empty view is set before the adapter is attached.
     */
    private fun setupRecyclerView() {
        recyclerView = createRecyclerView()
        recyclerView.layoutManager = getLayoutManager()
        recyclerView.itemAnimator = null
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.addItemDecoration(createItemDecoration())
        adapter = createAdapter()
        adapter.setEmptyView(getEmptyView())
        recyclerView.adapter = adapter
    }

    open fun getEmptyView(): View? {
        val emptyView = View.inflate(this, R.layout.layout_empty_item, null)
        return emptyView
    }

    abstract fun createRecyclerView(): RecyclerView
    abstract fun createAdapter(): BaseAdapter<T>

    open fun createItemDecoration(): RecyclerView.ItemDecoration {
        return ItemSpacingDecoration()
    }


    /**
     * A null or empty list becomes an empty ArrayList. With isRefresh false it replaces the
     * adapter data, so an empty page clears it; with true it is appended via addAll.
     */
    open fun updateData(list: List<T>?, isRefresh: Boolean) {
        val size = list?.size ?: 0

        val datas = ArrayList<T>()
        if (list != null && list.isNotEmpty()) {
            datas.addAll(list)
        }
        if (!isRefresh) {
            adapter.setDatas(datas)
        } else {
            adapter.addAll(datas)
        }
    }

    /**
     * Adds 10 pixels below every item, not scaled by screen density.
     */
    protected class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.bottom = 10
        }
    }

    open fun getLayoutManager(): RecyclerView.LayoutManager {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.setSmoothScrollbarEnabled(false)
        return layoutManager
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
