/*
 * Keeps a three-tab bar row in a RecyclerView with one tab shown as selected. The selection can
 * change in two ways: bound TabBean data supplies an index, or the user clicks one of the tabs.
 * Both paths go through selectTab, which sets the TextViews' selected state and records the index
 * in currentIndex. Clicks are handled here first and then passed on to the base holder's onClick,
 * and each tab carries its click type and index as view tags. The starting state set in init (left
 * tab selected, currentIndex 0) must stay in step with the field's initial value.
 */
package com.lantaren.ebusiness.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.adapter.ItemClickType
import com.lantaren.ebusiness.bean.TabBean

class AuctionTabBarViewHolder constructor(itemView: View) : RecyclerBaseViewHolder<BaseBean>(itemView) {
    override fun bind(data: BaseBean) {
        bindTab(data)
    }

    /**
     * Maps the clicked view's id to a tab index and updates the highlight, and only then hands the
     * click to the base class. A click from any other id skips selectTab but still reaches super.
     */
    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.tab_left) {
            selectTab(0)
        } else if (id == R.id.tab_middle) {
            selectTab(1)
        } else if (id == R.id.tab_right) {
            selectTab(2)
        }
        super.onClick(view)
    }

    /**
     * Index of the tab now shown as selected; it starts at 0 to match the left tab being selected
     * in init.
     */
    private var currentIndex = 0

    private fun selectTab(index: Int) {
        // Repeating the current index does nothing, so rebinding the same TabBean or tapping the
        // active tab again touches no views.
        if (currentIndex == index) return
        when (index) {
            0 -> {
                itemView.findViewById<TextView>(R.id.tab_left)!!.isSelected = true
                itemView.findViewById<TextView>(R.id.tab_middle)!!.isSelected = false
                itemView.findViewById<TextView>(R.id.tab_right)!!.isSelected = false
            }
            1 -> {
                itemView.findViewById<TextView>(R.id.tab_left)!!.isSelected = false
                itemView.findViewById<TextView>(R.id.tab_middle)!!.isSelected = true
                itemView.findViewById<TextView>(R.id.tab_right)!!.isSelected = false
            }
            2 -> {
                itemView.findViewById<TextView>(R.id.tab_left)!!.isSelected = false
                itemView.findViewById<TextView>(R.id.tab_middle)!!.isSelected = false
                itemView.findViewById<TextView>(R.id.tab_right)!!.isSelected = true
            }
            else -> {

            }
        }
        // An index outside 0..2 changes no view but is still stored here, so a later call with the
        // previously highlighted index is not skipped.
        currentIndex = index
    }

    init {
        // Makes the row span the RecyclerView's width, creating params when the inflated view has
        // none yet.
        val layoutParams = itemView.layoutParams ?: RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT
        itemView.layoutParams = layoutParams
        // Only the tabs react to clicks, each tagged with its index
        itemView.setOnClickListener(null)
        val listener = this
        itemView.findViewById<TextView>(R.id.tab_left)!!.setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.tab_left)!!.setTag(R.id.item_click_type, ItemClickType.tabType)
        itemView.findViewById<TextView>(R.id.tab_left)!!.setTag(R.id.item_sub_data, 0)

        itemView.findViewById<TextView>(R.id.tab_right)!!.setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.tab_middle)!!.setTag(R.id.item_click_type, ItemClickType.tabType)
        itemView.findViewById<TextView>(R.id.tab_middle)!!.setTag(R.id.item_sub_data, 1)
        itemView.findViewById<TextView>(R.id.tab_middle)!!.setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.tab_right)!!.setTag(R.id.item_click_type, ItemClickType.tabType)
        itemView.findViewById<TextView>(R.id.tab_right)!!.setTag(R.id.item_sub_data, 2)
        itemView.findViewById<TextView>(R.id.tab_left)!!.isSelected = true
    }

    /**
     * Only TabBean data changes the selection; any other BaseBean leaves the current tab as it is.
     */
    fun bindTab(data: BaseBean) {
        if (data is TabBean) {
            val selectedPosition = data.index
            selectTab(selectedPosition)
        }
    }
}
