/*
 * Gives the camera grid cell the same square size as the image cells, reusing any existing layout
 * params.
 */
package com.torrotia.imageselector.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.utils.DisplayUtils
import com.torrotia.imageselector.bean.ImageBean

class CameraViewHolder(itemView: View): RecyclerBaseViewHolder<ImageBean>(itemView) {
    /**
     * Four cells share the screen width with three 2dp gaps; e.g. 1080px at 6px per 2dp gives
     * (1080 - 18) / 4 = 265.
     */
    private val width = (DisplayUtils.getScreenWidth(itemView.context) -
            (4 - 1) * DisplayUtils.dp2px(itemView.context, 2f)) / 4

    init {
        val lp = itemView.layoutParams ?: RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                width)
        lp.width = RecyclerView.LayoutParams.MATCH_PARENT

        lp.height = width

        itemView.layoutParams = lp
    }
}
