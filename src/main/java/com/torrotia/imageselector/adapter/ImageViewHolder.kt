/*
 * Shows one picture as a square grid cell: the constructor sizes the cell from the screen width,
 * and each bind loads the file through Fresco, decoded down to the cell size, and copies the
 * image's selection onto the mask view's selected state.
 */
package com.torrotia.imageselector.adapter

import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.utils.DisplayUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.torrotia.imageselector.R
import com.torrotia.imageselector.bean.ImageBean

class ImageViewHolder(itemView: View) : RecyclerBaseViewHolder<ImageBean>(itemView) {
    /**
     * Four cells share the screen width with three 2dp gaps; e.g. 1080px and 6px per 2dp give
     * (1080 - 18) / 4 = 265px, integer division dropping any remainder.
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

    override fun onBindData(data: ImageBean) {
        bindImage(data)
    }

    fun bindImage(data: ImageBean) {
        val uri = Uri.parse("file://${data.path}")
        // Resizing to the cell's pixel size keeps large photos from being decoded at full
        // resolution.
        val resizeOptions = ResizeOptions(width, width)

        val imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setLocalThumbnailPreviewsEnabled(true)
                .setResizeOptions(resizeOptions)
                .build()

        itemView.findViewById<SimpleDraweeView>(R.id.iv_thumb)!!.apply {
            controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setTapToRetryEnabled(true)
                    .setOldController(controller)
                    .build()
        }

        itemView.findViewById<ImageView>(R.id.mask)!!.isSelected = data.isSelected
    }
}
