/*
 * Adapts a list of strings for product detail images: every item, whatever its view type, gets a
 * DetailImageHolder built on the hrt_product_detail_image_item layout.
 */
package com.lantaren.ebusiness.activity

import android.view.View
import android.view.ViewGroup

import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.holder.DetailImageHolder

class ProductImageAdapter : BaseAdapter<String>() {
    override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerBaseViewHolder<String> {
        val view = View.inflate(parent.context, R.layout.hrt_product_detail_image_item, null)
        return DetailImageHolder(view)
    }
}
