/*
 * Shows a remote image that fills the screen width and takes its height from the image's aspect
 * ratio. init makes the item match_parent wide and wrap_content tall. It also builds one listener
 * that the holder keeps for every bind. onBindData gives Fresco the string as the image URI and
 * attaches that listener. When the final image is set, applyImageSize resizes the drawee.
 * Intermediate images pass through to the base listener and do not resize it.
 */
package com.lantaren.ebusiness.holder

import android.graphics.drawable.Animatable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.ebusiness.R
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo

class HtmlHolder (itemView: View) : RecyclerBaseViewHolder<Any>(itemView) {
    private val imageListener: BaseControllerListener<ImageInfo>

    init {
        // RecyclerView.LayoutParams are created only when the view has none.
        var lp:ViewGroup.LayoutParams? = itemView.layoutParams
        if (lp == null) {
            lp = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.layoutParams = lp

        imageListener = object : BaseControllerListener<ImageInfo>() {
            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                onFinalImage(id, imageInfo, animatable)
            }

            override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {
                onIntermediateImage(id, imageInfo)
            }

            fun onFinalImage(id: String?, info: ImageInfo?, animatable: Animatable?) {
                super.onFinalImageSet(id, info, animatable)
                // Sizing waits for the final image, so the ratio comes from the decoded image's
                // real dimensions.
                applyImageSize(info, adapterPosition)
            }

            fun onIntermediateImage(id: String?, info: ImageInfo?) {
                super.onIntermediateImageSet(id, info)
            }
        }
    }

    override fun onBindData(data: Any) {
        if (data is String) {
            val img = itemView.findViewById<SimpleDraweeView>(R.id.detail_image)!!
            img.controller = Fresco.newDraweeControllerBuilder()
                    .setUri(data)
                    .setOldController(img.controller)
                    .setControllerListener(imageListener)
                    .build()
        }
    }

    fun applyImageSize(info: ImageInfo?, position: Int) {
        if (info != null) {
            val screenW = DisplayUtils.getScreenWidth(itemView.getContext())
            // The Int width is converted to a float first, so this is float division: 800x400
            // gives 2.0. On a 1080px screen the drawee is then drawn 540px tall.
            val ar = info.width.toFloat() / info.height
            itemView.findViewById<SimpleDraweeView>(R.id.detail_image)!!.layoutParams.width = screenW
            itemView.findViewById<SimpleDraweeView>(R.id.detail_image)!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            itemView.findViewById<SimpleDraweeView>(R.id.detail_image)!!.setAspectRatio(ar)
        }
    }
}
