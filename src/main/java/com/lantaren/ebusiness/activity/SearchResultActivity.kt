/*
 * Shows search results for one keyword as a two-column grid of goods, with pull-to-refresh,
 * load-more and four sort tabs. The keyword comes from the launching intent, and the tabs set
 * orderBy and sort. loadGoods sends a GoodsSearchRequest built from keyword, orderBy, page and
 * sort, with this activity as the callback. onResult replaces or appends data depending on page
 * and then advances page, and onRefresh resets page to 1 first. The base class drives the list
 * through the create* hooks and calls onRefresh and onLoadMore.
 */
package com.lantaren.ebusiness.activity

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.lantaren.commonlib.activity.BasePtrListActivity
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.commonlib.widget.AdapterSpanSizeLookup
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.commonlib.widget.RefreshLayout
import com.lantaren.commonlib.widget.SubContainView
import com.lantaren.commonlib.widget.SwipeRefreshLoadMoreLayout
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.adapter.ListGoodAdapter
import com.lantaren.ebusiness.bean.ListGoodInfo
import com.lantaren.ebusiness.request.GoodsSearchRequest
import com.lantaren.ebusiness.response.GetGoodsResponse
import com.lantaren.ebusiness.utils.PageRouter

@Route(path = "/good/search")
class SearchResultActivity : BasePtrListActivity<ListGoodInfo>(), View.OnClickListener {

    /**
     * Read from the "keword" intent extra, and empty when that extra is absent.
     */
    private var keyword = ""
    /**
     * orderBy and sort go into every request and change only when a different sort tab is picked;
     * these defaults equal tab 0.
     */
    var orderBy = "sales"
    var sort = "desc"
    /**
     * The next page to request; page != 1 marks a response as load-more data to append rather than
     * replace.
     */
    private var page = 1

    val adapter: ListGoodAdapter = ListGoodAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_result)
        initTitle()
        initSubHeader()
        initListeners()
        val refreshLayout = findViewById<SwipeRefreshLoadMoreLayout>(R.id.refresh_layout)!!
        // The spinner is switched on by hand because this first load is not started by a user
        // pull.
        refreshLayout.isRefreshing = true
        loadGoods()
    }

    private fun initTitle() {
        keyword = intent?.getStringExtra("keword") ?: ""
        val txtTitle: TextView = findViewById<TextView>(R.id.txt_title)!!
        txtTitle.text = keyword
    }

    private fun initSubHeader() {
        // Tab order must match the position mapping in initListeners: 0 sales, 1 newest, 2 low
        // price, 3 high price.
        val titles = arrayListOf<String>("销量", "新品", "低价", "高价")
        val subHeader: SubContainView = findViewById(R.id.sub_header)!!
        subHeader.adapter = SortHeaderAdapter(titles)
    }

    private fun initListeners() {
        findViewById<ImageView>(R.id.ic_back)!!.setOnClickListener(this)
        // Switching sort tab reloads the list; re-selecting the current tab is ignored
        findViewById<SubContainView>(R.id.sub_header)!!.onItemClickListener = setOnItemClickListener@{ _, position ->
            val subHeader = findViewById<SubContainView>(R.id.sub_header)!!
            // The boolean goes back to SubContainView and is true only when the tab changed and a
            // reload started.
            return@setOnItemClickListener if (position == subHeader.currentItem) {
                false
            } else {
                // Example: position 2 sets sort "asc" with orderBy "price", so cheapest first,
                // while position 3 sorts the same field "desc".
                orderBy = when (position) {
                    0 -> {
                        sort = "desc"
                        "sales"
                    }
                    1 -> {
                        sort = "desc"
                        "created_time"
                    }
                    2 -> {
                        sort = "asc"
                        "price"
                    }
                    3 -> {
                        sort = "desc"
                        "price"
                    }
                    else -> {
                        sort = "desc"
                        "sales"
                    }
                }
                // Going through onRefresh resets page to 1, so the newly ordered results replace
                // the list instead of being appended.
                onRefresh()
                true
            }
        }

        // A good with a null id opens the detail page with an empty string.
        adapter.setOnItemClickListener { _, _, data ->
            PageRouter.openProductDetail(this, data.id ?: "")
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ic_back -> {
                finish()
            }
        }
    }

    override fun createAdapter(): BaseAdapter<ListGoodInfo> {
        return adapter
    }

    override fun createRecyclerView(): RecyclerView {
        return findViewById<RecyclerView>(R.id.recycler_view)!!
    }

    override fun createRefreshView(): RefreshLayout {
        return findViewById<SwipeRefreshLoadMoreLayout>(R.id.refresh_layout)!!
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        val itemDivide = DisplayUtils.dp2px(this, 5f)
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val lp = view?.layoutParams as? RecyclerView.LayoutParams
                // Position falls back to 0 when the view has no RecyclerView layout params.
                val position = lp?.viewLayoutPosition ?: 0
                // Only goods items get spacing; other view types stay flush
                if (adapter.getItemViewType(position) == BaseAdapter.normalType) {
                    // Example with itemDivide at 5dp, so 10dp doubled: position 0 gets left 10dp
                    // and right 10dp, and position 1 gets left 0 and right 10dp. The gap between
                    // columns is then 10dp, the same as each outer edge.
                    outRect?.left = if (position % 2 == 0) itemDivide * 2 else 0
                    outRect?.right = itemDivide * 2
                    outRect?.bottom = itemDivide
                    outRect?.top = itemDivide
                } else {
                    outRect?.left = 0
                    outRect?.right = 0
                    outRect?.bottom =0
                    outRect?.top = 0
                }
            }
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        val layoutManager = GridLayoutManager(this, 2)
        // Span sizes are delegated to AdapterSpanSizeLookup with the same span count of 2 as the
        // grid.
        layoutManager.spanSizeLookup = AdapterSpanSizeLookup(adapter, 2)
        return layoutManager
    }

    private fun loadGoods() {
        sendRequest(GoodsSearchRequest(keyword, orderBy, page, sort), GetGoodsResponse(), this)
    }

    override fun onResult(response: BaseResponse) {
        if (!response.isSuccess()) {
            ERKToast.showToast(this, response.msg)
            // page is left unchanged on failure, so the next load-more asks for the same page
            // again; page != 1 tells stopRefreshing whether this was a load-more.
            stopRefreshing(page != 1)
            return
        }
        when(response) {
            is GetGoodsResponse -> {
                // Example: after a refresh page is 1, so data replaces the list and page becomes
                // 2, and the next onLoadMore requests page 2 and appends.
                updateData(response.datas, page != 1)
                page++
            }
        }
    }

    override fun onRefresh() {
        page = 1
        loadGoods()
    }

    override fun onLoadMore() {
        // Requests the current page without resetting it, relying on onResult having advanced it
        // after the last success.
        loadGoods()
    }
}
