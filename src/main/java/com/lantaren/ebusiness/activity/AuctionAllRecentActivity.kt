/*
 * Shows a paged list of recent deals. onRefresh resets page to 1 and onLoadMore keeps it, and both
 * send a TransactionListRequest for the current page. onResult replaces the list on the first page
 * and appends otherwise, then advances page. A failure stops the refresh indicator and shows an
 * error toast. Tapping an item opens the auction detail, and the back icon closes the screen.
 */
package com.lantaren.ebusiness.activity

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.lantaren.commonlib.activity.BasePtrListActivity
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.commonlib.widget.RefreshLayout
import com.lantaren.commonlib.widget.SwipeRefreshLoadMoreLayout
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.adapter.RecentDealAllAdapter
import com.lantaren.ebusiness.bean.RecentDealAllInfo
import com.lantaren.ebusiness.request.TransactionListRequest
import com.lantaren.ebusiness.response.GetAllRecentDealResponse
import com.lantaren.ebusiness.utils.PageRouter
import kotlinx.android.synthetic.main.activity_auction_all_recent.*

@Route(path = "/auction/allDeal")
class AuctionAllRecentActivity : BasePtrListActivity<RecentDealAllInfo>() {

    // A single lazy instance, so createAdapter and initListeners use the same adapter.
    private val adapter  by lazy { RecentDealAllAdapter() }
    override fun createAdapter(): BaseAdapter<RecentDealAllInfo> {
        return adapter
    }

    override fun createRecyclerView(): RecyclerView {
        return findViewById(R.id.recycler_view)!!
    }

    override fun createRefreshView(): RefreshLayout {
        return findViewById<SwipeRefreshLoadMoreLayout>(R.id.refresh_layout)!!
    }

    // The next page to fetch; it advances only after a successful response.
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auction_all_recent)
        initListeners()
        pageSize = 10
        // Loads the first page as soon as the screen is created.
        onRefresh()
    }

    private fun initListeners() {
        iv_back.setOnClickListener(this)
        adapter.setOnItemClickListener { _, _, t ->
            PageRouter.openAuctionDetail(this@AuctionAllRecentActivity, t.goodsid ?: "" ,t.perid)
        }
    }

    private fun requestRecentDeals(){
        sendRequest(TransactionListRequest(page), GetAllRecentDealResponse(), this)
    }

    override fun onRefresh() {
        page = 1
        requestRecentDeals()
    }

    override fun onLoadMore() {
        // page was already advanced by the last success: after page 1 loads, page is 2, so load
        // more fetches 2.
        requestRecentDeals()
    }

    override fun onResult(response: BaseResponse) {
        if (!response.isSuccess) {
            // page != 1 tells a failed load-more (true) from a failed refresh (false), which
            // decides the indicator to stop.
            stopRefreshing(page != 1)
            ERKToast.showToast(this, response.msg, isError = true)
        } else {
            if (response is GetAllRecentDealResponse){
                // For example, a refresh sends page 1 and calls updateData(goods, false), which
                // replaces the list, and page becomes 2. The next load-more sends 2 with true,
                // which appends, and page becomes 3.
                updateData(response.goods, page != 1)
                page++
            }
            //将获取到的数据填充到recyclerview
        }
    }

    override fun onHookClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
        }
    }

}
