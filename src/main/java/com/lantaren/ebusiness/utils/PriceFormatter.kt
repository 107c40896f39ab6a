/*
 * Turns price strings into short display text and wraps it, with optional points, in a
 * SpannableStringBuilder. buildPriceSpannable first normalises the price through formatPrice, then
 * appends the currency sign, a plus and the points according to type.
 */
package com.lantaren.ebusiness.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import com.lantaren.commonlib.utils.DisplayUtils

/**
 * 价格格式化与 SpannableString 构建工具
 */
object PriceFormatter {

    /**
     * 将价格字符串格式化为数值；计算规则：
     * 1. 价格x100，如果除以100的余数为0，向下取整
     * 2. 不为0时，如果除以10的余数为0则保留一位小数
     * 3. 否则保留两位
     */
    fun formatPrice(price: String?): String {
        if (price.isNullOrEmpty()) return "0"
        val cents: Int = try {
            // Rounding to whole cents absorbs double error, so "2.34" still gives 234; unparsable
            // text returns "0", as null or empty input does.
            Math.round(price.toDouble() * 100).toInt()
        } catch (e: Exception) {
            return "0"
        }
        return when {
            cents % 100 == 0 -> (cents / 100).toString()
            // For example, "12.30" gives 1230 cents, remainder 30 by 100 and 0 by 10, so "12.3".
            cents % 10 == 0 -> String.format("%.1f", cents / 100.0f)
            else -> String.format("%.2f", cents / 100.0f)
        }
    }

    /**
     * 构建价格 SpannableStringBuilder
     * @param type 0-现金；1-积分；2-现金+积分
     */
    fun buildPriceSpannable(mContext: Context, _price: String?, points: String?, type: Int): SpannableStringBuilder {
        val price = formatPrice(_price)
        val builder = SpannableStringBuilder("")
        if (TextUtils.isEmpty(price) && TextUtils.isEmpty(points)) return builder

        if (type != 1) {
            builder.append("¥").append(price)
        }
        if (type == 2) {
            builder.append("+")
            // For type 2 with price "5" and points "100" the text is "¥5+100积分". Each span runs
            // from its marker to the current end and, being exclusive, does not grow with later
            // appends, so only "+" and "积分" get 17dp.
            var span = AbsoluteSizeSpan(DisplayUtils.dp2px(mContext, 17f))
            builder.setSpan(span, builder.toString().indexOf("+"), builder.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (type != 0) {
            builder.append(points ?: "0").append("积分")
            val span = AbsoluteSizeSpan(DisplayUtils.dp2px(mContext, 17f))
            builder.setSpan(span, builder.toString().indexOf("积分"), builder.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }
}
