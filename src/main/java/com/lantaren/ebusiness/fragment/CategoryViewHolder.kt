/*
 * Styles a bare TextView as a category row once, when the holder is created. Each bind then sets
 * the row's text and its selected state. The color state list reads that selected state.
 */
package com.lantaren.ebusiness.fragment

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.CategoryBean

class CategoryViewHolder(itemView: View): RecyclerBaseViewHolder<CategoryBean>(itemView) {

    init {
        val tv= itemView as TextView
        tv.textSize = 13f
        tv.setBackgroundResource(R.drawable.item_category)
        tv.setTextColor(tv.getResources().getColorStateList(R.color.selector_category_item))
        // Long names wrap to at most two lines and end in an ellipsis.
        tv.maxLines=2
        tv.ellipsize=TextUtils.TruncateAt.END
        // dp2px converts the dp padding to pixels for the screen density.
        val paddingHorizontal= DisplayUtils.dp2px(tv.context, 14f)
        val paddingVertical= DisplayUtils.dp2px(tv.context, 13f)
        tv.setPadding(paddingHorizontal,paddingVertical,paddingHorizontal,paddingVertical)
        tv.gravity=Gravity.CENTER

        // Existing params are kept as they are. Only a view without params gets full width and
        // wrapped height.
        var params= tv.layoutParams
        if (params==null){
            params= RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT)
        }
        tv.layoutParams=params
    }

    override fun onBindData(data: CategoryBean) {
        bindCategory(data)
    }

    fun bindCategory(data:CategoryBean){
        val view= itemView as TextView
        view.text=data.name
        // Setting isSelected changes the view's state, which picks the text color from the state
        // list.
        view.isSelected=data.isSelected

    }



}
