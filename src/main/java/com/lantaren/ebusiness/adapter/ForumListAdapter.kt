/*
 * Lists forum posts built from AuctionDryInfo beans, with every row inflated from
 * layout_forum_list_item and bound by ForumDryHolder regardless of viewType, and attach and detach
 * left to the base adapter.
 */
package com.lantaren.ebusiness.adapter

import android.view.View
import android.view.ViewGroup
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.holder.ForumDryHolder
import com.lantaren.ebusiness.bean.AuctionDryInfo

class ForumListAdapter : BaseAdapter<AuctionDryInfo>() {

    override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerBaseViewHolder<AuctionDryInfo> {
        val view = View.inflate(parent.context, R.layout.layout_forum_list_item, null)
        return ForumDryHolder(view)
    }
}
