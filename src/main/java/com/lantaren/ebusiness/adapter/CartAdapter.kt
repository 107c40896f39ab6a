/*
 * Lists cart entries by inflating item_cart_layout for each row and binding it through
 * CartItemHolder, and because viewType is ignored, every row uses the same holder.
 */
package com.lantaren.ebusiness.adapter

import android.view.View
import android.view.ViewGroup
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.holder.CartItemHolder
import com.lantaren.ebusiness.bean.CartBean

class CartAdapter : BaseAdapter<CartBean>() {
    override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerBaseViewHolder<CartBean> {
        val view = View.inflate(parent.context, R.layout.item_cart_layout, null)
        return CartItemHolder(view)
    }
}
