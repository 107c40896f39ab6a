/*
 * Shows one image URL in a recycled list row and resizes the row's image view to match the loaded
 * picture's shape. bind passes the URL through bindUrl to loadImage, which attaches a new Fresco
 * controller carrying imageListener. When Fresco reports the final image, the listener calls
 * applyImageLayout with that image's size.
 */
package com.lantaren.ebusiness.holder

import android.graphics.drawable.Animatable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.ebusiness.R
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo

class DetailImageHolder(itemView: View) : RecyclerBaseViewHolder<String>(itemView) {
    /**
     * One listener is shared by every load this holder starts. Intermediate images only reach the
     * base behaviour; the final image also triggers the resize.
     */
    private val imageListener = object : BaseControllerListener<ImageInfo>() {
        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
            finalImageSet(id, imageInfo, animatable)
        }

        override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {
            intermediateImageSet(id, imageInfo)
        }

        private fun intermediateImageSet(id: String?, imageInfo: ImageInfo?) {
            super.onIntermediateImageSet(id, imageInfo)
        }

        private fun finalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
            super.onFinalImageSet(id, imageInfo, animatable)
            // The resize waits until the final image arrives, because only then are its real width
            // and height known.
            applyImageLayout(imageInfo, adapterPosition)
        }
    }

    override fun bind(data: String) {
        bindUrl(data)
    }

    fun bindUrl(data: String) {
        loadImage(data)
    }

    private fun loadImage(url: String) {
        // just load
        itemView.findViewById<SimpleDraweeView>(R.id.detail_image)!!.visibility = View.VISIBLE
        // Every load shows the image and hides the text view, so a recycled row never shows both.
        itemView.findViewById<TextView>(R.id.detail_text)!!.visibility = View.GONE
        // Passing the view's current controller lets Fresco reuse it when the row is rebound,
        // instead of building everything anew.
        val controller = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setOldController(itemView.findViewById<SimpleDraweeView>(R.id.detail_image)!!.controller)
                .setControllerListener(imageListener)
                .build()
        itemView.findViewById<SimpleDraweeView>(R.id.detail_image)!!.controller = controller
    }

    fun applyImageLayout(info: ImageInfo?, index: Int) {
        // Without image info the view keeps whatever size it had before.
        if (info == null) {
            return
        }
        val screenWidth = DisplayUtils.getScreenWidth(itemView.context)
        // This is width over height. For example, an 800x400 picture gives 2.0; with the width set
        // to a 1080 px screen and a wrap-content height, the drawee draws it 540 px tall.
        val resultRatio = info.width.toFloat() / info.height
        with(itemView.findViewById<SimpleDraweeView>(R.id.detail_image)!!) {
            layoutParams.apply {
                width = screenWidth
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            aspectRatio = resultRatio
        }
    }
}
