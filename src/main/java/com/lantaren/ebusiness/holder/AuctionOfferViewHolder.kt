/*
 * Shows one bidder row in an auction offer list, with name, address, avatar and a price or time
 * text. Row 0 is styled as the leading offer with every text selected, and all other rows are
 * unselected. isCurrent is fixed at construction and decides whether row 0 shows a fixed status
 * text instead of the time.
 */
package com.lantaren.ebusiness.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.AuctionOfferInfo
import com.facebook.drawee.view.SimpleDraweeView

class AuctionOfferViewHolder:RecyclerBaseViewHolder<AuctionOfferInfo> {
    private val isCurrent:Boolean
    constructor(view:View,isCurrent:Boolean):super(view){
        this.isCurrent = isCurrent
        // Forces full width and wrap height, and creates RecyclerView params when the view has
        // none.
        val layoutParams = view.layoutParams ?: RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        view.layoutParams = layoutParams
    }

    override fun bindData(data: AuctionOfferInfo,position: Int) {
        bindOffer(data,position)
    }

    fun bindOffer(data:AuctionOfferInfo,position:Int){
        itemView.apply {
            findViewById<TextView>(R.id.offer_name)!!.text = data.nickname
            findViewById<TextView>(R.id.offer_address)!!.text = data.address
            findViewById<SimpleDraweeView>(R.id.offer_avatar)!!.setImageURI(data.avatar)
            // Both branches set the same tag text, selection states and price text, so a recycled
            // row keeps no state from its previous position.
            if(position == 0){
                findViewById<TextView>(R.id.offer_tag_tip)!!.text = "锁定"
                findViewById<TextView>(R.id.offer_name)!!.isSelected = true
                findViewById<TextView>(R.id.offer_address)!!.isSelected = true
                findViewById<TextView>(R.id.offer_price)!!.isSelected = true
                if(isCurrent){
                    findViewById<TextView>(R.id.offer_price)!!.text = "锁定中"
                }else{
                    // intervaltime is divided by 10, floored, then divided by 100: for example,
                    // 12345 becomes 1234.5, then 1234, then 12.34, shown as "12.34 s"; the third
                    // decimal is dropped, not rounded.
                    findViewById<TextView>(R.id.offer_price)!!.text = String.format("%.2f s",Math.floor(data.intervaltime/10.0)/100.0f)
                }
                findViewById<TextView>(R.id.offer_tag_tip)!!.isSelected = true
            }else{
                findViewById<TextView>(R.id.offer_tag_tip)!!.text = "出局"
                findViewById<TextView>(R.id.offer_name)!!.isSelected = false
                findViewById<TextView>(R.id.offer_address)!!.isSelected = false
                findViewById<TextView>(R.id.offer_price)!!.isSelected = false
                findViewById<TextView>(R.id.offer_tag_tip)!!.isSelected = false
                findViewById<TextView>(R.id.offer_price)!!.text = String.format("%.2f s", Math.floor(data.intervaltime/10.0)/100.0f)
            }
        }

    }
}
