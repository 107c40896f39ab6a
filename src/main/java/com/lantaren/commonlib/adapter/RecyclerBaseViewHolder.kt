/*
 * View holder base that routes clicks and long clicks to listeners the adapter copies in, using
 * data that BaseAdapter.bindHolder tags onto itemView. Binding passes down through bindData,
 * onBindData and bind, so a subclass can override whichever level needs the position or only the
 * data. Plain clicks on itemView are wired only when needClick is true; long clicks are always
 * wired.
 */
package com.lantaren.commonlib.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import com.lantaren.commonlib.R
import com.lantaren.commonlib.utils.ClickFilter

open class RecyclerBaseViewHolder<T>(itemView: View, private val needClick: Boolean = true) : RecyclerView.ViewHolder(itemView), View.OnClickListener, View.OnLongClickListener {

    var clickListener: ((view: View?, position: Int, data: T) -> Unit)? = null
    var clickTypeListener: ((view: View?, data: T, position: Int, itemClickType: Int) -> Unit)? = null
    var longClickListener: ((view: View?, position: Int, data: T) -> Boolean)? = null

    init {
        if (needClick) {
            itemView.setOnClickListener(this)
        }
        itemView.setOnLongClickListener(this)
    }

    open fun bindData(data: T, position: Int) {
        onBindData(data)
    }

    open fun onBindData(data: T) {
        bind(data)
    }

    open fun bind(data: T) {}

    override fun onClick(v: View) {
        // ClickFilter can drop the click before any listener runs.
        if (!ClickFilter.isClickAllowed(v)) return
        val position = adapterPosition
        if (v == itemView) {
            // A row not yet bound by BaseAdapter carries no data tag and fires nothing.
            val data = (v.getTag(R.id.item_data) ?: return) as T
            clickListener?.invoke(v, position, data)
        } else {
            // A view inside the row without its own data tag stands for the row's data.
            val data = (v.getTag(R.id.item_data) ?: itemView.getTag(R.id.item_data)) as T?
            val itemClickType = v.getTag(R.id.item_click_type) as Int? ?: 0
            // This branch runs only when this holder is set as the listener of a child view;
            // itemClickType is 0 when the child has no item_click_type tag.
            clickTypeListener?.invoke(v, data as T, position, itemClickType)
        }
    }

    override fun onLongClick(v: View?): Boolean {
        v ?: return false
        // Returns false, so the long press is not consumed, when the view has no data tag or no
        // listener is set.
        val data = (v.getTag(R.id.item_data) ?: return false) as T
        return longClickListener?.invoke(v, adapterPosition, data) ?: false
    }

}
