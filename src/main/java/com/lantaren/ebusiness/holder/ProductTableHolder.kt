/*
 * Shows a product table row whose rows can be collapsed or expanded. onBindData acts only on a
 * ProductBaseMessageBean: it stores the bean on the toggle layout and then calls bindToggle.
 * bindToggle hides the toggle when there are fewer than four rows and shows it otherwise. It
 * then sets the label, the arrow and the table rows according to bean.close.
 */
package com.lantaren.ebusiness.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.ProductBaseMessageBean
import com.lantaren.ebusiness.widget.GProductTableView

class ProductTableHolder protected constructor(itemView: View)
    : RecyclerBaseViewHolder<Any>(itemView, false) {

    override fun onBindData(data: Any) {
        if (data is ProductBaseMessageBean) {
            val toLinearLayout = itemView.findViewById<LinearLayout>(R.id.product_base_togle_layout)!!
            // Keeps the bean on the toggle layout's tag under item_sub_data, so it can be read
            // back from that view later.
            toLinearLayout.setTag(R.id.item_sub_data,data)
            bindToggle(data)
        }
    }

    private fun bindToggle(bean: ProductBaseMessageBean) {
        val mDatas =  bean.datas
        // A null list counts as zero rows, so null lists and lists of 0 to 3 rows all hide the
        // toggle.
        if ((mDatas?.size ?: 0) < 4) {
            val view = itemView.findViewById<LinearLayout>(R.id.product_base_togle_layout)!!
            view.visibility = View.GONE
        } else {
            itemView.findViewById<LinearLayout>(R.id.product_base_togle_layout)!!.visibility = View.VISIBLE
        }
        // close true means collapsed: for example, 5 rows give subList(0, 3), which shows rows 0
        // to 2. Expanded shows the full list.
        if (bean.close) {
            itemView.findViewById<TextView>(R.id.product_base_txt)!!.text = "展开"
            itemView.findViewById<ImageView>(R.id.product_base_arrow)!!.setImageResource(R.mipmap.icon_down_row)
            // collapsed: show at most the first three rows
            itemView.findViewById<GProductTableView>(R.id.product_base_table)!!.datas = if (mDatas != null && mDatas.count() > 3) mDatas.subList(0, 3) else mDatas
        } else {
            itemView.findViewById<TextView>(R.id.product_base_txt)!!.text = "收起"
            itemView.findViewById<ImageView>(R.id.product_base_arrow)!!.setImageResource(R.mipmap.icon_up_row)
            itemView.findViewById<GProductTableView>(R.id.product_base_table)!!.datas = bean.datas
        }
    }

    companion object {
        private const val viewType = 33

        fun getViewType(): Int {
            return viewType
        }
    }
}
