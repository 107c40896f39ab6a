/*
 * Fills a list slot with an item that binds no data and whose height is the screen height minus
 * 132dp; for example, a 1920px screen at density 3 gives 1920 - 396 = 1524px.
 */
package com.lantaren.ebusiness.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.utils.DisplayUtils

internal class AuctionPlaceholderViewHolder(itemView: View) : RecyclerBaseViewHolder<BaseBean>(itemView) {

    init {
        val height = DisplayUtils.getScreenHeight(itemView.context) - DisplayUtils.dp2px(itemView.context, 132f)
        val lp = itemView.layoutParams ?: RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = height
        itemView.layoutParams = lp
    }
}
