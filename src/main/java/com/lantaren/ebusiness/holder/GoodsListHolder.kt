/*
 * Shows one product tile with a delete button, sized for two columns. The constructor sets the
 * image container's height to one column width and routes clicks on the delete icon to the holder
 * with TYPE_DEL. bind fills in the image, name and price, and tags the delete icon with the
 * current item so the click can identify it.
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
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.ListGoodInfo
import com.facebook.drawee.view.SimpleDraweeView

class GoodsListHolder(itemView: View) : RecyclerBaseViewHolder<ListGoodInfo>(itemView) {

    private val itemWidth: Int

    init {
        // Column width after 52dp of margins; e.g. 1080px at 3x gives (1080 - 156) / 2 = 462px,
        // used as the container height.
        itemWidth = (DisplayUtils.getScreenWidth(itemView.context) - DisplayUtils.dp2px(itemView.context, 52f)) / 2
        val rootParams = itemView.findViewById<FrameLayout>(R.id.product_img_container)!!.layoutParams
                ?: LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth)
        // Width fills the tile, and height equals the computed column width.
        rootParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        rootParams.height = itemWidth
        itemView.findViewById<FrameLayout>(R.id.product_img_container)!!.layoutParams = rootParams

        itemView.findViewById<ImageView>(R.id.product_del)!!.setOnClickListener(this)
        itemView.findViewById<ImageView>(R.id.product_del)!!.setTag(R.id.item_click_type, TYPE_DEL)
    }

    override fun bind(data: ListGoodInfo) {
        itemView.findViewById<SimpleDraweeView>(R.id.product_img)!!.setImageURI(data.img_url)
        itemView.findViewById<TextView>(R.id.product_name)!!.text = data.goods_name
        // Price is appended using its own string form, with no rounding or fixed decimals.
        itemView.findViewById<TextView>(R.id.product_price)!!.text = "¥" + data.price
        // The delete icon is retagged on every bind, so a recycled tile deletes the item it
        // currently shows.
        itemView.findViewById<ImageView>(R.id.product_del)!!.setTag(R.id.item_data, data)
    }

    companion object {
        /**
         * Click-type code stored on the delete icon's item_click_type tag.
         */
        val TYPE_DEL = 1
    }
}
