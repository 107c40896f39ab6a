/*
 * Lists all recent deals, reusing the deal user row layout that the detail adapter also uses for
 * its deal history rows, with each row bound by a RecentDealViewHolder and viewType ignored.
 */
package com.lantaren.ebusiness.adapter

import android.view.View
import android.view.ViewGroup
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.holder.RecentDealViewHolder
import com.lantaren.ebusiness.bean.RecentDealAllInfo

class RecentDealAllAdapter : BaseAdapter<RecentDealAllInfo>() {

    override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerBaseViewHolder<out RecentDealAllInfo> {
        return RecentDealViewHolder(View.inflate(parent.context, R.layout.layout_auction_deal_user, null))
    }
}
