/*
 * Stretches the empty view to full width and to the screen height minus 100dp. It reuses the
 * view's layout params when it has them and creates new ones otherwise. Plain clicks are off by
 * default, though the base holder still wires long clicks.
 */
package com.lantaren.commonlib.adapter

import android.view.View
import android.view.ViewGroup
import com.lantaren.commonlib.utils.DisplayUtils

class EmptyViewHolder<T>(itemView: View, isNeedClick: Boolean = false) : RecyclerBaseViewHolder<T>(itemView, isNeedClick) {

    init {
        val screenHeight = DisplayUtils.getScreenHeight(itemView.context) - DisplayUtils.dp2px(itemView.context, 100f)
        var layoutParams = itemView.layoutParams
        if (layoutParams == null) {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight)
        }
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = screenHeight
        itemView.layoutParams = layoutParams
    }
}
