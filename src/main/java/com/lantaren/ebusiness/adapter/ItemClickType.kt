package com.lantaren.ebusiness.adapter

/**
 * Click types the auction detail's holders tag their views with (R.id.item_click_type); the
 * detail adapter, AuctionDetailAdapter, hands them to its type-click listener.
 */
object ItemClickType {

    /** The three tabs of the detail's tab bar, with the tab index in R.id.item_sub_data. */
    val tabType: Int
        get() = AuctionDetailAdapter.getTypeExtra()
}
