/*
 * Shows the bid records of one auction period as a pull-to-refresh list that pages by cursor
 * instead of by page number. onCreate reads the period from the intent, and loadData sends
 * OfferIndexRequest with the current cursor (lastId, offertime) and pageSize. The base list class
 * then calls onResult, onRefresh and onLoadMore. onResult hands the offers to updateData and moves
 * the cursor to the last offer received, so each load-more continues after it.
 */
package com.lantaren.ebusiness.activity

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.lantaren.commonlib.activity.BasePtrListActivity
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.commonlib.widget.RefreshLayout
import com.lantaren.commonlib.widget.SwipeRefreshLoadMoreLayout
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.adapter.AuctionOfferAdapter
import com.lantaren.ebusiness.bean.AuctionOfferInfo
import com.lantaren.ebusiness.request.OfferIndexRequest
import com.lantaren.ebusiness.response.GetOfferRecordResponse

/**
 * 出价记录页
 */
class AuctionOfferRecordActivity : BasePtrListActivity<AuctionOfferInfo>() {

    private var periodId: String? = null
    // 上一页最后一条记录的 id 与出价时间，作为加载下一页的游标
    private var lastId: String? = null
    private var offertime: Long = 0L
    private var isCurrent: Boolean = true

    private val offerAdapter by lazy { AuctionOfferAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offer_record)
        initFromIntent()
    }

    private fun initFromIntent() {
        // Without a period id no request can be built, so the page closes at once; the non-null
        // assertion in loadData relies on this.
        periodId = intent?.getStringExtra("periodID")
        if (periodId.isNullOrEmpty()) {
            finish()
            return
        }
        // A missing extra counts as true, so a plain launch highlights the latest offer.
        isCurrent = intent?.getBooleanExtra("isCurrent", true) != false
        offerAdapter.highlightLatest = isCurrent
        // A null lastId marks the next response as a first page, and 40 records are asked for per
        // request.
        lastId = null
        pageSize = 40
        loadData()
        setupListeners()
    }

    private fun loadData() {
        sendRequest(
            OfferIndexRequest(periodId!!, lastId, offertime, pageSize),
            GetOfferRecordResponse(), this
        )
    }

    private fun setupListeners() {
        findViewById<ImageView>(R.id.iv_back)!!.setOnClickListener(this)
    }

    override fun onHookClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
        }
    }

    override fun createAdapter(): BaseAdapter<AuctionOfferInfo> = offerAdapter

    override fun createRecyclerView(): RecyclerView = findViewById(R.id.recycler_view)!!

    override fun createRefreshView(): RefreshLayout = findViewById<SwipeRefreshLoadMoreLayout>(R.id.refresh_layout)!!

    override fun onResult(response: BaseResponse) {
        if (!response.isSuccess) {
            ERKToast.showToast(this, response.msg, Toast.LENGTH_LONG)
            return
        }

        if (response is GetOfferRecordResponse) {
            val list = response.offers
            // This is decided before the cursor moves. A null lastId means a first load or
            // refresh, so the data replaces the list instead of being appended.
            val isLoadMore = lastId != null
            updateData(response.offers, isLoadMore)

            if (list != null && list.isNotEmpty()) {
                val last = list.last()
                offertime = last.offertime
                lastId = last.id
            } else {
                lastId = null
            }
        }
    }

    override fun onRefresh() {
        // Clearing the cursor makes the reload replace the list instead of appending to it.
        lastId = null
        offertime = 0L
        loadData()
    }

    override fun onLoadMore() {
        loadData()
    }
}
