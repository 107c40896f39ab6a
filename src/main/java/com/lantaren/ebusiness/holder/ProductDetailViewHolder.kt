/*
 * Fills the header of a product detail list: a square image carousel as wide as the screen, the
 * title and sell point, and the price line. onBindData stores the GProductInfo and draws
 * everything from it. setSkuInfo can then redraw the price from the selected SKU, so a product
 * must be bound before a non-null SKU arrives. The host starts and stops carousel scrolling and
 * releases the countdown view through the public methods.
 */
package com.lantaren.ebusiness.holder

import android.graphics.Paint
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.commonlib.widget.TimeDownView
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.GProductInfo
import com.lantaren.ebusiness.bean.GSkusInfoBean
import com.lantaren.ebusiness.bean.ImageInfo
import com.lantaren.ebusiness.utils.PriceFormatter
import com.lantaren.ebusiness.widget.ImageWheelView
import com.torrotia.imageselector.ImageSelector

class ProductDetailViewHolder(itemView: View) : RecyclerBaseViewHolder<Any>(itemView) {

    /**
     * When this is non-null and isAllSelect is true, its prices and points replace the product's
     * own in bindPrice.
     */
    private var skuInfo: GSkusInfoBean? = null
    private var productInfo: GProductInfo? = null

    /**
     * Holds one entry per carousel image, with a null URL stored as "", so a wheel position passed
     * to the preview picks the matching URL.
     */
    private val imageUrls = ArrayList<String>()

    companion object {
        private const val SPAN_COUNT = 2
        val SINGLE_TYPE = 1
        val MULTIPLE_TYPE = 19
    }

    /**
     * Makes the carousel square at screen width, for example 1080 x 1080 px on a 1080 px screen.
     * FrameLayout params are created only if the view has none yet.
     */
    init {
        val size = DisplayUtils.getScreenWidth(itemView.context)
        val params = itemView.findViewById<ImageWheelView>(R.id.product_images)!!.layoutParams
                ?: FrameLayout.LayoutParams(size, size)
        params.width = size
        params.height = size
        itemView.findViewById<ImageWheelView>(R.id.product_images)!!.layoutParams = params

        itemView.findViewById<ImageWheelView>(R.id.product_images)!!.setOnWheelClickListener(object : ImageWheelView.OnWheelClickListener {
            override fun onWheelClick(pos: Int, wheel: ImageWheelView.WheelInfo) {
                // Before any images are bound the list is empty, so clicks open no preview.
                if (imageUrls.isNotEmpty()) {
                    ImageSelector.getInstance().startPreviewPaths(itemView.context, imageUrls, pos)
                }
            }
        })
    }

    override fun onBindData(data: Any) {
        if (data is GProductInfo) {
            productInfo = data
            bindImages(data.goods_image)
            bindTitle(data)
            bindPrice(data)
        }
    }

    /**
     * A null SKU is stored but triggers no redraw. A non-null SKU redraws at once, which relies on
     * productInfo already being set by onBindData.
     */
    fun setSkuInfo(skuInfo: GSkusInfoBean?) {
        this.skuInfo = skuInfo
        skuInfo?.let {
            refreshViews()
        }
    }

    fun startAutoScroll() {
        itemView.findViewById<ImageWheelView>(R.id.product_images)!!.startAutoScroll()
    }

    fun stopAutoScroll() {
        itemView.findViewById<ImageWheelView>(R.id.product_images)!!.stopAutoScroll()
    }

    private fun refreshViews() {
        bindPrice(productInfo!!)
        bindExtra(productInfo!!)
    }

    /**
     * Picks the source of the price. With a fully selected SKU, a sale price of 99 and a null
     * pdtPoint, for example, it shows 99 with the points "0". Otherwise it uses the product's
     * price, sell_point and market_price.
     */
    private fun bindPrice(productInfo: GProductInfo) {
        var price = productInfo.price
        var sellPoint = productInfo.sell_point
        var oldPrice = productInfo.market_price

        if (skuInfo != null && skuInfo!!.isAllSelect) {
            price = skuInfo!!.pdtSalePrice
            sellPoint = skuInfo!!.pdtPoint ?: "0"
            // A null SKU market price becomes "", so the check below skips the market price line.
            oldPrice = skuInfo!!.pdtMarketPrice ?: ""
        }

        itemView.findViewById<TextView>(R.id.product_price)!!.text = PriceFormatter.buildPriceSpannable(itemView.context, price, sellPoint, 0)

        if (!oldPrice.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.product_market_price)!!.visibility = View.VISIBLE
            // The strike-through marks the market price as the old, crossed-out price.
            itemView.findViewById<TextView>(R.id.product_market_price)!!.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            itemView.findViewById<TextView>(R.id.product_market_price)!!.text = "¥$oldPrice"
        }
    }

    private fun bindTitle(productInfo: GProductInfo) {
        itemView.findViewById<TextView>(R.id.product_detail_title)!!.text = productInfo.goods_name
        if (!productInfo.sell_point.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.product_second_name)!!.visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.product_second_name)!!.text = productInfo.sell_point
        } else {
            itemView.findViewById<TextView>(R.id.product_second_name)!!.visibility = View.GONE
        }
    }

    private fun bindExtra(productInfo: GProductInfo) {
    }

    /**
     * A null or empty list leaves the previous images and URLs in place. Only a non-empty list
     * clears the URLs and rebuilds both.
     */
    private fun bindImages(list: List<ImageInfo>?) {
        if (list != null && !list.isEmpty()) {
            imageUrls.clear()
            val imageInfos = ArrayList<ImageWheelView.WheelInfo>()
            list.forEach {
                imageInfos.add(ImageWheelView.WheelInfo(it.img_url))
                imageUrls.add(it.img_url ?: "")
            }
            itemView.findViewById<ImageWheelView>(R.id.product_images)!!.setWheelInfos(imageInfos)
        }
    }

    /**
     * Stops the countdown and clears its stop observer.
     */
    fun releaseCountdown() {
        itemView.findViewById<TimeDownView>(R.id.product_kill_time_down)!!.stopCountDown()
        itemView.findViewById<TimeDownView>(R.id.product_kill_time_down)!!.timeStopObserver = null
    }
}
