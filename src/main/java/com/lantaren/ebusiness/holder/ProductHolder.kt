/*
 * Shows one product tile with an image, a name and a yen-prefixed price. The image view is made
 * square once, at construction, using itemSize. Each bind then only sets the image URI and the
 * texts.
 */
package com.lantaren.ebusiness.holder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.ListGoodInfo
import com.facebook.drawee.view.SimpleDraweeView

class ProductHolder(itemView: View) : RecyclerBaseViewHolder<ListGoodInfo>(itemView) {
    /**
     * This is half the screen width after removing 40 dp, minus 6 dp, in integer pixels. For
     * example, a 1080 px screen at density 3 gives (1080 - 120) / 2 - 18 = 462.
     */
    private val itemSize = (DisplayUtils.getScreenWidth(itemView.context) - DisplayUtils.dp2px(itemView.context, 40.0f)) / 2 - DisplayUtils.dp2px(itemView.context, 6.0f)

    init {
        with(itemView.findViewById<SimpleDraweeView>(R.id.product_img)!!) {
            val lp = layoutParams ?: LinearLayout.LayoutParams(itemSize, itemSize)
            lp.width = itemSize
            lp.height = itemSize
            layoutParams = lp
        }
    }

    override fun onBindData(data: ListGoodInfo) {
        bindProduct(data)
    }

    fun bindProduct(data: ListGoodInfo) {
        itemView.findViewById<SimpleDraweeView>(R.id.product_img)!!.setImageURI(data.img_url)
        itemView.findViewById<TextView>(R.id.product_name)!!.text = data.goods_name
        itemView.findViewById<TextView>(R.id.product_price)!!.text = "\u00a5" + data.price
    }
}
