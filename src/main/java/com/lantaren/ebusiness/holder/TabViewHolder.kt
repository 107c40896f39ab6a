/*
 * Draws a two-tab switch row and keeps one tab selected. Clicks on either tab call selectTab with
 * index 0 or 1, and the base class onClick then runs with the click-type and sub-data tags set in
 * init. Binding a TabBean restores its saved index, and selectTab writes later choices back into
 * that bean. Indices above 1 swap in a separate layout.
 */
package com.lantaren.ebusiness.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.TabBean

class TabViewHolder(itemView: View) : RecyclerBaseViewHolder<Any>(itemView) {
    companion object {
        val TAB_TYPE = 16
    }

    init {
        val params = itemView.layoutParams
                ?: RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        itemView.layoutParams = params

        // Clearing the row's listener leaves only the two tab views clickable.
        itemView.setOnClickListener(null)
        itemView.findViewById<TextView>(R.id.tab_left)!!.setOnClickListener(this)
        itemView.findViewById<TextView>(R.id.tab_left)!!.setTag(R.id.item_click_type, TAB_TYPE)
        itemView.findViewById<TextView>(R.id.tab_left)!!.setTag(R.id.item_sub_data, 0)

        itemView.findViewById<TextView>(R.id.tab_right)!!.setOnClickListener(this)
        itemView.findViewById<TextView>(R.id.tab_right)!!.setTag(R.id.item_click_type, TAB_TYPE)
        itemView.findViewById<TextView>(R.id.tab_right)!!.setTag(R.id.item_sub_data, 1)

        // The left tab starts selected, matching the initial selectedIndex of 0.
        itemView.findViewById<TextView>(R.id.tab_left)!!.isSelected = true
    }

    private var tabBean: TabBean? = null

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tab_left ->{ selectTab(0)}
            R.id.tab_right ->{  selectTab(1)}
        }
        // The tab state is updated before the base click handling runs.
        super.onClick(view)
    }

    private var selectedIndex = 0

    fun selectTab(index: Int) {
        // Re-selecting the current index does nothing. Binding index 0 to a fresh holder therefore
        // keeps the state set in init.
        if (index == selectedIndex) return
        // indices above 1 switch to the special tab layout
        if (index > 1) {
            itemView.findViewById<LinearLayout>(R.id.nomal_tab_layout)!!.visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id
                    .special_tab_layout)!!.visibility = View.VISIBLE
            // This branch does not write the index back to tabBean.
            selectedIndex = index
            return
        }
        itemView.findViewById<LinearLayout>(R.id.nomal_tab_layout)!!.visibility = View.VISIBLE
        itemView.findViewById<RelativeLayout>(R.id.special_tab_layout)!!.visibility = View.GONE
        itemView.findViewById<TextView>(R.id.tab_left)!!.isSelected = index == 0
        itemView.findViewById<TextView>(R.id.tab_right)!!.isSelected = index == 1

        selectedIndex = index

        // The bound bean keeps the choice, so a later rebind restores the same tab.
        tabBean?.index = index
    }

    override fun onBindData(data: Any) {
        if (data is TabBean) {
            val index = data.index
            tabBean = data
            selectTab(index)
        }
    }
}
