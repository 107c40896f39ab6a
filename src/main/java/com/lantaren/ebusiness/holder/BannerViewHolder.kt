/*
 * Shows a full-width banner carousel whose height scales with the screen width. Bound BannerBean
 * entries become WheelInfo items (thumb and link) for the ImageWheelView. A click on any wheel
 * image is forwarded to the base holder's clickTypeListener together with the adapter position and
 * DEFAULT_VIEW_TYPE. Auto scrolling is left to the caller through startAutoPlay and stopAutoPlay.
 */
package com.lantaren.ebusiness.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.BannerBean
import com.lantaren.ebusiness.widget.ImageWheelView

class BannerViewHolder constructor(itemView: View) : RecyclerBaseViewHolder<BaseBean>(itemView) {
    /**
     * Drops the wheel index and passes the WheelInfo itself. It is declared before init, so it is
     * already set when init registers it with the banner.
     */
    private val wheelClickHandler: (Int, ImageWheelView.WheelInfo) -> Unit = { index, wheelInfo -> clickTypeListener?.invoke(itemView, wheelInfo, adapterPosition, DEFAULT_VIEW_TYPE) }
    override fun onBindData(data: BaseBean) {
        bindBanner(data)
    }

    companion object {
        /**
         * Fixed view type reported with every banner click.
         */
        val DEFAULT_VIEW_TYPE = 1
    }

    init {
        // Banner height follows the screen width at a 48:125 ratio
        val height = DisplayUtils.getScreenWidth(itemView.context) * 48 / 125
        // Uses integer math, so a 1080px-wide screen gives 1080 * 48 / 125 = 414px.
        val layoutParams = itemView.layoutParams ?: RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height)
        layoutParams.height = height
        layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT
        itemView.layoutParams = layoutParams
        val banner = itemView.findViewById<ImageWheelView>(R.id.banner)!!
        banner.setOnWheelClickListener(wheelClickHandler)
    }

    fun bindBanner(data: BaseBean) {
        if (data is BannerBean) {
            val adv = data.adv
            // A null or empty list leaves the wheel with whatever it showed before, including
            // items from an earlier bind of this recycled holder.
            if (adv != null && !adv.isEmpty()) {
                val list = ArrayList<ImageWheelView.WheelInfo>()
                for (bannerInfo in data.adv!!) {
                    list.add(ImageWheelView.WheelInfo(bannerInfo.thumb, bannerInfo.link))
                }
                val banner = itemView.findViewById<ImageWheelView>(R.id.banner)!!
                banner.setWheelInfos(list)
            }
        }
    }

    /**
     * The holder does not start scrolling by itself, so the caller must call this and stopAutoPlay
     * as the row appears and disappears.
     */
    fun startAutoPlay() {
        val banner = itemView.findViewById<ImageWheelView>(R.id.banner)!!
        banner.startAutoScroll()
    }

    fun stopAutoPlay() {
        val banner = itemView.findViewById<ImageWheelView>(R.id.banner)!!
        banner.stopAutoScroll()
    }
}
