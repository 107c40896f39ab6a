/*
 * Callback interface that delivers a loaded auction goods list as AuctionGoodListInfo.
 */
package com.lantaren.ebusiness.utils

import com.lantaren.ebusiness.bean.AuctionGoodListInfo

/**
 * 拍品信息回调接口
 */
interface AuctionGoodsListener {
    fun onGoodsLoaded(info: AuctionGoodListInfo)
}
