/*
 * Shows one image folder as a row: its cover thumbnail loaded through Fresco, its name, its image
 * count and a mask marking the selected folder. The constructor forces full-width layout params,
 * and each bind builds the cover controller on top of the previous one.
 */
package com.torrotia.imageselector.adapter

import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View

import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.torrotia.imageselector.R
import com.torrotia.imageselector.bean.ImageFolder
import kotlinx.android.synthetic.main.adapter_folder_list_item.view.*

class FolderViewHolder(itemView : View) : RecyclerBaseViewHolder<ImageFolder>(itemView){
    init {
        // The item is inflated with no parent, so params may be absent; wrap-content height lets
        // the row size to its content.
        val lp = itemView.layoutParams ?: RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT)
        lp.width = RecyclerView.LayoutParams.MATCH_PARENT
        itemView.layoutParams = lp
    }

    override fun onBindData(data : ImageFolder) {
        bindFolder(data)
    }

    /**
     * 绑定文件夹
     */
    private fun bindFolder(data : ImageFolder){
        val imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse("file://${data.cover?.path}"))
                .setLocalThumbnailPreviewsEnabled(true)
                .build()

        // Passing the old controller lets Fresco reuse it when this holder is recycled.
        val draweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setTapToRetryEnabled(true)
                .setOldController(itemView.iv_cover.controller)
                .build()

        itemView.iv_cover.controller = draweeController

        itemView.tv_folder_name.text = data.name
        // A folder whose images list is null shows a count of 0.
        itemView.tv_image_count.text = itemView.context.getString(R.string.ip_folder_image_count,data.images?.size ?: 0)

        itemView.mask.visibility = if (!data.isSelected) View.GONE else View.VISIBLE
    }
}
