/*
 * Open adapter that builds a GoodItemViewHolder for each goods row. Subclasses may extend it.
 */
package com.lantaren.ebusiness.fragment

import android.view.View
import android.view.ViewGroup
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.ListGoodInfo

/**
 * 商品列表-适配器
 */
open class GoodListAdapter: BaseAdapter<ListGoodInfo>(){

    override fun createItemHolder(parent: ViewGroup, type: Int): RecyclerBaseViewHolder<ListGoodInfo> {
        // Inflated with a null parent, so the row has no layout params yet and GoodItemViewHolder
        // supplies them.
        return GoodItemViewHolder(View.inflate(parent.context, R.layout.item_category_detail_item,null))
    }



}
