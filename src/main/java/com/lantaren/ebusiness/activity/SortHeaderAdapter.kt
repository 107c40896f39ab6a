/*
 * Builds one view per title for the sort header. Each is a centred 14sp TextView that fills the
 * container's height and is as wide as its text. Its colour comes from a colour state list, so it
 * follows the view's state.
 */
package com.lantaren.ebusiness.activity

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.lantaren.commonlib.widget.ItemViewAdapter
import com.lantaren.ebusiness.R

class SortHeaderAdapter(private var titles: ArrayList<String>) : ItemViewAdapter() {

    override fun getCount(): Int {
        return titles.size
    }

    override fun createView(container: ViewGroup, position: Int): View {
        val textView = TextView(container.context)
        textView.textSize = 14f
        textView.gravity = Gravity.CENTER
        textView.setTextColor(container.context.resources.getColorStateList(R.color.selector_font_main_to_orange))
        textView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // position indexes titles directly, and getCount keeps it within titles.size.
        textView.text = titles[position]
        return textView
    }

}
