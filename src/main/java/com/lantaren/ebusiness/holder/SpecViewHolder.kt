/*
 * Writes a one-line summary of the SKU selection. It lists the chosen values after a prefix, adds
 * the count once everything is selected, and shows a placeholder with no prefix when nothing is
 * chosen and the selection is incomplete.
 */
package com.lantaren.ebusiness.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.GSkusInfoBean
import android.support.v7.widget.RecyclerView

class SpecViewHolder(itemView: View) : RecyclerBaseViewHolder<Any>(itemView) {
    init {
        val params: ViewGroup.LayoutParams = itemView.layoutParams ?: RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        itemView.layoutParams = params
    }

    override fun onBindData(data: Any) {
        if (data is GSkusInfoBean) {
            val sb = StringBuffer()
            var isNoSpecInfo = false
            // Each value is inserted at the front, so the entries appear in reverse order: A then
            // B gives "B A ".
            if (data.selectedList?.isEmpty() == false) {
                data.selectedList!!.entries.forEach({
                    sb.insert(0, it.value.sku_value + " ")
                })
            }else if(!data.isAllSelect){
                isNoSpecInfo = true
                sb.append("选择 规格")
            }
            if (data.isAllSelect) {
                sb.append(" ${data.selectNum} 件")
            }
            // When isAllSelect is true and the list is empty, this still yields the prefix
            // followed by only the count.
            if(!isNoSpecInfo) sb.insert(0,"已选 ")
            itemView.findViewById<TextView>(R.id.standard_txt)!!.text = sb.toString()
            itemView.postInvalidate()
        }
    }


}
