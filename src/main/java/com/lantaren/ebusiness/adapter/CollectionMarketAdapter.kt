/*
 * Lists market collection goods in a single row style, where every viewType yields a
 * GoodsListHolder over layout_market_collection_item, with no attach or detach handling beyond the
 * base adapter's.
 */
package com.lantaren.ebusiness.adapter

import android.view.View
import android.view.ViewGroup
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.holder.GoodsListHolder
import com.lantaren.ebusiness.bean.ListGoodInfo

class CollectionMarketAdapter : BaseAdapter<ListGoodInfo>() {

    override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerBaseViewHolder<out ListGoodInfo> {
        val view = View.inflate(parent.context, R.layout.layout_market_collection_item, null)
        return GoodsListHolder(view)
    }
}
