/*
 * Shows a product detail page as one RecyclerView whose rows are chosen by the class of each data
 * item. getItemViewType maps classes to private type constants, and createItemHolder builds a
 * holder per type. It keeps the latest product and stand holders, so bindProductSku and
 * bindStandSku can update them in place. Attach and detach callbacks start and stop the product
 * holder's auto-scroll. Detaching the adapter from its RecyclerView releases that holder's
 * countdown.
 */
package com.lantaren.ebusiness.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.adapter.RecyclerBaseViewHolder
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.AuctionDryInfo
import com.lantaren.ebusiness.bean.AuctionEmptyInfo
import com.lantaren.ebusiness.bean.DataBean
import com.lantaren.ebusiness.bean.GProductActivityImgInfo
import com.lantaren.ebusiness.bean.GProductImgTextInfoBean
import com.lantaren.ebusiness.bean.GProductInfo
import com.lantaren.ebusiness.bean.GSkusInfoBean
import com.lantaren.ebusiness.bean.OverSeaInfo
import com.lantaren.ebusiness.bean.SellerInfo
import com.lantaren.ebusiness.bean.ShopInfoBean
import com.lantaren.ebusiness.bean.TabBean
import com.lantaren.ebusiness.bean.TitleBean
import com.lantaren.ebusiness.holder.AuctionDryViewHolder
import com.lantaren.ebusiness.holder.AuctionPlaceholderViewHolder
import com.lantaren.ebusiness.holder.HtmlHolder
import com.lantaren.ebusiness.holder.ProductDetailViewHolder
import com.lantaren.ebusiness.holder.SpecViewHolder
import com.lantaren.ebusiness.holder.TabViewHolder
import com.lantaren.ebusiness.holder.TitleHolder

class ProductDetailAdapter : BaseAdapter<Any>() {


    /**
     * Row types are consecutive integers above BaseAdapter.normalType, so none equals it: product
     * is normalType + 1 and auctionEmpty is normalType + 18. The spare entries hold places in the
     * sequence.
     */
    companion object {
        @JvmStatic
        private var viewTypeProduct = BaseAdapter.normalType + 1
        @JvmStatic
        private var viewTypeData = viewTypeProduct + 1
        @JvmStatic
        private var viewTypeActivity = viewTypeData + 1
        @JvmStatic
        private var viewTypeStand = viewTypeActivity + 1
        @JvmStatic
        private var viewTypeSpare1 = viewTypeStand + 1
        @JvmStatic
        private var viewTypeSpare2 = viewTypeSpare1 + 1
        @JvmStatic
        private var viewTypeShop = viewTypeSpare2 + 1
        @JvmStatic
        private var viewTypeSpare3 = viewTypeShop + 1
        @JvmStatic
        private var viewTypeTab = viewTypeSpare3 + 1
        @JvmStatic
        private var viewTypeSpare4 = viewTypeTab + 1
        @JvmStatic
        private var viewTypeImgText = viewTypeSpare4 + 1
        @JvmStatic
        private var viewTypeHtml = viewTypeImgText + 1
        @JvmStatic
        private var viewTypeSpare5 = viewTypeHtml + 1
        @JvmStatic
        private var viewTypeSeller = viewTypeSpare5 + 1
        @JvmStatic
        private var viewTypeOverSea = viewTypeSeller + 1
        @JvmStatic
        private var viewTypeAuctionDry = viewTypeOverSea + 1
        @JvmStatic
        private var viewTypeTitle = viewTypeAuctionDry + 1
        @JvmStatic
        private var viewTypeAuctionEmpty = viewTypeTitle + 1

        /**
         * These getters let code outside the adapter compare against the private type values.
         */
        fun getTabViewType(): Int {
            return viewTypeTab
        }

        fun getImgTextViewType() = viewTypeImgText

        fun getHtmlViewType() = viewTypeHtml

        fun getTitleViewType() = viewTypeTitle

        fun getStandViewType() = viewTypeStand

        fun getProductViewType() = viewTypeProduct
    }

    /**
     * Set only in createItemHolder, so it stays null until a product row is built; bindProductSku
     * and onDetachedFromRecyclerView do nothing while it is null.
     */
    private var productInfoHolder: ProductDetailViewHolder? = null

    /**
     * Null until a stand row is built; bindStandSku does nothing while it is null.
     */
    private var standHolder: SpecViewHolder? = null


