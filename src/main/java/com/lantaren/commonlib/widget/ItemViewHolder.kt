/*
 * Holds an item view sized to the parent's full width and its content's height, and binds it from
 * a position passed in as a Number.
 */
package com.lantaren.commonlib.widget

import android.support.v7.widget.RecyclerView
import android.view.View

import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder

internal class ItemViewHolder(itemView: View) : RecyclerBaseViewHolder<Any?>(itemView) {

    init {
        // Any existing params object is reused, but its width is forced to match the parent and
        // its height to wrap content.
        val lp = itemView.layoutParams ?: RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        lp.width = RecyclerView.LayoutParams.MATCH_PARENT
        lp.height = RecyclerView.LayoutParams.WRAP_CONTENT
        itemView.layoutParams = lp
    }

    override fun onBindData(data: Any?) {
        // Any Number type is accepted and truncated to Int. A null or non-Number value throws at
        // this cast.
        val position = (data as Number).toInt()
        bindPosition(position)
    }

    fun bindPosition(position: Int) {
        // do nothing
    }
}
