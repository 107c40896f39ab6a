/*
 * Base list fragment that builds a RecyclerView from subclass factories once the view exists,
 * attaching a layout manager, an item decoration and an adapter that has an empty-item view.
 * updateData either replaces the adapter's contents with a fresh copy or appends to them. It
 * relies on onViewCreated having run first, because adapter is lateinit.
 */
package com.lantaren.commonlib.fragment

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lantaren.commonlib.R
import com.lantaren.commonlib.adapter.BaseAdapter

/**
 * 列表Fragment基类
 */
abstract class BaseListFragment<T> : BaseFragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: BaseAdapter<T>


    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        recyclerView = createRecyclerView()
        recyclerView.layoutManager = getLayoutManager()
        // Item animations are turned off, and the list is told that adapter changes never alter
        // its own size.
        recyclerView.itemAnimator = null
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)

        recyclerView.addItemDecoration(createItemDecoration())
        adapter = createAdapter()
        val emptyView = View.inflate(activity, R.layout.layout_empty_item, null)
        adapter.setEmptyView(emptyView)
        recyclerView.adapter = adapter
    }


    /**
     * 创建Item的间距
     */
    open fun createItemDecoration(): RecyclerView.ItemDecoration {
        return ItemSpacing()
    }

    /**
     * 刷新数据
     */
    open fun updateData(datas: List<T>?, isAppend: Boolean) {
        // A replace copies into a new list, so the caller's list is never the one handed to the
        // adapter; null or empty input gives an empty list.
        if (!isAppend) {
            val update = mutableListOf<T>()
            if (datas != null && !datas.isEmpty()) {
                update.addAll(datas)
            }
            adapter.setDatas(update)
        } else {
            adapter.addAll(datas)
        }
    }


    /**
     * 布局管理器，默认是LinearLayoutManager
     */
    open fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(activity)
    }

    class ItemSpacing : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Every item gets 10 pixels of space below it and no other offset.
            outRect.bottom = 10
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 需要给具体的列表设置adapter
     */
    abstract fun createAdapter(): BaseAdapter<T>

    abstract fun createRecyclerView(): RecyclerView

}
