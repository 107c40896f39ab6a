/*
 * Holds one scrolling-text entry: goods name, nickname, goods id and a perid number, with
 * data-class equality over all four.
 */
package com.lantaren.ebusiness.bean

import com.lantaren.commonlib.bean.BaseBean

data class WheelTextInfo(

        /**
         * 商品名
         */
        var goodsName: String? = null,

        /**
         * 昵称
         */
        var nickName: String? = null,

        /**
         * 商品编号
         */
        var goodsid: String? = null,
        var perid: Int = 0

) : BaseBean()
