/*
 * Feeds the image grid with a camera cell fixed at position 0 followed by the images, so each
 * image's adapter position is one ahead of its data index. View type TYPE_ITEM + 1 marks the
 * camera cell, which is bound to a single shared ImageBean flagged as camera.
 */
package com.torrotia.imageselector.adapter

import android.view.View
import android.view.ViewGroup

import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.torrotia.imageselector.R
import com.torrotia.imageselector.bean.ImageBean

class ImageListAdapter : BaseAdapter<ImageBean>() {

    private val cameraItem = ImageBean()

    override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerBaseViewHolder<ImageBean> {
        if (viewType == BaseAdapter.TYPE_ITEM) {
            val rootView = View.inflate(parent.context, R.layout.adapter_image_list_item, null)
            return ImageViewHolder(rootView)
        } else {
            cameraItem.isCamera = true
            val rootView = View.inflate(parent.context, R.layout.adapter_camera_item, null)
            return CameraViewHolder(rootView)
        }
    }

    override fun bindHolder(holder: RecyclerBaseViewHolder<ImageBean>, position: Int) {
        // E.g. adapter position 3 binds data item 2; position 0 never reaches the base binding.
        val dataPosition = position - 1
        if (position == 0) {
            holder.itemView.setTag(R.id.item_data, cameraItem)
            holder.onBindData(cameraItem)
        } else {
            super.bindHolder(holder, dataPosition)
        }
    }

    override fun getItemCount(): Int {
        // One extra slot for the camera cell, so an empty list still shows it.
        return super.getItemCount() + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            BaseAdapter.TYPE_ITEM + 1
        } else {
            super.getItemViewType(position)
        }
    }
}
