/*
 * Shows the user's collected auction goods in a two-column grid that loads page by page, with
 * pull-to-refresh and load-more hooks from the base list fragment. onViewCreated sets up the
 * adapter's empty view and click listeners, then calls onRefresh, which resets paging and requests
 * page 1. Every network reply arrives in onResult, which checks the response type to tell list
 * pages apart from the results of removing an item from the collection. Loaded goods are kept in a
 * local list and passed to AppServices, both on each page load and again when a goods-sync event
 * arrives.
 */
package com.lantaren.ebusiness.fragment

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.bean.EventMessage
import com.lantaren.commonlib.fragment.BasePtrListFragment
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.commonlib.utils.RouteNavigator
import com.lantaren.commonlib.widget.AdapterSpanSizeLookup
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.commonlib.widget.RefreshLayout
import com.lantaren.commonlib.widget.SwipeRefreshLoadMoreLayout
import com.lantaren.ebusiness.AppServices
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.adapter.AuctionCollectionAdapter
import com.lantaren.ebusiness.holder.AuctionCollectionViewHolder
import com.lantaren.ebusiness.bean.AuctionGoodListInfo
import com.lantaren.ebusiness.request.CollectionListRequest
import com.lantaren.ebusiness.request.DeleteCollectionRequest
import com.lantaren.ebusiness.response.CollectionAuctionResponse
import com.lantaren.ebusiness.response.GetAuctionCollectionResponse
import com.lantaren.ebusiness.utils.PageRouter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The base class calls createAdapter, createRecyclerView, createRefreshLayout, getLayoutManager
 * and createItemDecoration to build the list, so rootView must be inflated before those run.
 */
class CollectionAuctionFragment : BasePtrListFragment<AuctionGoodListInfo>() {


