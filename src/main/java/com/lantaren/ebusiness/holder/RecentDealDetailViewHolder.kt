/*
 * Shows one recent-deal row: the end time as a date, the user's name and avatar, the total count,
 * and a label ending in the locked count, which is drawn larger and highlighted. Only
 * RecentDealInfo data is shown; any other BaseBean leaves the row as it was. The span size and
 * colour come from fields set once per holder.
 */
package com.lantaren.ebusiness.holder

import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.RecentDealInfo
import com.facebook.drawee.view.SimpleDraweeView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RecentDealDetailViewHolder constructor(itemView: View) : RecyclerBaseViewHolder<BaseBean>(itemView) {

    init {
        // The fallback only applies when the inflated view has no params yet.
        val layoutParams = itemView.layoutParams ?: RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT
        layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT
        itemView.layoutParams = layoutParams
    }

    override fun bind(data: BaseBean) {
        bindRecentDeal(data)
    }

    fun bindRecentDeal(data: BaseBean) {
        if (data is RecentDealInfo) {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            // endtime is in seconds and is scaled to milliseconds for Date; a new formatter is
            // built on each bind.
            itemView.findViewById<TextView>(R.id.deal_time)!!.text = format.format(Date(data.endtime * 1000))
            itemView.findViewById<TextView>(R.id.deal_name)!!.text = data.nickname
            itemView.findViewById<TextView>(R.id.deal_all_count)!!.text = data.totalAuctimes.toString()
            itemView.findViewById<SimpleDraweeView>(R.id.deal_user_avatar)!!.setImageURI(data.avatar)
            val locked = data.finalauctimes
            val ssb = SpannableStringBuilder("锁定次数：$locked")
            // The count is the tail of the label, so its range is the last len characters. For a
            // count of 12, the 5-character prefix plus "12" gives 7 characters and spans over
            // 5..7.
            val len = locked.toString().length
            val start = ssb.length
            // Enlarge and highlight the count at the end of the label
            ssb.setSpan(AbsoluteSizeSpan(textSize), start - len, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            ssb.setSpan(ForegroundColorSpan(highlightColor), start - len, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            itemView.findViewById<TextView>(R.id.deal_count)!!.text = ssb
        }
    }

    /**
     * These fields are initialized after the init block, so init must not use them. Binding runs
     * after construction and sees them set.
     */
    private val textSize: Int = DisplayUtils.sp2px(itemView.context, 18f)
    /**
     * Read once per holder rather than on every bind.
     */
    private val highlightColor = itemView.resources.getColor(R.color.font_red)
}
