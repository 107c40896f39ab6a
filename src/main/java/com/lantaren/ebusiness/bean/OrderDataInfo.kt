/*
 * Holds one order record built from JSON. The goodsDetail string is parsed into the goods list. A
 * display name for the status is worked out from status each time source is assigned, so status
 * should already hold its final value when source is set.
 */
package com.lantaren.ebusiness.bean

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField
import com.lantaren.commonlib.bean.BaseBean

/**
 * <Pre>
 *     @desc   : 订单列表信息
 *
 *
 *     good.status   0-全部，网易腾讯下单后 1.正在夺 2.待付款 3.待发货 4.待收货（已发货） 5.待晒单 6.已晒单 7已退款（已关闭） 8已取消
 * </Pre>
 */
data class OrderDataInfo @JvmOverloads constructor(var id: String? = null) : BaseBean() {

    /**
     * 后台订单ID
     */
    var outOrderno: String? = null
    /**
     * 1 慈善池官方、0夺宝官方
     */
    var source: Int = 1
        set(value) {
            field = value
            // Only this setter writes statusName, so assigning status afterwards leaves the name
            // stale. Status 2 depends on source: status=2 with source=2 gives 待付款, with source=1
            // gives 待领取. Unknown codes give null.
            statusName = when (status) {
                0 -> "全部"
                1 -> "正在夺"
                2 -> {
                    if (source == 2)
                        "待付款"
                    else
                        "待领取"
                }
                3 -> "待发货"
                4 -> "待签收"
                5 -> "待晒单"
                6 -> "已晒单"
                7 -> "已退款"
                8 -> "已取消"
                else -> null
            }
        }
    var status = 0//1.正在夺 2.待付款 3.待发货 4.待收货（已发货） 5.待晒单 6.已晒单 7已退款（已关闭） 8已取消（未付款）
    var statusName: String? = null
    var expressid: String? = null
    var expresscompany: String? = null
    var shipper_code: String? = null
    var goods: List<OrderGoodBean>? = null
    var auctioncoin = 0F//以某某价格买
    var addressdata: String? = null
    var addressname: String? = null
    var city: String? = null
    var county: String? = null
    var mobile: String? = null
    var province: String? = null
    var fee = 0F
    var skuIds: String? = null
    var totalFee: Float = 0f//订单总价

    /**
     * fastjson sends the goodsDetail key here. Its value must be a string holding a JSON array of
     * OrderGoodBean objects, and the parsed list replaces goods.
     */
    @JSONField(name = "goodsDetail")
    fun setGoodsDetail(jsonString: String) {
        goods = JSON.parseArray(jsonString, OrderGoodBean::class.java)
    }
}