    private lateinit var rootView: View
    private var noMoreData: Boolean = false
    private val collectionAdapter = AuctionCollectionAdapter()
    fun getAdapter(): AuctionCollectionAdapter = collectionAdapter
    private var page = 1
    /**
     * Holds every good loaded since the last refresh, across all pages.
     */
    private var goods: ArrayList<AuctionGoodListInfo> = ArrayList()
    /**
     * Set just before a delete request so onResult knows which item to remove when the reply comes
     * back.
     */
    private var pendingCancelGood: AuctionGoodListInfo? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // With no inflater the base view is returned and rootView stays uninitialized.
        if (inflater == null) return super.onCreateView(inflater, container, savedInstanceState)
        rootView = inflater.inflate(R.layout.fragment_collection_auction, container, false)
        return rootView
    }

    override fun createAdapter(): BaseAdapter<AuctionGoodListInfo> {
        return collectionAdapter
    }

    override fun createRecyclerView(): RecyclerView {
        // The `!!` throws if the layout has no view with this id.
        return rootView.findViewById(R.id.recycler_view)!!
    }

    override fun createRefreshLayout(): RefreshLayout {
        return rootView.findViewById<SwipeRefreshLoadMoreLayout>(R.id.refresh_layout)!!
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Configure dynamic empty view
        collectionAdapter.emptyView?.let { emptyContainer ->
            emptyContainer.findViewById<TextView>(R.id.empty_auction)?.apply {
                text = "去夺宝"
                visibility = View.VISIBLE
                setOnClickListener {
                    // Opens the main page at index 2.
                    RouteNavigator.navigateToMainPage(activity, 2)
                }
            }
        }
        bindListeners()
        // Starts the first load from page 1.
        onRefresh()
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Span size per item comes from AdapterSpanSizeLookup, given the adapter and the same span
        // count of 2.
        val layoutManager = GridLayoutManager(activity, 2)
        layoutManager.spanSizeLookup =
                AdapterSpanSizeLookup(
                    collectionAdapter, 2)

        return layoutManager
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        val spacing = DisplayUtils.dp2px(activity, 8.0f)
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                    state: RecyclerView.State) {
                // Uses position 0 when the layout params are not RecyclerView's.
                val position = (view?.layoutParams as? RecyclerView.LayoutParams)
                        ?.viewLayoutPosition ?: 0
                when (collectionAdapter.getItemViewType(position)) {
                    BaseAdapter.normalType -> {
                        outRect?.bottom = spacing
                        // Positions 0 and 1 form the first grid row, so only they get top spacing.
                        outRect?.top = when (position) {
                            0 -> spacing
                            1 -> spacing
                            else -> 0
                        }
                        // The outer edge gets double spacing and the inner edge half. For example,
                        // with spacing 8, position 2 gets left 16 and right 4, and position 3 gets
                        // left 4 and right 16.
                        outRect?.left = when (position % 2) {
                            0 -> spacing * 2
                            else -> spacing / 2
                        }
                        outRect?.right = when (position % 2) {
                            0 -> spacing / 2
                            else -> spacing * 2
                        }
                    }
                    else -> {
                        // Items of any other view type get no offsets.
                        outRect?.bottom = 0
                        outRect?.top = 0
                        outRect?.left = 0
                        outRect?.right = 0
                    }
                }
            }
        }
    }

    /**
     * 请求服务器获取商品列表
     */
    private fun loadCollectionPage() {
        // Uses the current page value, which onResult advances after each successful list reply.
        sendRequest(CollectionListRequest(page), GetAuctionCollectionResponse(), this)
    }

    private fun bindListeners() {
        /**
         * 设置item的按钮监听
         */
        collectionAdapter.setOnItemClickTypeListener { _, good, _, type ->
            when (type) {
                // Only the delete button is handled. The loading indicator stays up until onResult
                // dismisses it.
                AuctionCollectionViewHolder.DEL_CLICK_TYPE -> if (good != null) {
                    showLoading()
                    pendingCancelGood = good
                    cancelCollection(good)
                }
            }
        }

        /**
         * 点击条目监听
         */
        collectionAdapter.setOnItemClickListener { _, _, goodListInfo ->
            PageRouter.openAuctionDetail(activity,
                    goodListInfo.id.orEmpty())
        }
    }

    private fun cancelCollection(good: AuctionGoodListInfo) {
        sendRequest(DeleteCollectionRequest(good.id.orEmpty()), CollectionAuctionResponse(), this)
    }

    override fun onRefresh() {
        // Paging state must be reset before the request, because onResult uses page == 1 to treat
        // the reply as the first page.
        page = 1
        goods.clear()
        noMoreData = false
        loadCollectionPage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: EventMessage) {
        // Runs on the main thread and passes the goods again only when at least one has been
        // loaded.
        if (event.eventType == EventMessage.TYPE_GOODS_SYNC && goods.isNotEmpty()) {
            AppServices.getInstance().addGoods(goods)
        }
    }

    override fun onLoadMore() {
        // Requests whatever page the last successful load moved page to.
        loadCollectionPage()
    }

    override fun onResult(response: BaseResponse) {
        dismissLoading()
        // On failure the user sees the server message, and refreshing stops. The flag is true when
        // the failed load was past the first page.
        if (!response.isSuccess()) {
            ERKToast.show(activity, response.msg)
            stopRefreshing(page != 1)
            return
        }
        if (response is GetAuctionCollectionResponse) {
            val data = response.goods
            if (data != null && data.isNotEmpty()) {
                goods.addAll(data)
                AppServices.getInstance().addGoods(data)
            }
            // The flag is false for page 1 and true for later pages. For example, the first reply
            // is passed with false and page becomes 2, and the next load-more reply is passed with
            // true.
            updateData(data, page != 1)
            // The page advances even when the reply held no goods.
            page++
        } else if (response is CollectionAuctionResponse && pendingCancelGood != null) {
            // Removes the remembered good from the adapter.
            collectionAdapter.removeItem(pendingCancelGood!!)
            ERKToast.show(activity,
                "取消收藏成功")
        }
    }

    companion object {
        /**
         * Builds a new instance without arguments.
         */
        fun createInstance(): CollectionAuctionFragment {
            return CollectionAuctionFragment()
        }
    }
}
