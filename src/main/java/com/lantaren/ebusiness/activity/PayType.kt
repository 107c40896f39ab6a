/*
 * Pairs each payment channel with the string value held by its constant.
 */
package com.lantaren.ebusiness.activity

enum class PayType(var value: String) {

    ALIPAY("alipay"),

    WXPAY("wechat")

}
