/*
 * Binds the header of an auction detail: the product name, market price, a countdown, the current
 * bidder and up to two earlier bidders. bind() picks the layout by status: 1 runs the countdown
 * with a bidding tip, any other nonzero status shows the final tip, and 0 hides the bidder area
 * and either shows the pre-start countdown or an off-shelf notice. The bound bean is kept in
 * goodInfo so start() can later start the countdown for that item, and stop() halts it. The
 * history link carries a click type tag set once and the period tag set per bind.
 */
package com.lantaren.ebusiness.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.widget.TextTimeView
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.adapter.AuctionDetailAdapter
import com.lantaren.ebusiness.bean.AuctionGoodInfo
import com.lantaren.ebusiness.bean.AuctionOfferInfo
import com.facebook.drawee.view.SimpleDraweeView

internal class AuctionGoodInfoViewHolder(itemView: View) : RecyclerBaseViewHolder<BaseBean>(itemView) {

    private val cutdownView: TextTimeView = itemView.findViewById<TextTimeView>(R.id.current_cutdown)!!

    /**
     * Last bean bound; it stays null until the first AuctionGoodInfo arrives, so start() does
     * nothing before then.
     */
    private var goodInfo: AuctionGoodInfo? = null

    /**
     * Inflates with a null parent and appends one history row to the end of the container.
     */
    private fun addOfferRecordView() {
        val view = View.inflate(itemView.context, R.layout.layout_auction_offer_record_item, null)
        (itemView.findViewById<LinearLayout>(R.id.auction_history_container)!!).addView(view)
    }

    // The first record is shown as the current bidder; the following ones fill the history rows.
    private fun renderOfferRecords(list: List<AuctionOfferInfo>) {
        // At most three records are used: one current bidder plus two history rows.
        val count = Math.min(list.size, 3)
        // The history container holds one row fewer than the records shown, since record 0 is the
        // current bidder; e.g. 3 records and 0 rows add 2 rows. Rows beyond that are removed, so
        // rebinding with fewer records shows none of the earlier item's bidders.
        val delta = count - (itemView.findViewById<LinearLayout>(R.id.auction_history_container)!!).childCount - 1
        for (i in 0 until delta) {
            addOfferRecordView()
        }
        for (i in delta until 0) {
            (itemView.findViewById<LinearLayout>(R.id.auction_history_container)!!).removeViewAt(count - 1)
        }
        // Row i shows record i + 1, so the loop stops once i reaches the last index. For example,
        // 2 records give lastIndex 1, and only row 0 is filled, with record 1.
        val lastIndex = list.size - 1
        val offers = itemView.findViewById<LinearLayout>(R.id.auction_history_container)!!
        for (i in 0 until count) {
            if (i >= lastIndex) {
                break
            }
            // Shows the record's interval in seconds with two decimals; for example, 1500 ms
            // becomes "1.50 s".
            val offer = list[i + 1]
            // Stops if the container has fewer rows than expected instead of reading a null child.
            val child = offers.getChildAt(i) ?: break
            (child.findViewById<TextView>(R.id.offer_name)!!).setText(offer.nickname)
            (child.findViewById<SimpleDraweeView>(R.id.offer_avatar)!!).setImageURI(offer.avatar)
            (child.findViewById<TextView>(R.id.offer_address)!!).setText(offer.address)
            (child.findViewById<TextView>(R.id.offer_price)!!).setText(String.format("%.2f s", offer.intervaltime / 1000f))
        }
    }

    init {
        val lp = itemView.layoutParams ?: RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.layoutParams = lp

        // The history link is routed through this holder's click handling; the click type set here
        // lets the adapter tell it apart, and bind() later adds the period as sub data.
        val goView = itemView.findViewById<LinearLayout>(R.id.auction_history_go_tip)!!
        goView.setOnClickListener(this)
        goView.setTag(R.id.item_click_type, AuctionDetailAdapter.getTypeBase())

        // The colours are set once here, while typeUnit is set again in bind() for each status.
        cutdownView.startColor = itemView.resources.getColor(R.color.product_btn_color)
        cutdownView.stopColor = itemView.resources.getColor(R.color.white)
        cutdownView.bgColor = itemView.resources.getColor(R.color.white)
        cutdownView.typeUnit = 0
    }

