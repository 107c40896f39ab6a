/*
 * Styles a TextView built in code as a single-line list row and shows one String on each bind.
 */
package com.lantaren.ebusiness.adapter

import android.os.Build
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.TextView

import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.ebusiness.R

class TextViewHolder(itemView: TextView) : RecyclerBaseViewHolder<String>(itemView) {
    init {
        init(itemView)

    }

    /**
     * Layout params are set here because the view is not inflated into a parent: full width and
     * wrapped height. Padding is 10dp converted to pixels, and a textSize of 14f is read as sp.
     */
    private fun init(itemView: TextView) {
        itemView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT)
        itemView.setBackgroundColor(itemView.resources.getColor(R.color.white))
        val padding = DisplayUtils.dp2px(itemView.context, 10f)
        itemView.setPadding(padding, padding, padding, padding)
        itemView.textSize=14f
        itemView.setTextColor(itemView.resources.getColor(R.color.font_main))
        itemView.maxLines=1
        itemView.ellipsize= TextUtils.TruncateAt.END
        // elevation exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            itemView.elevation=2f
        }
    }

    /**
     * The cast holds because the constructor accepts only a TextView.
     */
    override fun onBindData(data: String) {
        (itemView as TextView).text = data
    }
}
