/*
 * Shows one auction item in a list: a square image box sized to half the usable screen width, a
 * resized logo, the name, a nickname and a time. The delete button carries a click-type tag and
 * the bound item as tags, and the holder is its click listener. As an AuctionGoodsListener, the
 * holder can receive late data: onGoodsLoaded copies nickname and time into the item held since
 * the last bind and posts a redraw to the view's queue. bind must run first so that those copies
 * land on the shown item.
 */
package com.lantaren.ebusiness.holder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.commonlib.widget.TextTimeView
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.AuctionGoodListInfo
import com.lantaren.ebusiness.utils.AuctionGoodsListener
import com.facebook.drawee.view.SimpleDraweeView
import com.common.image.util.helper.ImageHelper

/**
 * effect: 拍卖商品列表item
 */
class AuctionCollectionViewHolder(itemView: View) : RecyclerBaseViewHolder<AuctionGoodListInfo>(itemView), AuctionGoodsListener {

    /**
     * The item from the last bind; onGoodsLoaded writes late fields into it.
     */
    var auctionInfo: AuctionGoodListInfo? = null
        private set
    private val timeText: TextTimeView
    private val width: Int
    private val imageSize: Int

    init {
        timeText = itemView.findViewById<TextTimeView>(R.id.auction_time_text)!!
        // Two columns sharing the screen less 52dp of margins, e.g. 1080px screen at density 3:
        // (1080 - 156) / 2 = 462px.
        width = (DisplayUtils.getScreenWidth(itemView.context) - DisplayUtils.dp2px(itemView.context, 52f)) / 2
        // The same size in dp (462px / 3 = 154), used as the requested image size.
        imageSize = DisplayUtils.px2dp(itemView.context, width.toFloat())
        val container = itemView.findViewById<FrameLayout>(R.id.product_container)!!
        var params = container.layoutParams
        // A freshly inflated view may have no layout params yet, so fallback params are made
        // before width and height are set.
        if (params == null) {
            params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width)
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = width
        container.layoutParams = params
        val delView = itemView.findViewById<ImageView>(R.id.product_del)!!
        delView.setOnClickListener(this)
        // The click-type tag tells the shared click handler that this click is a delete.
        delView.setTag(R.id.item_click_type, DEL_CLICK_TYPE)

    }

    override fun bind(data: AuctionGoodListInfo) {
        var url: String? = data.logo
        val requestUrl = ImageHelper.resizeUrl(url, imageSize, imageSize)
        val productView: SimpleDraweeView = itemView.findViewById<SimpleDraweeView>(R.id.product_img)!!
        productView.setImageURI(requestUrl)

        val name: TextView = itemView.findViewById<TextView>(R.id.product_main_name)!!
        name.text = data.name



        val delView = itemView.findViewById<ImageView>(R.id.product_del)!!
        // The data tag is reset on every bind because the holder is reused for other items.
        delView.setTag(R.id.item_data, data)

        auctionInfo = data
        updateUserAndTime(data)
    }

    /**
     * Only nickname and time are copied; if nothing was bound yet, the copies are skipped but the
     * posted redraw still shows the new values.
     */
    override fun onGoodsLoaded(info: AuctionGoodListInfo) {
        auctionInfo?.nickname = info.nickname
        auctionInfo?.currentTime = info.currentTime
        itemView.post { updateUserAndTime(info) }
    }


    private fun updateUserAndTime(info: AuctionGoodListInfo) {
        val userView = itemView.findViewById<TextView>(R.id.auction_user)!!
        userView.text = info.nickname
        timeText.setTimeLong(info.currentTime)
    }

    companion object {
        val DEL_CLICK_TYPE = 1

    }

}
