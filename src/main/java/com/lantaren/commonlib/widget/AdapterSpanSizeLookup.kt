/*
 * Tells a GridLayoutManager how many columns each position spans. Positions whose view type isn't
 * the adapter's normal type take all count columns, and normal ones take one.
 */
package com.lantaren.commonlib.widget

import android.support.v7.widget.GridLayoutManager

import com.lantaren.commonlib.adapter.BaseAdapter

/**
 * 用于网格RecyclerView的跨列处理
 */
class AdapterSpanSizeLookup<T>(
    private val adapter: BaseAdapter<T>,
    private val count: Int //列数
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(i: Int): Int {
        return if (adapter.getItemViewType(i) != BaseAdapter.normalType) {
            count
        } else 1
    }
}
