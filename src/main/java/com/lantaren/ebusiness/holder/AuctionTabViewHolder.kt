/*
 * Binds a summary row showing the service cost followed by the coin name, and the time line
 * followed by "S". For example, servicemoney 5 and timeLine 30 give "5 <coinName>" and "30S", and
 * a null field prints as "null" in these string templates. Other bean types are ignored, and the
 * constructor makes the item full width and wrap its height.
 */
package com.lantaren.ebusiness.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.AuctionTabBean

internal class AuctionTabViewHolder(itemView: View) : RecyclerBaseViewHolder<BaseBean>(itemView) {

    override fun bind(data: BaseBean) {
        if (data !is AuctionTabBean) {
            return
        }
        (itemView.findViewById<TextView>(R.id.cost_price)!!).text = "${data.servicemoney} ${data.coinName}"
        (itemView.findViewById<TextView>(R.id.time_line)!!).text = "${data.timeLine}S"
    }

    init {
        val lp = itemView.layoutParams ?: RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.layoutParams = lp
    }
}
