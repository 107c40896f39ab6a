/*
 * Shows the user's own posts as a paged two-column grid, using the list hooks of
 * BasePtrListActivity for adapter, layout manager, spacing and refresh view. The pageIndex value
 * is shared by onRefresh, onLoadMore and onResult: a refresh resets it to 1, each request sends
 * its current value, and each successful page moves it forward. Tapping an item opens
 * AuctionDryDetailActivity with the item as a Parcelable extra, and tapping the empty view opens
 * the order center with 5.
 */
package com.lantaren.ebusiness.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.lantaren.commonlib.activity.BasePtrListActivity
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.commonlib.widget.AdapterSpanSizeLookup
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.commonlib.widget.RefreshLayout
import com.lantaren.commonlib.widget.SwipeRefreshLoadMoreLayout
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.adapter.ForumListAdapter
import com.lantaren.ebusiness.bean.AuctionDryInfo
import com.lantaren.ebusiness.request.MyShowOrderRequest
import com.lantaren.ebusiness.response.GetAuctionDryListResponse
import com.lantaren.ebusiness.utils.PageRouter

class OwnOrderDryingActivity : BasePtrListActivity<AuctionDryInfo>() {

    /**
     * The page to request next; while it is 1, the response replaces the list instead of appending
     * to it.
     */
    private var pageIndex = 1
    private var dryAdapter = ForumListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_own_order_drying)
        // The empty view's entry is made visible and clickable only if the adapter provides an
        // empty view containing that id.
        dryAdapter.getEmptyView()?.findViewById<View>(R.id.empty_auction)?.run {
            visibility = View.VISIBLE
            setOnClickListener {
                PageRouter.openOrderCenter(this@OwnOrderDryingActivity, 5)
            }
        }
        bindClickListeners()
        onRefresh()
    }

    private fun requestDryList() {
        sendRequest(MyShowOrderRequest(pageIndex), GetAuctionDryListResponse(), this)
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.iv_back)!!.setOnClickListener(this)
        dryAdapter.setOnItemClickListener { _, _, info ->
            openDryDetail(info)
        }
    }

    private fun openDryDetail(info: AuctionDryInfo) {
        val intent = Intent(this, AuctionDryDetailActivity::class.java)
        // The cast throws at runtime if the item is not Parcelable.
        intent.putExtra("auctionDryInfo", info as Parcelable)
        startActivity(intent)
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        var layoutManager = GridLayoutManager(this, 2)
        // The lookup receives the adapter and the span count of 2, matching the grid, so it can
        // decide span sizes per item.
        layoutManager.setSpanSizeLookup(AdapterSpanSizeLookup(dryAdapter, 2))
        return layoutManager
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        val itemSpacing = DisplayUtils.dp2px(this, 8f)
        return SpaceItemDecoration(itemSpacing)
    }

    override fun onHookClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            else -> {}
        }
    }

    override fun createAdapter(): BaseAdapter<AuctionDryInfo> = dryAdapter

    override fun createRecyclerView(): RecyclerView = findViewById<RecyclerView>(R.id.recycler_view)!!

    override fun createRefreshView(): RefreshLayout = findViewById<SwipeRefreshLoadMoreLayout>(R.id.refresh_layout)!!

    override fun onRefresh() {
        pageIndex = 1
        requestDryList()
    }

    /**
     * Load more reuses pageIndex, which the last successful result already advanced.
     */
    override fun onLoadMore() {
        requestDryList()
    }

    override fun onResult(response: BaseResponse) {
        if (response.isSuccess) {
            when (response) {
                is GetAuctionDryListResponse -> {
                    // For example, the first result arrives with pageIndex 1 and replaces the
                    // list, then pageIndex becomes 2, so the next load more fetches page 2 and
                    // appends it.
                    updateData(response.dryList, pageIndex != 1)
                    pageIndex++
                }
            }
        } else {
            ERKToast.showToast(this, response.msg)
            // A failure leaves pageIndex unchanged, so the next load more asks for the same page
            // again.
            stopRefreshing(pageIndex != 1)
        }
    }

    /**
     * Spacing for a two-column grid: the first row gets a top margin,
     * the outer side of each column gets the wider margin.
     */
    class SpaceItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

        /**
         * Even positions are the left column and odd positions the right. With spacing 24 px, a
         * left item gets left 48 and right 12, a right item gets left 12 and right 48, and every
         * item gets bottom 24. Only positions 0 and 1 get top 24. Without RecyclerView layout
         * params, the position is treated as 0.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val lp = view?.layoutParams as? RecyclerView.LayoutParams
            val position = lp?.viewLayoutPosition ?: 0

            if (position == 0 || position == 1) {
                outRect?.top = spacing
            } else {
                outRect?.top = 0
            }
            outRect?.left = if (position % 2 == 0) spacing * 2 else spacing / 2
            outRect?.right = if (position % 2 == 0) spacing / 2 else spacing * 2
            outRect?.bottom = spacing
        }
    }
}
