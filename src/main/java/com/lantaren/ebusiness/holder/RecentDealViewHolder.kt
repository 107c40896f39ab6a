/*
 * Shows one finished deal: its end time, the user's nickname and avatar, the total count, the
 * market price, and a lock count whose number is enlarged and colored. The text size and color are
 * read once per holder, and every bind rebuilds all the texts from the bean.
 */
package com.lantaren.ebusiness.holder

import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.RecentDealAllInfo
import com.facebook.drawee.view.SimpleDraweeView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RecentDealViewHolder(itemView: View) : RecyclerBaseViewHolder<RecentDealAllInfo>(itemView) {

    /**
     * The value is in pixels, because AbsoluteSizeSpan with an int size takes pixels.
     */
    private val dealTitleSize = DisplayUtils.sp2px(itemView.context, 18f)
    private val dealHighlightColor = itemView.resources.getColor(R.color.font_red)


    init {
        // Makes the row full width and as tall as its content, creating RecyclerView params only
        // when none are attached.
        val params = itemView.layoutParams ?: RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.layoutParams = params
    }

    override fun bind(data: RecentDealAllInfo) {
        bindData(data)
    }

    fun bindData(data: RecentDealAllInfo) {
        // The format is created on each bind. Its locale is fixed, and it uses the device's
        // default time zone.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        val dealTime = itemView.findViewById<TextView>(R.id.deal_time)!!
        // endtime holds seconds and Date needs milliseconds, hence * 1000.
        dealTime.text = simpleDateFormat.format(Date(data.endtime * 1000))

        val dealName = itemView.findViewById<TextView>(R.id.deal_name)!!
        dealName.text = data.nickname

        val dealAllCount = itemView.findViewById<TextView>(R.id.deal_all_count)!!
        dealAllCount.text = data.totalAuctimes.toString()

        val dealMarketPrice = itemView.findViewById<TextView>(R.id.deal_market_price)!!
        dealMarketPrice.text = "¥${data.oldprice}"

        val dealUserAvatar = itemView.findViewById<SimpleDraweeView>(R.id.deal_user_avatar)!!
        dealUserAvatar.setImageURI(data.logo)

        val dealFinal = data.finalauctimes
        val dealCountString = "锁定次数：$dealFinal"
        val dealSpanString = SpannableStringBuilder(dealCountString)

        // The spans cover only the trailing number. For finalauctimes = 12, the 5-character prefix
        // plus "12" gives a length of 7, so the spans run from 5 to 7. EXCLUSIVE_INCLUSIVE also
        // styles any text appended at the end.
        val finalAuctimesTextLength = dealFinal.toString().length
        val end = dealSpanString.length
        dealSpanString.setSpan(AbsoluteSizeSpan(dealTitleSize), end - finalAuctimesTextLength, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        dealSpanString.setSpan(ForegroundColorSpan(dealHighlightColor), end - finalAuctimesTextLength, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        val dealCountText = itemView.findViewById<TextView>(R.id.deal_count)!!
        dealCountText.text = dealSpanString

    }
}
