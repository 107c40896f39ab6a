package com.lantaren.ebusiness.fragment

import android.view.View
import android.view.ViewGroup
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.adapter.BaseViewHolder
import com.lantaren.ebusiness.AppServices
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.AuctionGoodListInfo

/**
 * Registers visible holders with the auction manager and unregisters them when they leave the
 * window, keyed by auction id.
 */
class AuctionGoodListAdapter : BaseAdapter<AuctionGoodListInfo>() {

    @Override
    override fun o(s1: BaseViewHolder<AuctionGoodListInfo>) {

        onHolderAttached(s1)
    }

    @Override
    override fun p(s1: BaseViewHolder<AuctionGoodListInfo>) {

        onHolderDetached(s1)
    }

    @Override
    override fun createHolder(parent: ViewGroup, i: Int): BaseViewHolder<AuctionGoodListInfo> {

        // Inflated without a parent, so the layout params on the root of the item layout are not
        // applied.
        val view = View.inflate(parent.context, R.layout.item_auction_category_detail_item, null)
        return AuctionGoodViewHolder(view)
    }

    fun onHolderAttached(holder: BaseViewHolder<AuctionGoodListInfo>): Unit {

        // The base behaviour runs first, then registration happens. Holders with a null or empty
        // auction id are never registered.
        super.o(holder)
        if (holder is AuctionGoodViewHolder) {
            val auctionId = holder.getAuctionInfo()?.id
            if (auctionId != null && auctionId.isNotEmpty())
                AppServices.ServiceHolder.getAuctionManager().register(auctionId, holder)
        }
    }

    fun onHolderDetached(holder: BaseViewHolder<AuctionGoodListInfo>): Unit {

        // Uses the same id check as attach, so unregister only runs for a pair that could have
        // been registered.
        super.p(holder)
        if (holder is AuctionGoodViewHolder) {
            val auctionId = holder.getAuctionInfo()?.id
            if (auctionId != null && auctionId.isNotEmpty())
                AppServices.ServiceHolder.getAuctionManager().unregister(auctionId, holder)
        }
    }
}
