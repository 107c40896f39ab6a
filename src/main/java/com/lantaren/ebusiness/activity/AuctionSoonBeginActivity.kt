/*
 * Lists auctions that are about to start in a two-column grid with pull-to-refresh and load-more.
 * onCreate wires the back button and item clicks, then calls onRefresh. onRefresh resets pageIndex
 * to 0 and sends UnendGoodsRequest, while onLoadMore sends the same request with the current
 * pageIndex. onResult replaces or appends the data and only then advances pageIndex, so the page
 * number moves forward only after a successful response. GridSpacingDecoration pads each cell
 * according to its column and row.
 */
package com.lantaren.ebusiness.activity

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.lantaren.commonlib.activity.BasePtrListActivity
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.commonlib.widget.RefreshLayout
import com.lantaren.commonlib.widget.SwipeRefreshLoadMoreLayout
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.adapter.AuctionSoonBeginAdapter
import com.lantaren.ebusiness.bean.AuctionListInfo
import com.lantaren.ebusiness.utils.PageRouter
import com.lantaren.ebusiness.request.UnendGoodsRequest
import com.lantaren.ebusiness.response.AuctionSoonBeginResponse

/**
 * 即将开始列表页
 */
class AuctionSoonBeginActivity : BasePtrListActivity<AuctionListInfo>() {

    private var pageIndex: Int = 0
    val soonBeginAdapter by lazy { AuctionSoonBeginAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auction_soon_begin)
        setupListeners()
        onRefresh()
    }

    private fun setupListeners() {
        findViewById<ImageView>(R.id.iv_back)!!.setOnClickListener(this)

        // Tapping an item opens its auction detail, and a null goodsid is passed on as an empty
        // string.
        soonBeginAdapter.setOnItemClickListener { _, _, item ->
            PageRouter.openAuctionDetail(this, item.goodsid ?: "", item.perid)
        }
    }

    override fun onHookClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
        }
    }

    private fun loadData() {
        sendRequest(UnendGoodsRequest(pageIndex), AuctionSoonBeginResponse(), this)
    }

    override fun createAdapter(): BaseAdapter<AuctionListInfo> = soonBeginAdapter

    override fun createRecyclerView(): RecyclerView = findViewById(R.id.recycler_view)!!

    override fun createRefreshView(): RefreshLayout = findViewById<SwipeRefreshLoadMoreLayout>(R.id.refresh_layout)!!

    /**
     * The decoration below assumes this column count: even positions are in the left column and
     * positions 0 and 1 form the first row.
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager = GridLayoutManager(this, 2)

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        val spacing = DisplayUtils.dp2px(this, 8f)
        return GridSpacingDecoration(spacing)
    }

    override fun onRefresh() {
        pageIndex = 0
        loadData()
    }

    override fun onLoadMore() {
        loadData()
    }

    override fun onResult(response: BaseResponse) {
        if (!response.isSuccess) {
            ERKToast.showToast(this, response.msg)
            return
        }

        if (response is AuctionSoonBeginResponse) {
            // Page 0 replaces the list and any later page appends. After a refresh, page 0
            // replaces the list and pageIndex becomes 1; the next load-more then requests page 1
            // and appends it.
            updateData(response.data, pageIndex != 0)
            pageIndex++
        }
    }

    /**
     * 两列网格的间距分割线
     */
    class GridSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // The position falls back to 0 when the view or its params are missing, so such a view
            // is spaced like the first cell.
            val position = (view?.layoutParams as? RecyclerView.LayoutParams)?.viewLayoutPosition ?: 0
            // Only the first row gets a top gap, and every cell gets a bottom gap, so consecutive
            // rows are separated by a single spacing.
            if (position == 0 || position == 1) {
                outRect?.top = spacing
            } else {
                outRect?.top = 0
            }
            // The outer edge gets double spacing and the inner edge half. With a spacing of 16 px,
            // the left cell gets 32/8 and the right cell 8/32, so the two columns are 16 px apart.
            if (position % 2 == 0) {
                outRect?.left = spacing * 2
                outRect?.right = spacing / 2
            } else {
                outRect?.left = spacing / 2
                outRect?.right = spacing * 2
            }
            outRect?.bottom = spacing
        }
    }
}
