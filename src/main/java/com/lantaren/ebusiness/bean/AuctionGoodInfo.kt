/*
 * Holds one auction item's detail from the server plus page-side state, and derives extra fields
 * inside property setters. Setting countDown also sets currentTime in milliseconds. Setting
 * currentPeriod recomputes status from nowperiods and startCountDown, so those two must be set
 * first. Setting thumbs adds a prefix to relative image paths. The hand-written equals, hashCode
 * and toString use only the constructor fields, so countDown, countdown, currentPeriod,
 * currentTime, thumbs, goodsId, enable and status never affect equality.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.constants.Constants

/**
 * 竞拍商品详情信息
 */
data class AuctionGoodInfo(
    var name: String? = null,
    var nowperiods: Int = 0,
    var starttime: Long = 0L,
    var startmoney: String? = null,
    var markup: String? = null, // 加价幅度
    var servicemoney: Int = 0, // 出价所需要的米大象 个数
    var returnrate: Int = 0, // 返回率
    var detail: String? = null, // 商品介绍文本详情
    var finalmid: Int = 0, // 最后出价的 会员id
    var usedGivecoin: Int = 0, // 是否使用了出价赠送
    var start_time: Long = 0L, // 商城时间
    var startCountDown: Int = 0,

    var coinName: String? = null, // 币种
    var surtimes: Int = 0, // 出价次数
    var offerCount: Int = 0, // 已出价人数
    var offerRecords: MutableList<AuctionOfferInfo>? = null, // 出价记录
    var oldprice: String? = null // 原价

) : BaseBean() {

    //该值不直接使用，而是用 currentTime 来使用
    var countDown: Int = 0
        set(value) {
            field = value
            // Turns seconds into milliseconds as a Long, so large values don't overflow Int; for
            // example, 90 becomes 90000.
            currentTime = value * 1000L
        }

    /**
     * Separate from countDown: setting this one leaves currentTime unchanged.
     */
    var countdown: Int = 0

    var currentPeriod: Int = 0
        set(value) {
            field = value
            // Example: currentPeriod 5 with nowperiods 6 gives 2; currentPeriod 0 or 6 with
            // startCountDown 30 gives 0; otherwise 1. The values are read only at assignment, so
            // later changes to nowperiods or startCountDown don't update status.
            status = if (currentPeriod != 0 && currentPeriod != nowperiods) {//不是最新的一期 表明已结束
                2
            } else if (startCountDown > 0) {//还未开始
                0
            } else {//最新的一期 表明进行中
                1
            }
        }

    /**
     * Set through the countDown setter, in milliseconds.
     */
    var currentTime: Long = 0L // 用于剩余时间 commonbook 更新

    var thumbs: MutableList<String>? = null // 轮播图 第一个是列表封面图
        set(value) {
            // Null or empty input is stored as given.
            if (value.isNullOrEmpty()) field = value
            else {
                // 相对路径补全图片前缀
                val thumbs = mutableListOf<String>()
                // Builds a new list in the same order instead of changing the caller's list.
                // Entries starting with http (https too) or file are kept as they are; "a.jpg"
                // becomes Constants.URL_IMAGE_PRE + "a.jpg".
                value.forEach { thumb ->
                    if (!thumb.startsWith("http") && !thumb.startsWith("file")) {
                        thumbs.add(Constants.URL_IMAGE_PRE + thumb)
                    } else {
                        thumbs.add(thumb)
                    }
                }
                field = thumbs
            }
        }

    var goodsId: String = ""

    // 以下是页面上额外添加的字段 不能通过 接口获取到
    /**
     * 0 被禁用
     * 1 可以使用
     */
    var enable: Int = 1
    /**
     * 0 还未开始
     * 1 进行中
     * 2 已结束
     */
    var status: Int = 1

    /**
     * Two items that differ only in status, enable, thumbs or currentTime count as equal.
     * offerRecords is compared by list equality, element by element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuctionGoodInfo) return false

        if (name != other.name) return false
        if (nowperiods != other.nowperiods) return false
        if (starttime != other.starttime) return false
        if (startmoney != other.startmoney) return false
        if (markup != other.markup) return false
        if (servicemoney != other.servicemoney) return false
        if (returnrate != other.returnrate) return false
        if (detail != other.detail) return false
        if (finalmid != other.finalmid) return false
        if (usedGivecoin != other.usedGivecoin) return false
        if (start_time != other.start_time) return false
        if (startCountDown != other.startCountDown) return false
        if (coinName != other.coinName) return false
        if (surtimes != other.surtimes) return false
        if (offerCount != other.offerCount) return false
        if (offerRecords != other.offerRecords) return false
        if (oldprice != other.oldprice) return false

        return true
    }

    /**
     * Combines the same fields as equals with factor 31, so objects that are equal hash the same;
     * nullable fields add 0 when null.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + nowperiods
        result = 31 * result + starttime.hashCode()
        result = 31 * result + (startmoney?.hashCode() ?: 0)
        result = 31 * result + (markup?.hashCode() ?: 0)
        result = 31 * result + servicemoney
        result = 31 * result + returnrate
        result = 31 * result + (detail?.hashCode() ?: 0)
        result = 31 * result + finalmid
        result = 31 * result + usedGivecoin
        result = 31 * result + start_time.hashCode()
        result = 31 * result + startCountDown
        result = 31 * result + (coinName?.hashCode() ?: 0)
        result = 31 * result + surtimes
        result = 31 * result + offerCount
        result = 31 * result + (offerRecords?.hashCode() ?: 0)
        result = 31 * result + (oldprice?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AuctionGoodInfo(name=$name, nowperiods=$nowperiods, starttime=$starttime, startmoney=$startmoney, markup=$markup, servicemoney=$servicemoney, returnrate=$returnrate, detail=$detail, finalmid=$finalmid, usedGivecoin=$usedGivecoin, start_time=$start_time, startCountDown=$startCountDown, coinName=$coinName, surtimes=$surtimes, offerCount=$offerCount, offerRecords=$offerRecords, oldprice=$oldprice)"
    }
}
