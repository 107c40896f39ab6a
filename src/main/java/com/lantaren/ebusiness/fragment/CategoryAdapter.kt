/*
 * Adapter for category labels, each shown in a plain TextView. It tracks one selected position,
 * which starts at 0.
 */
package com.lantaren.ebusiness.fragment

import android.view.ViewGroup
import android.widget.TextView
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.ebusiness.bean.CategoryBean

class CategoryAdapter: BaseAdapter<CategoryBean>() {

    private var selectedPosition=0

    override fun createItemHolder(parent: ViewGroup, type: Int): RecyclerBaseViewHolder<CategoryBean> {
        return CategoryViewHolder(TextView(parent.context))
    }

    fun selectCategory(position: Int){
        // Clears the flag on the old item, sets it on the new one and refreshes both rows.
        // Selecting the current position does nothing, and position must be inside the list.
        if(selectedPosition!=position){
            if((datas?.get(selectedPosition))!=null) {
                datas!![selectedPosition]!!.isSelected=false
            }
            refreshItem(selectedPosition)
            if((datas?.get(position))!=null) {
                datas!![position]!!.isSelected=true
            }
            refreshItem(position)
            selectedPosition=position
        }
    }


}
