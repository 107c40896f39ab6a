/*
 * Shows a section title row that stretches across the full list width and wraps its content
 * height.
 */
package com.lantaren.ebusiness.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.TitleBean

class TitleHolder(itemView: View) : RecyclerBaseViewHolder<BaseBean>(itemView) {

    init {
        val lp = itemView.layoutParams ?: RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.layoutParams = lp
    }

    override fun onBindData(data: BaseBean) {
        bindTitle(data)
    }

    fun bindTitle(data: BaseBean) {
        // Only a TitleBean carries a title. Any other BaseBean leaves the text view as it was,
        // which on a recycled row may be an earlier title.
        if (data is TitleBean) {
            // bind real data
            itemView.findViewById<TextView>(R.id.title)!!.text = data.title
        }
    }

}
