/*
 * Binds the auction rule item, rendering the bean's auctionrule HTML into a text view. A click on
 * the whole item expands or collapses the protect container and keeps the tip's selected state
 * matching it. The expanded state lives only in the views, and bind() does not reset it.
 */
package com.lantaren.ebusiness.holder

import android.os.Build
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.AuctionDetailProtectInfo

internal class AuctionProtectViewHolder(itemView: View) : RecyclerBaseViewHolder<BaseBean>(itemView) {

    /**
     * Clicks from any view other than the item root are ignored.
     */
    override fun onClick(view: View) {
        if (view == itemView) {
            val container = itemView.findViewById<LinearLayout>(R.id.protect_container)!!
            val tip = itemView.findViewById<TextView>(R.id.protect_tip)!!

            // The current visibility decides the toggle: visible becomes GONE and deselects the
            // tip, anything else becomes VISIBLE and selects it.
            if (container.visibility == View.VISIBLE) {
                container.visibility = View.GONE
                tip.isSelected = false
            } else {
                container.visibility = View.VISIBLE
                tip.isSelected = true
            }
        }
    }

    init {
        // Only the width is forced here; the height keeps the inflated value, or WRAP_CONTENT when
        // new params are created.
        val lp = itemView.layoutParams ?: RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        itemView.layoutParams = lp
    }

    override fun bind(data: BaseBean) {
        if (data !is AuctionDetailProtectInfo) {
            return
        }
        val protect = (itemView.findViewById<TextView>(R.id.txt_protect)!!)
        val rule = (itemView.findViewById<TextView>(R.id.txt_rule)!!)
        val newbee = (itemView.findViewById<TextView>(R.id.txt_newbee_guide)!!)
        // From API 24 the overload with a mode flag is used; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            rule.text = Html.fromHtml(data.auctionrule, Html.FROM_HTML_MODE_COMPACT)
        } else {
            rule.text = Html.fromHtml(data.auctionrule)
        }
    }
}
