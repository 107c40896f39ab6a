/*
 * Shows one product in a grid cell: its image, name and price. The constructor fixes the image as
 * a square whose side comes from the screen width minus 8 dp per gap (rows + 2 gaps), shared among
 * `rows` columns. Binding only fills the views when the bean is a ListGoodInfo.
 */
package com.lantaren.ebusiness.holder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.ListGoodInfo
import com.facebook.drawee.view.SimpleDraweeView

class ProductGridViewHolder(itemView: View, private var rows: Float) : RecyclerBaseViewHolder<BaseBean>(itemView) {

    private val imageSize: Int

    init {
        // With rows = 2, ceil(2 + 2) = 4 gaps, so 32 dp goes to dp2px. If that gives 96 px on a
        // 1080 px screen, imageSize = (1080 - 96) / 2 = 492 px.
        val width = DisplayUtils.getScreenWidth(itemView.context) - DisplayUtils.dp2px(itemView.context,
                8 * Math.ceil(rows.toDouble() + 2).toFloat())
        imageSize = (width / rows).toInt()
        val params = itemView.findViewById<SimpleDraweeView>(R.id.product_img)!!.layoutParams
                ?: LinearLayout.LayoutParams(imageSize, imageSize)
        params.width = imageSize
        params.height = imageSize
        itemView.findViewById<SimpleDraweeView>(R.id.product_img)!!.layoutParams = params
    }

    override fun onBindData(data: BaseBean) {
        // A BaseBean that is not a ListGoodInfo leaves the views unchanged.
        bindData(data)
    }

    fun bindData(data: BaseBean) {
        when (data) {
            is ListGoodInfo -> {
                itemView.findViewById<SimpleDraweeView>(R.id.product_img)!!.setImageURI(data.img_url)
                itemView.findViewById<TextView>(R.id.product_name)!!.text = data.goods_name
                // The price is shown as it arrives, prefixed with the yuan sign and with no
                // rounding.
                itemView.findViewById<TextView>(R.id.product_price)!!.text = "¥${data.price}"
            }
        }
    }
}
