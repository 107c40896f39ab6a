/*
 * Maps each item of a mixed home-feed list to a row type by its bean class, then builds the holder
 * for that type. It also starts and stops the moving parts of banner, wheel-text and auction rows
 * as they enter and leave the window. getItemViewType picks the type and createItemHolder turns it
 * into a holder. Types with no branch in createItemHolder fall to its last case. RecyclerView's
 * attach and detach callbacks hand off to onHolderAttached and onHolderDetached, so each start has
 * a matching stop on the same holder.
 */
package com.lantaren.ebusiness.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.AuctionHappyGoodBean
import com.lantaren.ebusiness.bean.AuctionListInfo
import com.lantaren.ebusiness.bean.BannerBean
import com.lantaren.ebusiness.bean.EndGoodBean
import com.lantaren.ebusiness.bean.HotBean
import com.lantaren.ebusiness.bean.HotInfo
import com.lantaren.ebusiness.bean.ListGoodInfo
import com.lantaren.ebusiness.bean.MainBean
import com.lantaren.ebusiness.bean.NavBean
import com.lantaren.ebusiness.bean.TitleBean
import com.lantaren.ebusiness.bean.WheelTextBean
import com.lantaren.ebusiness.holder.AuctionEndListViewHolder
import com.lantaren.ebusiness.holder.BannerViewHolder
import com.lantaren.ebusiness.holder.HotHolder
import com.lantaren.ebusiness.holder.NavHolder
import com.lantaren.ebusiness.holder.ProductGridViewHolder
import com.lantaren.ebusiness.holder.TitleHolder
import com.lantaren.ebusiness.holder.WheelTextViewHolder

class HomeAdapter : BaseAdapter<BaseBean>() {
    /**
     * Delegates so the start logic lives in onHolderAttached, which also runs the base
     * implementation.
     */
    override fun onViewAttachedToWindow(holder: RecyclerBaseViewHolder<BaseBean>) {
        onHolderAttached(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerBaseViewHolder<BaseBean>) {
        onHolderDetached(holder)
    }

    /**
     * Only rows the base class reports as normalType are classified by bean class; any other type,
     * such as a header's, is returned unchanged. Example: with two header views, position 5 maps
     * to datas[3], and a TitleBean there yields MainBean.getTitle().
     */
    override fun getItemViewType(position: Int): Int {
        val viewType = super.getItemViewType(position)
        if (viewType == BaseAdapter.normalType) {
            val offset = if (headerViews.isEmpty()) 0 else headerViews.size
            val dataPosition = position - offset
            // Positions past the data, such as a footer row, keep normalType and never index into
            // datas.
            if (dataPosition >= dataCount) {
                return BaseAdapter.normalType
            }
            var dataBean = datas!![dataPosition]
            // The first matching is-check wins, so branch order matters only if one bean class
            // extends another.
            when (dataBean) {
                is BannerBean -> {
                    return MainBean.getTypeBanner()
                }
                is NavBean -> {
                    return MainBean.getTypeNav()
                }
                is HotBean -> {
                    return MainBean.getTypeHotGood()
                }
                is EndGoodBean -> {
                    return MainBean.getEndGood()
                }
                is AuctionListInfo -> {
                    return MainBean.getUnendGood()
                }
                is HotInfo -> {
                    return MainBean.getOptimalGood()
                }
                is TitleBean -> {
                    return MainBean.getTitle()
                }
                is ListGoodInfo -> {
                    return MainBean.getOptimalGood()
                }

                is AuctionHappyGoodBean -> {
                    return MainBean.getHappyGood()
                }
                is WheelTextBean -> {
                    return MainBean.getTypeWheelText()
                }
                else -> {
                }
            }
            // Beans of any other class also fall back to the optimal-good type.
            return MainBean.getOptimalGood()
        }

        return viewType
    }

    /**
     * Every view is inflated with a null root, so the inflate call itself applies no layout params
     * from the XML root.
     */
    override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerBaseViewHolder<BaseBean> {
        return when (viewType) {
            MainBean.getTypeBanner() -> {
                val view = View.inflate(parent.context, R.layout.layout_banner, null)
                BannerViewHolder(view)
            }
            MainBean.getTypeNav() -> {
                val view = View.inflate(parent.context, R.layout.layout_grid_tab, null)
                NavHolder(view)
            }
            MainBean.getTypeWheelText() -> {
                val view = View.inflate(parent.context, R.layout.layout_wheel_text_adver_item, null)
                WheelTextViewHolder(view)
            }
            MainBean.getTypeHotGood() -> {
                val view = View.inflate(parent.context, R.layout.layout_hot_good, null)
                HotHolder(view)
            }
            MainBean.getTitle() -> {
                val view = View.inflate(parent.context, R.layout.layout_title_item, null)
                TitleHolder(view)
            }
            MainBean.getOptimalGood() -> {
                val view = View.inflate(parent.context, R.layout.layout_market_child_item, null)
                // 2.0f is the same value HotGoodAdapter passes by default.
                ProductGridViewHolder(view, 2.0f)
            }
            MainBean.getHappyGood() -> {
                val view = View.inflate(parent.context, R.layout.layout_auction_happy_goods_item, null)
                AuctionEndListViewHolder(view)
            }
            else -> {
                // Any type not matched above gets a TitleHolder over the single-good layout.
                val view = View.inflate(parent.context, R.layout.layout_single_good, null)
                TitleHolder(view)
            }
        }

    }

    /**
     * The base runs first, then the wheel, banner auto-play or countdown timers start, so they run
     * only while the row is attached.
     */
    fun onHolderAttached(holder: RecyclerBaseViewHolder<BaseBean>) {
        super.onViewAttachedToWindow(holder)
        when (holder) {
            is WheelTextViewHolder -> {
                holder.startWheel()
            }
            is BannerViewHolder -> {
                holder.startAutoPlay()
            }
            is AuctionEndListViewHolder -> {
                holder.startUnendTimers()
            }
        }
    }

    /**
     * Undoes onHolderAttached in reverse order, holder work first and base last, so a detached row
     * leaves no wheel, auto-play or timers running.
     */
    fun onHolderDetached(holder: RecyclerBaseViewHolder<BaseBean>) {
        when (holder) {
            is WheelTextViewHolder -> {
                holder.stopWheel()
            }
            is BannerViewHolder -> {
                holder.stopAutoPlay()
            }
            is AuctionEndListViewHolder -> {
                holder.stopUnendTimers()
            }
        }
        super.onViewDetachedFromWindow(holder)
    }
}
