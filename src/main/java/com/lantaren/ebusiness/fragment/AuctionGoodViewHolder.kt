/*
 * Binds one auction row. bind fills the product image, the name and the crossed-out market price.
 * onGoodsLoaded later refreshes the bidder nickname and time line. Both paths share auctionInfo,
 * which onGoodsLoaded updates in place.
 */
package com.lantaren.ebusiness.fragment

import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.common.image.util.helper.ImageHelper
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.commonlib.widget.TextTimeView
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.AuctionGoodListInfo
import com.lantaren.ebusiness.utils.AuctionGoodsListener
import com.facebook.drawee.view.SimpleDraweeView

class AuctionGoodViewHolder(itemView: View): RecyclerBaseViewHolder<AuctionGoodListInfo>(itemView),AuctionGoodsListener {

    private val imageSize= DisplayUtils.dp2px(itemView.context,76f)

    /**
     * The last item bound or loaded. Only this class assigns it, and bindGood compares against it.
     */
    var auctionInfo:AuctionGoodListInfo?= null
        get() {
            return field
        }
        private set(value){
            field=value
        }

    init {
        // Existing params are reused, but width and height are always reset, so every row fills
        // the list width.
        var params= itemView.layoutParams
        if (params==null){
            // Full width, height fitting the content.
            params= RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT)
        }
        params.width=RecyclerView.LayoutParams.MATCH_PARENT
        params.height=RecyclerView.LayoutParams.WRAP_CONTENT
        itemView.layoutParams=params
    }

    override fun bind(obj: AuctionGoodListInfo) {
        bindGood(obj)
    }

    fun bindGood(data:AuctionGoodListInfo){
        // The != check uses the item's equals, so rebinding the item already shown does no view
        // work.
        if(auctionInfo!=data){
            val safeUrl=ImageHelper.resizeUrl(data.logo,76,76)
            itemView.findViewById<SimpleDraweeView>(R.id.product_img)!!.setImageURI(safeUrl)
            itemView.findViewById<TextView>(R.id.product_name)!!.text=data.name
            itemView.findViewById<TextView>(R.id.product_market_price)!!.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG)
            // Prefixes the old price with a yuan sign, so oldprice 99 shows as ¥99.
            itemView.findViewById<TextView>(R.id.product_market_price)!!.text="¥"+data.oldprice
            bindAuctionUser(data)
            // It is stored only after the views are filled, so a later call with this same item is
            // skipped.
            auctionInfo=data
        }
    }

    private fun bindAuctionUser(info:AuctionGoodListInfo){
        itemView.findViewById<TextView>(R.id.auction_user)!!.text=info.nickname
        itemView.findViewById<TextTimeView>(R.id.auction_time_line)!!.setTimeLong(info.currentTime)
    }

    override fun onGoodsLoaded(info: AuctionGoodListInfo) {
        // The stored object is shared with whoever passed it to bindGood, so copying these three
        // fields changes that caller's item too.
        if(auctionInfo==null){
            auctionInfo=info
        }else{
            auctionInfo!!.currentTime=info.currentTime
            auctionInfo!!.price=info.price
            auctionInfo!!.nickname=info.nickname
        }
        // post runs the redraw on the view's thread. The assertion holds because auctionInfo was
        // assigned just above.
        itemView.post({ bindAuctionUser(auctionInfo!!) })
    }

}
