/*
 * Shows one auction that has not ended: image, name and a countdown to its start. bindInfo sets
 * the countdown from the time left and keeps the bean, so onStart can recompute the time before
 * starting the TextTimeView. onStop stops it.
 */
package com.lantaren.ebusiness.holder

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.commonlib.widget.TextTimeView
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.AuctionListInfo
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 文件说明：未开始拍卖列表的ViewHolderItem
 */
class AuctionUnendItemViewHolder:RecyclerBaseViewHolder<AuctionListInfo> {
    private var listInfo:AuctionListInfo? = null
    private val width:Int
    private val timeView:TextTimeView
    constructor(view:View,isNeedClick:Boolean):super(view,isNeedClick){
        // Content width is half of the screen width left after subtracting dp2px(236f), applied to
        // auction_content_container with wrap height.
        width = (DisplayUtils.getScreenWidth(view.context) - DisplayUtils.dp2px(view.context,236f))/2
        timeView = view.findViewById(R.id.auction_unend_time)!!
        var layoutParams = view.findViewById<LinearLayout>(R.id.auction_content_container)!!.layoutParams
        if(layoutParams == null)
            layoutParams = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.width = width
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        view.findViewById<LinearLayout>(R.id.auction_content_container)!!.layoutParams = layoutParams

        timeView.typeUnit = 1
        timeView.tipTxt = "已开始"
    }

    override fun onBindData(data: AuctionListInfo) {
        bindInfo(data)
    }

    fun bindInfo(data:AuctionListInfo){
        itemView.findViewById<SimpleDraweeView>(R.id.product_img)!!.setImageURI(data.logo)

        val auctionNameTxt = itemView.findViewById<TextView>(R.id.auction_product_name)!!
        auctionNameTxt.text = data.goodname

        listInfo = data

        //设置时间
        val time = data.start_time*1000 - System.currentTimeMillis()
        // start_time is multiplied by 1000 to compare it with currentTimeMillis, giving the
        // milliseconds left: a start 90 s ahead gives 90000, and a past start gives a negative
        // value.
        timeView.setTxtCurrentTime(time)
    }

    fun onStart(){
        listInfo?.apply {
            // Recomputed here because time has passed since bindInfo; with no bound bean nothing
            // starts.
            val time = this.start_time*1000 - System.currentTimeMillis()
            timeView.setTxtCurrentTime(time)
            timeView.start()
        }
    }

    fun onStop(){
        timeView.stop()
    }
}
