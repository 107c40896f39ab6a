/*
 * Shows an item's images in a scrolling wheel and opens a full preview when one is tapped. The
 * wheel is sized once in init to full width and half the screen width in height. bind rebuilds
 * both the wheel entries and the parallel list imageUrls from the same image list, so a wheel
 * position is also an index into imageUrls. The owner starts and stops auto-scrolling through
 * startWheel and stopWheel.
 */
package com.lantaren.ebusiness.holder

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.AuctionImageBean
import com.lantaren.ebusiness.widget.ImageWheelView
import com.torrotia.imageselector.ImageSelector

/**
 * effect: 图片滚动，预览
 */
class ImageWheelViewHolder(itemView: View) : RecyclerBaseViewHolder<BaseBean>(itemView) {
    /**
     * Kept in step with the wheel entries so that a clicked position can be passed to the preview
     * as an index.
     */
    val imageUrls = ArrayList<String>()
    private val imageWheel: ImageWheelView

    init {
        imageWheel = itemView.findViewById<ImageWheelView>(R.id.product_images)!!
        // Height is half the screen width, e.g. 540px on a 1080px screen.
        val size = DisplayUtils.getScreenWidth(itemView.context) / 2
        var params = imageWheel.layoutParams
        if (params == null) {
            params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = size
        imageWheel.layoutParams = params
        imageWheel.setOnWheelClickListener({ position, wheelInfo ->
            if (imageUrls.isNotEmpty()) {
                ImageSelector.getInstance().startPreviewPaths(itemView.context, imageUrls, position)
            }
        })
    }

    override fun bind(data: BaseBean) {
        if (data is AuctionImageBean) {
            // An empty or missing list returns before anything is cleared, so the wheel and
            // imageUrls keep the previous item's images.
            if (data.images == null || data.images?.isEmpty() == true) {
                return
            }
            val wheelInfo = ArrayList<ImageWheelView.WheelInfo>()
            // Cleared before refilling so that images from a recycled item do not stay in the
            // preview list.
            imageUrls.clear()
            if (data.images != null) {
                val media = data.images

                if (!media.isNullOrEmpty()) {
                    for (url in media!!) {
                        wheelInfo.add(ImageWheelView.WheelInfo(url))
                        imageUrls.add(url)
                    }
                }
            }
            imageWheel.setWheelInfos(wheelInfo)
        }
    }

    fun startWheel() {
        imageWheel.startAutoScroll()
    }

    fun stopWheel() {
        imageWheel.stopAutoScroll()
    }

}
