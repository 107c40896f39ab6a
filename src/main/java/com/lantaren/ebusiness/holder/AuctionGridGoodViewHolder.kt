/*
 * Shows one auction good in a grid cell: a square image, name, price, countdown and nickname. The
 * constructor sizes the image as a square from the screen width. bindGoodInfo does a full bind and
 * remembers the bean in good. onGoodsLoaded, from AuctionGoodsListener, refreshes only price, time
 * and nickname by copying them into good and redrawing the details.
 */
package com.lantaren.ebusiness.holder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.common.image.util.helper.ImageHelper
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.commonlib.widget.TextTimeView
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.AuctionGoodListInfo
import com.lantaren.ebusiness.utils.AuctionGoodsListener
import com.facebook.drawee.view.SimpleDraweeView

class AuctionGridGoodViewHolder(view:View): RecyclerBaseViewHolder<BaseBean>(view),AuctionGoodsListener {
    private val width:Int
    private val imageSize:Int
    private var good:AuctionGoodListInfo? = null
    init{
        // Half of the screen width left after subtracting dp2px(106f); for example, a 1080 px
        // screen and a 318 px result give (1080 - 318) / 2 = 381 px per side.
        width = (DisplayUtils.getScreenWidth(view.context) - DisplayUtils.dp2px(view.context,106f))/2
        val frescoImg = view.findViewById<SimpleDraweeView>(R.id.product_img)!!
        var layuotParams = frescoImg.layoutParams
        if(layuotParams == null)
            layuotParams = LinearLayout.LayoutParams(width,width)
        layuotParams.width = width
        layuotParams.height = width
        imageSize = DisplayUtils.px2dp(view.context,width.toFloat())
        frescoImg.layoutParams = layuotParams
    }
    override fun onBindData(data: BaseBean) {
        bindGoodInfo(data)
    }

    public fun getGood():AuctionGoodListInfo? = good

    fun bindGoodInfo(data:BaseBean){
        if(data !is AuctionGoodListInfo)
            return
        // An equal bean is not bound again, so repeated binds of the same good skip the image
        // reload; good is set only after the views are filled.
        if(good == data)
            return
        itemView.apply {
            val imgPth = ImageHelper.resizeUrl(data.logo,imageSize,imageSize)
            findViewById<SimpleDraweeView>(R.id.product_img)!!.setImageURI(imgPth)
            findViewById<TextView>(R.id.product_main_name)!!.text = data.name
            bindDetails(data)
        }
        good = data
    }

    /**
     * With no good yet this does a full bind; otherwise the new values are copied into the held
     * bean and the redraw is posted to the view's queue, where getGood() is read when the redraw
     * runs.
     */
    override fun onGoodsLoaded(info:AuctionGoodListInfo) {
        if(good == null){
            bindGoodInfo(info)
        }else{
            good?.apply {
                this.price = info.price
                this.currentTime = info.currentTime
                this.nickname = info.nickname
            }
            itemView.post {
                bindDetails(getGood()!!)
            }
        }
    }

    private fun bindDetails(info:AuctionGoodListInfo):Unit{
        itemView.apply {
            // A null price shows as ¥0.
            val priceText = "¥${info.price ?: "0" }"
            findViewById<TextView>(R.id.product_price)!!.text = priceText

            val timeTxt = findViewById<TextTimeView>(R.id.auction_time_text)!!
            timeTxt.setTimeLong(info.currentTime)

            val userTxt = findViewById<TextView>(R.id.auction_user)!!
            userTxt.text = info.nickname
        }
    }

}
