/*
 * Row holder for a goods list. Each bind looks up the views inside the row and fills the product
 * image, name and price from a ListGoodInfo.
 */
package com.lantaren.ebusiness.fragment

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.ListGoodInfo
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 商品列表-Item容器
 */
class GoodItemViewHolder(itemView: View): RecyclerBaseViewHolder<ListGoodInfo>(itemView) {

    init {
        // Only width is forced to match the parent. Height keeps the existing value, or wraps
        // content when no params exist.
        var params= itemView.layoutParams
        if (params==null){
            params= RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT)
        }
        params.width=RecyclerView.LayoutParams.MATCH_PARENT
        itemView.layoutParams=params
    }

    override fun onBindData(data: ListGoodInfo) {
        bindListGood(data)
    }

    fun bindListGood(data:ListGoodInfo){
        itemView.findViewById<SimpleDraweeView>(R.id.product_img)!!.setImageURI(data.img_url)
        itemView.findViewById<TextView>(R.id.product_name)!!.text=data.goods_name
        // Prefixes the price with a yuan sign, so price 12.5 shows as ¥12.5.
        itemView.findViewById<TextView>(R.id.product_price)!!.text="¥"+data.price
    }



}
