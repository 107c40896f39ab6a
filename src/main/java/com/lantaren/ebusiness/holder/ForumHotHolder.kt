/*
 * Renders a horizontal row of auction goods, one inflated child view per AuctionGoodListInfo.
 * bindGoods first tears down the previous children and their AuctionGoodHolder instances, then
 * builds new ones. Each child stores its data and index as view tags, so one shared click listener
 * can report the tapped good and its position through clickTypeListener. pauseAll and releaseAll
 * walk the weakly held holders created by the latest bind.
 */
package com.lantaren.ebusiness.holder

import android.os.Build
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.adapter.ForumAuctionAdapter
import com.lantaren.ebusiness.bean.AuctionGoodListInfo
import com.lantaren.ebusiness.bean.ForumHotListInfo
import java.lang.ref.WeakReference

class ForumHotHolder(itemView: View) :RecyclerBaseViewHolder<BaseBean>(itemView) {

    private val startMargin: Int
    init {
        // This is 12dp in pixels, applied only to the first child so the row starts inset from the
        // edge.
        startMargin = DisplayUtils.dp2px(itemView.context, 12f)
        // On API 21 and above, nested scrolling is turned off on the horizontal scroller.
        if (Build.VERSION.SDK_INT > 20) {
            val scrollView = itemView.findViewById<HorizontalScrollView>(R.id.recycler_view)!!
            scrollView.isNestedScrollingEnabled = false
        }
    }

    /**
     * Holds the holders created by the last bindGoods. Because these are weak references, get()
     * can return null, so every use is null-checked.
     */
    private val holders = ArrayList<WeakReference<AuctionGoodHolder>>()

    override fun bind(item: BaseBean) {
        bindData(item)
    }

    fun bindData(data: BaseBean) {
        if (data is ForumHotListInfo) {
            val datas = data.datas
            bindGoods(datas)
        }
    }

    /**
     * Reads the tags set in bindGoods. A view without an Int position tag reports position 0.
     */
    private val itemClickListener = View.OnClickListener { v ->
        var listInfo: AuctionGoodListInfo? = null
        val orgData = v.getTag(R.id.item_data)
        if (orgData is AuctionGoodListInfo) {
            listInfo = orgData
        }
        var position = 0
        val orgIndex = v.getTag(R.id.item_position)
        if (orgIndex is Int) {
            position = orgIndex
        }
        clickTypeListener?.invoke(v, listInfo as BaseBean, position, ForumAuctionAdapter.getTypeExtra())
    }

    private fun bindGoods(datas: List<AuctionGoodListInfo>?) {
        val viewGroup = itemView.findViewById<LinearLayout>(R.id.product_container)!!
        // Old children and their holders are removed and unsubscribed first, so a rebind never
        // leaves goods from the previous item behind.
        viewGroup.removeAllViews()
        for (holder in holders) {
            val goodHolder = holder.get()
            goodHolder?.unsubscribe()
        }
        holders.clear()
        if (datas != null && datas.isNotEmpty()) {
            var index = 0
            for (datum in datas) {
                val view = View.inflate(itemView.context, R.layout.layout_forum_hot_auction_good, null)
                val holder = AuctionGoodHolder(view, false)
                holder.bind(datum)
                holders.add(WeakReference(holder))
                view.setTag(R.id.item_data, datum)
                view.setTag(R.id.item_sub_data, datum)
                // The position is the good's order in datas; for example, the third good gets
                // position 2.
                view.setTag(R.id.item_position, index)
                view.setOnClickListener(itemClickListener)
                // Only the first child gets explicit layout params; the others are added without
                // any.
                if (index == 0) {
                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    layoutParams.marginStart = startMargin
                    view.layoutParams = layoutParams
                }
                viewGroup.addView(view)
                index++
            }
        }
    }

    fun pauseAll() {
        for (holder in holders) {
            holder.get()?.subscribe()
        }
    }

    fun releaseAll() {
        for (holder in holders) {
            holder.get()?.unsubscribe()
        }
    }
}
