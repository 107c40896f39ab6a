/*
 * Shows ListGoodInfo items, each in a ProductHolder over the same market-child layout the grid
 * adapters inflate; viewType is ignored.
 */
package com.lantaren.ebusiness.adapter

import android.view.View
import android.view.ViewGroup

import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.ListGoodInfo
import com.lantaren.ebusiness.holder.ProductHolder

class ListGoodAdapter : BaseAdapter<ListGoodInfo>() {
    override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerBaseViewHolder<ListGoodInfo> {
        val view = View.inflate(parent.context, R.layout.layout_market_child_item, null)
        return ProductHolder(view)
    }

}
