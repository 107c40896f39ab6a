/*
 * Forces its row to fill the list width and wrap its height, and otherwise only defers binding to
 * the base class.
 */
package com.lantaren.ebusiness.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.bean.BaseBean

class FullWidthViewHolder(itemView: View) : RecyclerBaseViewHolder<BaseBean>(itemView) {
    override fun bind(data: BaseBean) {
        super.bind(data)
    }

    init {
        // The view may have no layout params before it is attached, so RecyclerView params are
        // created first.
        var params = itemView.layoutParams
        if (params == null) {
            params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.layoutParams = params
    }

}
