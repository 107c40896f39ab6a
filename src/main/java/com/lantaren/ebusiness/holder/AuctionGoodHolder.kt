/*
 * Binds one auction item row (a resized logo, a countdown fed from currentTime, and the seller
 * nickname) and keeps the bound item in goods. The holder is also an AuctionGoodsListener
 * registered with AppServices under the item's id. subscribe and unsubscribe read goods, so they
 * only take effect after bind has run. onGoodsLoaded copies fresh values into the stored item and
 * redraws the countdown through itemView.post.
 */
package com.lantaren.ebusiness.holder

import android.view.View
import android.widget.TextView
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.commonlib.widget.TextTimeView
import com.lantaren.ebusiness.AppServices
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.AuctionGoodListInfo
import com.lantaren.ebusiness.utils.AuctionGoodsListener
import com.facebook.drawee.view.SimpleDraweeView
import com.common.image.util.helper.ImageHelper

class AuctionGoodHolder(itemView: View, isNeedClick: Boolean) : RecyclerBaseViewHolder<AuctionGoodListInfo>(itemView, isNeedClick), AuctionGoodsListener {

    var goods: AuctionGoodListInfo? = null
        private set
    private val iconSize: Int
    private val timeView: TextTimeView

    init {
        val context = itemView.context
        iconSize = DisplayUtils.dp2px(context, 100f)
        timeView = itemView.findViewById(R.id.time_down_view)!!
    }

    override fun bind(data: AuctionGoodListInfo) {
        // Skips all view work when an equal item (by ==) is bound again, so a repeated bind does
        // not reload the image or reset the countdown.
        if (this.goods == data) {
            return
        }

        //图片
        val itemImgUrl = data.logo
        // Requests a 100 by 100 version of the logo rather than the full-size image.
        val imgUrl = ImageHelper.resizeUrl(itemImgUrl, 100, 100)
        itemView.findViewById<SimpleDraweeView>(R.id.product_img)!!.setImageURI(imgUrl)
        itemView.setTag(R.id.item_data, data)
        bindCountdown(data)
        // goods is assigned last, so a subscribe call made before the first bind finds no id and
        // does nothing.
        this.goods = data
    }

    private fun bindCountdown(info: AuctionGoodListInfo) {
        timeView.setTimeLong(info.currentTime)
        itemView.findViewById<TextView>(R.id.product_user)!!.text = info.nickname
    }

    override fun onGoodsLoaded(info: AuctionGoodListInfo) {
        // Updates that arrive before any item is bound are dropped.
        if (goods == null) {
            return
        }
        goods?.currentTime = info.currentTime
        goods?.nickname = info.nickname
        // price is stored on the item but bindCountdown does not display it; only the time and
        // nickname are redrawn.
        goods?.price = info.price
        // View.post queues the redraw on the view's UI thread, so the TextViews are touched from
        // there whatever thread delivered the update.
        itemView.post { bindCountdown(goods!!) }
    }

    fun subscribe() {
        val goodId = goods?.id
        // A missing or empty id skips registration; unsubscribe uses the same guard, so the two
        // calls stay paired for the same item.
        if (goodId == null || goodId.isEmpty()) {
            return
        }
        AppServices.getInstance().addGoodObserver(goodId, this)
    }

    fun unsubscribe() {
        val goodId = goods?.id
        if (goodId == null || goodId.isEmpty()) {
            return
        }
        AppServices.getInstance().removeGoodObserver(goodId, this)
    }
}