    override fun bind(data: BaseBean) {
        if (data !is AuctionGoodInfo) {
            return
        }

        goodInfo = data

        (itemView.findViewById<TextView>(R.id.product_name)!!).text = data.name
        (itemView.findViewById<TextView>(R.id.market_price)!!).text = "¥${data.oldprice ?: "0"}"

        val list = data.offerRecords
        if (list == null || list.isEmpty()) {
            // No bids yet (a new period): none of an earlier item's bidder or history rows stay.
            (itemView.findViewById<SimpleDraweeView>(R.id.current_user)!!).setImageURI(null as String?)
            (itemView.findViewById<TextView>(R.id.current_nickname)!!).text = ""
            (itemView.findViewById<TextView>(R.id.current_cutdown_tips)!!).text = ""
            (itemView.findViewById<LinearLayout>(R.id.auction_history_container)!!).removeAllViews()
        }
        // Any nonzero status shows the bidder area, the consumed-coin text and the history link
        // with the current period.
        if (data.status != 0) {
            if (data.status == 1) {
                // 竞拍中, also before the first bid
                cutdownView.typeUnit = 0
                cutdownView.visibility = View.VISIBLE
                // The countdown starts from the item's currentTime.
                cutdownView.setTime(data.currentTime)
            }
            if (list != null && list.isNotEmpty()) {
                // Record 0 is the current bidder; it also fills the tip text for both the bidding
                // and the ended case.
                val current = list[0]
                (itemView.findViewById<SimpleDraweeView>(R.id.current_user)!!).setImageURI(current.avatar)
                (itemView.findViewById<TextView>(R.id.current_nickname)!!).text = current.nickname
                if (data.status == 1) {
                    (itemView.findViewById<TextView>(R.id.current_cutdown_tips)!!).text = itemView.resources.getString(R.string.auction_tips, current.nickname)
                } else {
                    // 竞拍结束
                    cutdownView.visibility = View.GONE
                    (itemView.findViewById<TextView>(R.id.current_cutdown_tips)!!).text = itemView.resources.getString(R.string.auction_final_tips, current.nickname)
                }
                renderOfferRecords(list)
            }
            (itemView.findViewById<TextView>(R.id.consume_price)!!).visibility = View.VISIBLE
            (itemView.findViewById<FrameLayout>(R.id.current_user_container)!!).visibility = View.VISIBLE
            (itemView.findViewById<LinearLayout>(R.id.auction_history_go_tip)!!).visibility = View.VISIBLE
            (itemView.findViewById<LinearLayout>(R.id.auction_history_go_tip)!!).setTag(R.id.item_sub_data, data.nowperiods)
            (itemView.findViewById<TextView>(R.id.auction_num)!!).text = String.format("共锁定%d次", data.offerCount)
            (itemView.findViewById<TextView>(R.id.consume_price)!!).text = "我已消耗 ${data.usedGivecoin}乐豆"
        } else {
            (itemView.findViewById<FrameLayout>(R.id.current_user_container)!!).visibility = View.GONE
            // With status 0, an item whose enable is not 1 shows only the off-shelf text.
            // Otherwise the countdown switches to typeUnit 1 and the coin and history views are
            // hidden.
            if (data.enable != 1) {
                cutdownView.visibility = View.GONE
                (itemView.findViewById<TextView>(R.id.current_cutdown_tips)!!).text = "本商品已下架"
            } else {
                cutdownView.typeUnit = 1
                cutdownView.visibility = View.VISIBLE
                cutdownView.setTime(data.currentTime)
                (itemView.findViewById<TextView>(R.id.current_cutdown_tips)!!).setText(R.string.auction_pre_tips)

                (itemView.findViewById<TextView>(R.id.consume_price)!!).visibility = View.GONE
                (itemView.findViewById<LinearLayout>(R.id.auction_history_go_tip)!!).visibility = View.GONE
            }
        }
    }

    /**
     * Only a bound holder starts the countdown. For status 1 it first passes currentTime through
     * setTxtCurrentTime.
     */
    fun start() {
        goodInfo?.let {
            val current = it.currentTime
            if (it.status == 1) {
                cutdownView.setTxtCurrentTime(current)
            }
            cutdownView.start()
        }
    }

    /**
     * Looks up the same view that cutdownView already holds.
     */
    fun stop() {
        (itemView.findViewById<TextTimeView>(R.id.current_cutdown)!!).stop()
    }
}
