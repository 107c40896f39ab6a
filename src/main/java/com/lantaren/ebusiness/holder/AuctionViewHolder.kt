/*
 * Shows one auction product with its image, name, price and a countdown to the auction's start
 * time. Binding stores the item and fills the views. The caller then drives the countdown through
 * start and stop, and start recomputes the remaining time from the stored item so that a restarted
 * timer follows the current clock.
 */
package com.lantaren.ebusiness.holder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.commonlib.widget.TextTimeView
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.AuctionListInfo
import com.facebook.drawee.view.SimpleDraweeView

class AuctionViewHolder constructor(itemView: View) : RecyclerBaseViewHolder<AuctionListInfo>(itemView) {
    override fun bind(data: AuctionListInfo) {
        bindAuctionInfo(data)
    }

    // Two square product images per row
    private val width = (DisplayUtils.getScreenWidth(itemView.context) - DisplayUtils.dp2px(itemView.context, 72f)) / 2

    private val countdownView = itemView.findViewById<TextTimeView>(R.id.auction_time_text)!!

    /**
     * Last bound item, kept so that start can recompute the remaining time; it is null until the
     * first bind.
     */
    private var auctionInfo: AuctionListInfo? = null

    /**
     * Sizes the image as a square of width px, which is the screen width less 72dp, halved. For a
     * 1080px screen at density 3 that is (1080 - 216) / 2 = 432px. width is declared above init,
     * so it is already set here.
     */
    init {
        val img = itemView.findViewById<SimpleDraweeView>(R.id.product_img)!!
        val layoutParams = img.layoutParams
                ?: LinearLayout.LayoutParams(width, width)
        layoutParams.width = width
        layoutParams.height = width
        img.layoutParams = layoutParams
        countdownView.typeUnit = 1
    }

    fun bindAuctionInfo(data: AuctionListInfo) {
        this@AuctionViewHolder.auctionInfo = data
        val img = itemView.findViewById<SimpleDraweeView>(R.id.product_img)!!
        img.setImageURI(data.logo)
        val name = itemView.findViewById<TextView>(R.id.product_main_name)!!
        name.text = data.goodname
        val price = itemView.findViewById<TextView>(R.id.product_price)!!
        price.text = "¥${data.oldPrice}"
        // start_time is in seconds, so it is scaled to milliseconds before the current time is
        // subtracted. The result is negative once the start has passed.
        val restTime = (data.start_time * 1000 - System.currentTimeMillis())
        countdownView.setTxtCurrentTime(restTime)
    }

    fun start() {
        // Without a bound item the start time is taken as 0.
        val restTime = (auctionInfo?.start_time ?: 0L) * 1000 - System.currentTimeMillis()
        countdownView.setTxtCurrentTime(restTime)
        countdownView.start()
    }

    fun stop() {
        countdownView.stop()
    }

}