    override fun onViewAttachedToWindow(holder: RecyclerBaseViewHolder<Any>) {
        onHolderAttached(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerBaseViewHolder<Any>) {
        onHolderDetached(holder)
    }

    /**
     * Only normalType rows are reclassified; headers and other base types pass through. With one
     * header view, position 3 reads datas[2], and a TabBean there gives viewTypeTab, which is
     * normalType + 9.
     */
    override fun getItemViewType(position: Int): Int {
        val viewType = super.getItemViewType(position)
        val dataPosition = position - headerViews.size
        if (viewType == BaseAdapter.normalType) {
            val item = datas?.get(dataPosition)
            when (item) {
                is GProductImgTextInfoBean -> {
                    return viewTypeImgText
                }
                is ShopInfoBean -> {
                    return viewTypeShop
                }
                is DataBean -> {
                    return viewTypeData
                }
                is GProductInfo -> {
                    return viewTypeProduct
                }
                is AuctionDryInfo -> {
                    return viewTypeAuctionDry
                }
                is GProductActivityImgInfo -> {
                    return viewTypeActivity
                }
                is GSkusInfoBean -> {
                    return viewTypeStand
                }
                is TabBean -> {
                    return viewTypeTab
                }
                is String -> {
                    // A plain String item is shown as a row of the html type.
                    return viewTypeHtml
                }
                is SellerInfo -> {
                    return viewTypeSeller
                }
                is OverSeaInfo -> {
                    return viewTypeOverSea
                }
                is TitleBean -> {
                    return viewTypeTitle
                }
                is AuctionEmptyInfo -> {
                    return viewTypeAuctionEmpty
                }
                else -> {
                }
            }
        }
        // Items of an unmatched class keep normalType.
        return viewType

    }

    /**
     * Stops the product holder's auto-scroll before the base detach, mirroring onHolderAttached,
     * so scrolling runs only while the row is attached.
     */
    fun onHolderDetached(holder: RecyclerBaseViewHolder<Any>) {
        if (holder is ProductDetailViewHolder) {
            holder.stopAutoScroll()
        }
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * The base attach runs first, then auto-scroll starts for the product row.
     */
    fun onHolderAttached(holder: RecyclerBaseViewHolder<Any>) {
        super.onViewAttachedToWindow(holder)
        if (holder is ProductDetailViewHolder) {
            holder.startAutoScroll()
        }
    }

    /**
     * Types with no branch here fall to a bare TextView in the base holder. These include the
     * data, activity, shop, imgText, seller and overSea types.
     */
    override fun createItemHolder(parent: ViewGroup, viewType: Int): RecyclerBaseViewHolder<Any> {
        return when (viewType) {
            // Each call gets a new holder, as RecyclerView asks; the latest product holder is kept,
            // so bindProductSku can reach it without a rebind.
            viewTypeProduct -> {
                val view = View.inflate(parent.context, R.layout.g_layout_product_info_item, null)
                productInfoHolder = ProductDetailViewHolder(view)
                productInfoHolder!!
            }
            // The latest stand holder is kept for bindStandSku.
            viewTypeStand -> {
                val view = View.inflate(parent.context, R.layout.g_layout_stand_item, null)
                standHolder = SpecViewHolder(view)
                standHolder!!
            }
            viewTypeTab -> {
                val view = View.inflate(parent.context, R.layout.layout_item_tab_product, null)
                TabViewHolder(view)
            }
            viewTypeHtml -> {
                val view = View.inflate(parent.context, R.layout.layout_good_html_item, null)
                HtmlHolder(view)
            }
            viewTypeTitle -> {
                val view = View.inflate(parent.context, R.layout.layout_title_item, null)
                // These holders are typed for their own beans; the cast is unchecked and passes at
                // runtime because generic types are erased.
                TitleHolder(view) as RecyclerBaseViewHolder<Any>
            }
            viewTypeAuctionDry -> {
                val view = View.inflate(parent.context, R.layout.layout_auction_share_order, null)
               AuctionDryViewHolder(view) as RecyclerBaseViewHolder<Any>
            }
            viewTypeAuctionEmpty -> {
                val view = View.inflate(parent.context, R.layout.layout_empty_item, null)
                AuctionPlaceholderViewHolder(view) as RecyclerBaseViewHolder<Any>
            }
            else -> RecyclerBaseViewHolder(TextView(parent.context))
        }

    }

    /**
     * Ignores a null bean and updates the kept stand holder only if one exists, without notifying
     * the adapter.
     */
    fun bindStandSku(bean: GSkusInfoBean?) {
        if (bean == null) {
            return
        }
        standHolder?.onBindData(bean)
    }

    /**
     * Passes the selected sku to the kept product holder, if there is one.
     */
    fun bindProductSku(skuInfo: GSkusInfoBean) {
        productInfoHolder?.setSkuInfo(skuInfo)
    }

    /**
     * Releases the product holder's countdown before the base detach, so it does not keep running
     * after the list lets go of the adapter.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        productInfoHolder?.releaseCountdown()
        super.onDetachedFromRecyclerView(recyclerView)
    }

}
