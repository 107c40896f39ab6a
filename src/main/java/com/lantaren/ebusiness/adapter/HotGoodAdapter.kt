/*
 * Builds every row as a ProductGridViewHolder over the market-child layout, passing the
 * constructor's rows value (2.0f by default); viewType is ignored.
 */
package com.lantaren.ebusiness.adapter

import android.view.View
import android.view.ViewGroup

import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.holder.ProductGridViewHolder

class HotGoodAdapter(private var rows: Float = 2.0f) : BaseAdapter<BaseBean>() {
    override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerBaseViewHolder<BaseBean> {
        val view = View.inflate(parent.context, R.layout.layout_market_child_item, null)
        return ProductGridViewHolder(view, rows)
    }
}
