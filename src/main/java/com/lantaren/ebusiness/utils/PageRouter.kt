/*
 * Opens the module's screens from any Context by building an explicit Intent for the target
 * activity and passing arguments as extras under fixed string keys, which must match the keys each
 * activity reads. Most methods start the activity directly. openCart first checks UserManager and
 * sends guests to the login page instead, and openLogistics opens a web page through
 * RouteNavigator, built from EConstant.URL_LOGISTIC. Default parameter values are written as
 * extras like any others, so a receiver cannot tell a default from an explicit value.
 */
package com.lantaren.ebusiness.utils

import android.content.Context
import android.content.Intent
import com.lantaren.commonlib.utils.RouteNavigator
import com.lantaren.commonlib.utils.UserManager
import com.lantaren.ebusiness.activity.AuctionAllRecentActivity
import com.lantaren.ebusiness.activity.AuctionDetailActivity
import com.lantaren.ebusiness.activity.AuctionSoonBeginActivity
import com.lantaren.ebusiness.activity.CartActivity
import com.lantaren.ebusiness.activity.CashierActivity
import com.lantaren.ebusiness.activity.DryingAuctionOrderActivity
import com.lantaren.ebusiness.activity.GOrderCenterActivity
import com.lantaren.ebusiness.activity.GOrderConfirmActivity
import com.lantaren.ebusiness.activity.GProductDetailActivity
import com.lantaren.ebusiness.activity.MyCollectionActivity
import com.lantaren.ebusiness.activity.OrderDetailActivity
import com.lantaren.ebusiness.activity.OrderRechargeActivity
import com.lantaren.ebusiness.activity.OwnOrderDryingActivity
import com.lantaren.ebusiness.constant.EConstant

/**
 * 统一页面跳转路由
 */
object PageRouter {

    fun openProductDetail(context: Context, id: String) {
        context.startActivity(Intent(context, GProductDetailActivity::class.java).apply {
            putExtra("gId", id)
        })
    }

    /**
     * The goods id uses the same "gId" key as openProductDetail, and periodId 0 is passed when the
     * caller gives none.
     */
    fun openAuctionDetail(context: Context, id: String, periodId: Int = 0) {
        context.startActivity(Intent(context, AuctionDetailActivity::class.java).apply {
            putExtra("gId", id)
            putExtra("periodId", periodId)
        })
    }

    /**
     * No range check on index; any Int is passed through to the order center.
     */
    fun openOrderCenter(context: Context, index: Int = 0, source: Int = 1) {
        context.startActivity(Intent(context, GOrderCenterActivity::class.java).apply {
            putExtra("index", index)
            putExtra("source", source)
        })
    }

    /**
     * shareContent is added only when non-null and non-empty, so in that case the cashier finds
     * the key missing rather than holding an empty value.
     */
    fun openCashier(context: Context, oId: String, source: Int = 2, shareContent: String? = null) {
        context.startActivity(Intent(context, CashierActivity::class.java).apply {
            putExtra("oId", oId)
            putExtra("source", source)
            if (!shareContent.isNullOrEmpty()) putExtra("shareContent", shareContent)
        })
    }

    /**
     * Unlike openCashier, no "source" extra is put, and iconUrl is stored even when null.
     */
    fun openCashierWithGoods(context: Context, oId: String, title: String, goodsId: String, iconUrl: String?) {
        context.startActivity(Intent(context, CashierActivity::class.java).apply {
            putExtra("oId", oId)
            putExtra("title", title)
            putExtra("goodsId", goodsId)
            putExtra("iconUrl", iconUrl)
        })
    }

    /**
     * goodsId and skuId are put even when null, so the extras exist with null values.
     */
    fun openDryingAuctionOrder(context: Context, oId: String, source: Int = 2, goodsId: String? = null, skuId: String? = null) {
        context.startActivity(Intent(context, DryingAuctionOrderActivity::class.java).apply {
            putExtra("oId", oId)
            putExtra("source", source)
            putExtra("goodsId", goodsId)
            putExtra("skuId", skuId)
        })
    }

    fun openMyCollection(context: Context) {
        context.startActivity(Intent(context, MyCollectionActivity::class.java))
    }

    /**
     * A single skuId goes under the plural key "skuIds", and the quantity travels as a String in
     * "nums".
     */
    fun openSkuOrderConfirm(context: Context, skuId: String, nums: String) {
        context.startActivity(Intent(context, GOrderConfirmActivity::class.java).apply {
            putExtra("skuIds", skuId)
            putExtra("nums", nums)
        })
    }

    /**
     * Same activity as openSkuOrderConfirm, but it is fed an existing order id and source instead
     * of a sku and count, so the receiver gets one set of extras or the other.
     */
    fun openOrderConfirm(context: Context, oId: String, source: Int) {
        context.startActivity(Intent(context, GOrderConfirmActivity::class.java).apply {
            putExtra("oId", oId)
            putExtra("source", source)
        })
    }

    /**
     * Guests never reach CartActivity: the method returns after handing off to the login page, and
     * nothing here reopens the cart afterwards.
     */
    fun openCart(context: Context) {
        if (!UserManager.isLoggedIn()) {
            UserManager.openLoginPage(context)
            return
        }
        context.startActivity(Intent(context, CartActivity::class.java))
    }

    fun openAuctionAllRecent(context: Context) {
        context.startActivity(Intent(context, AuctionAllRecentActivity::class.java))
    }

    fun openAuctionSoonBegin(context: Context) {
        context.startActivity(Intent(context, AuctionSoonBeginActivity::class.java))
    }

    fun openOrderRecharge(context: Context) {
        context.startActivity(Intent(context, OrderRechargeActivity::class.java))
    }

    fun openOwnOrderDrying(context: Context) {
        context.startActivity(Intent(context, OwnOrderDryingActivity::class.java))
    }

    /**
     * The order id travels under "orderId" here, not the "oId" key that the cashier and confirm
     * screens use.
     */
    fun openOrderDetail(context: Context, oId: String) {
        context.startActivity(Intent(context, OrderDetailActivity::class.java).apply {
            putExtra("orderId", oId)
        })
    }

    fun openLogistics(context: Context, shipperCode: String, expressId: String, expresscompany: String) {
        // Values are joined into the query as given, after the "#". For example, expressId "123"
        // and shipperCode "SF" give
        // ".../web/index.html#/logistics?expressid=123&shipper_code=SF&expresscompany=...".
        val url = EConstant.URL_LOGISTIC + "?expressid=$expressId&shipper_code=$shipperCode&expresscompany=$expresscompany"
        RouteNavigator.openWebPage(url, context)
    }
}
