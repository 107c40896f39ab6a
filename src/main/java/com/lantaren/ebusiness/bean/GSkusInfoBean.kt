/*
 * Mutable state for choosing a product SKU: display and price fields, stock, the quantity picked
 * and a map from each spec to its chosen SKU.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

class GSkusInfoBean : BaseBean() {

    /*商品选择全选*/
    var isAllSelect:Boolean = false

    /*商品名字*/
    var goodsName:String = ""

    /*商品ID*/
    var goodId:String = ""

    /*商品购买数量*/
    var selectNum:Int = 1

    var pdtId: String? = null

    /**
     * 商品定价
     */
    var pdtMarketPrice: String? = null

    /**
     * 商品售价
     */
    var pdtSalePrice: String? = null

    /**
     * 商品代表图片
     */
    var pdtPicture: String? = null
    var pdtStockAva: Int = 0

    var pdtPoint: String? = null

    /**
     * Keyed by SpecInfo, so it holds one chosen SkuInfo per spec; null until assigned.
     */
    var selectedList: MutableMap<SpecInfo, SkuInfo>? = null
    /**
     * 购买方式
     */
    var buyType:Int = 0

}
