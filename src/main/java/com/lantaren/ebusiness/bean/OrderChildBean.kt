/*
 * Holds one order record, filled by plain assignment or fastjson binding. Setting source
 * recomputes statusName from the status already stored, so status must be assigned first, and a
 * later status change leaves the label stale. The logo setter turns relative paths into full image
 * URLs, and goodsDetail text is parsed into goods.
 */
package com.lantaren.ebusiness.bean

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.constants.Constants

data class OrderChildBean(var endtime: Long = 0) : BaseBean() {

    var status: Int = 0
    var goodsid: String? = null
    var perid: Int = 0
    var oldprice: String? = null
    var id: String? = null
    var logo: String? = null
        set(value) {
            // A non-empty value without an http or file prefix gets URL_IMAGE_PRE prepended, so
            // "a.png" becomes URL_IMAGE_PRE + "a.png"; null or empty is stored unchanged.
            field = if (!value.isNullOrEmpty() && !(value.startsWith("http")) && !(value.startsWith("file"))) (Constants.URL_IMAGE_PRE + value) else value
        }
    var orderno: String? = null
    var auctioncoin: String? = null
    var fee: String? = null
    var totalFee: String? = null
    var order_time: Long = 0
    var paytime: Long = 0
    var shipper_code: String? = null
    var expressid: String? = null
    var expresscompany: String? = null
    var finalmoney: String? = null
    var nickname: String? = null
    var statusName: String? = null

    var name: String? = null
    var auctimes: Int = 0

    /**
     * The initial value 1 does not pass through this setter, so statusName stays null until source
     * is assigned.
     */
    var source: Int = 1
        set(value) {
            field = value
            // statusName is derived from the current status and the new source
            statusName = when (status) {
                0 -> "全部"
                1 -> "正在夺"
                // Only status 2 depends on source: source 2 picks the first label, and any other
                // source picks the second.
                2 -> if (value == 2) "待付款" else "待领取"
                3 -> "待发货"
                4 -> "待签收"
                5 -> "待晒单"
                6 -> "已晒单"
                7 -> "已退款"
                8 -> "已取消"
                else -> null
            }
        }
    var goods: List<OrderGoodBean>? = null

    /**
     * fastjson routes the goodsDetail key to this setter, whose value is JSON array text parsed
     * into OrderGoodBean items.
     */
    @JSONField(name = "goodsDetail")
    fun setGoodsDetail(jsonString: String) {
        goods = JSON.parseArray(jsonString, OrderGoodBean::class.java)
    }
}
