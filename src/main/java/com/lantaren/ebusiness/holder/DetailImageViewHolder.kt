/*
 * Shows one detail image at full screen width with a height that follows the loaded picture. bind
 * gives the image view a new Fresco controller with a listener. When the final image arrives, the
 * listener calls sizeImage. sizeImage sets the view to screen width and applies the image's
 * width-to-height ratio, so the height is fixed only after loading.
 */
package com.lantaren.ebusiness.holder

import android.graphics.drawable.Animatable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.bean.ImageBean
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.ebusiness.R
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo

/**
 * effect: 详情图片
 */
class DetailImageViewHolder(itemView: View) : RecyclerBaseViewHolder<BaseBean>(itemView) {
    private val imageListener = object : BaseControllerListener<ImageInfo>() {

        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
            super.onFinalImageSet(id, imageInfo, animatable)
            // Intermediate images cause no resize; only the final image sets the aspect ratio.
            sizeImage(imageInfo, adapterPosition)
        }

        override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {
            super.onIntermediateImageSet(id, imageInfo)
        }
    }

    /**
     * Data that is not an ImageBean leaves whatever the view last showed.
     */
    override fun bind(data: BaseBean) {
        if (data is ImageBean) {
            val detailImage = itemView.findViewById<SimpleDraweeView>(R.id.detail_image)!!
            val controller = Fresco.newDraweeControllerBuilder().setUri(data.url)
            // Passing the old controller lets Fresco reuse it when the holder is recycled.
            detailImage.controller = controller.setOldController(detailImage.controller)
                    .setControllerListener(imageListener).build()
        }
    }

    init {
        // The row spans the list width and wraps its content so that the image's own height
        // decides the row height.
        var params = itemView.layoutParams
        if (params == null) {
            params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.layoutParams = params

    }

    fun sizeImage(imageInfo: ImageInfo?, pos: Int) {
        if (imageInfo != null) {
            val width = DisplayUtils.getScreenWidth(itemView.context)
            // Width over height, e.g. an 800x1200 image gives 0.667, so a 1080px-wide view becomes
            // about 1620px tall.
            val rate = imageInfo.width.toFloat() / imageInfo.height
            val detailImage = itemView.findViewById<SimpleDraweeView>(R.id.detail_image)!!
            detailImage.layoutParams.width = width
            detailImage.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            detailImage.setAspectRatio(rate)
        }
    }

}
