/*
 * Shows one category's goods as a paged list that can be re-sorted from a header strip.
 * newInstance stores the category id in the arguments, onCreate reads it back, onCreateView
 * inflates the layout and wires the click handlers, and onViewCreated resets paging and sort
 * before the first load. Every load goes through loadGoods with the current page, orderBy and
 * sort, whether it is the first load, a load-more or a reload after a sort change. onResult then
 * feeds the list and advances page. Pull-to-refresh is switched off, so here onRefresh is called
 * by the sort header.
 */
package com.lantaren.ebusiness.fragment

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.fragment.BasePtrListFragment
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.commonlib.widget.RefreshLayout
import com.lantaren.commonlib.widget.SubContainView
import com.lantaren.commonlib.widget.SwipeRefreshLoadMoreLayout
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.activity.SortHeaderAdapter
import com.lantaren.ebusiness.bean.ListGoodInfo
import com.lantaren.ebusiness.utils.PageRouter
import com.lantaren.ebusiness.request.GoodsListByCategoryRequest
import com.lantaren.ebusiness.response.GetGoodsResponse

open class BaseCategoryChildFragment : BasePtrListFragment<ListGoodInfo>() {

    companion object Factory {

        /**
         * The id is stored under the categoryId key that onCreate reads back; a fragment built any
         * other way has no such argument, and onCreate fails on the non-null assertion.
         */
        fun newInstance(cid: String): BaseCategoryChildFragment {
            val fragment = BaseCategoryChildFragment()
            val arg = Bundle()
            arg.putString("categoryId", cid)
            fragment.arguments = arg
            return fragment
        }
    }

    /**
     * Kept in a field so that bindListeners attaches its item click handler to the same adapter
     * that createAdapter hands out.
     */
    private val goodsAdapter = GoodListAdapter()
    lateinit var rootView: View
    // 当前的一级分类id
    lateinit var cId: String
    // 当前页码
    private var page = 1
    // 排序类型
    var orderBy = "sales"
    // 排列方式
    var sort = "desc"

    /**
     * rootView is lateinit, so this and createRefreshLayout work only once onCreateView has
     * inflated the layout.
     */
    override fun createRecyclerView(): RecyclerView {
        return rootView.findViewById(R.id.recylcer_view)!!
    }

    override fun createRefreshLayout(): RefreshLayout {
        return rootView.findViewById<SwipeRefreshLoadMoreLayout>(R.id.refresh_layout)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cId = arguments.getString("categoryId")!!
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (inflater == null) {
            return super.onCreateView(inflater, container, savedInstanceState)
        }
        rootView = inflater.inflate(R.layout.fragment_g_category, container, false)

        // 禁用下拉刷新
        rootView.findViewById<SwipeRefreshLoadMoreLayout>(R.id.refresh_layout)!!.isEnabled = false

        bindListeners()

        return rootView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset so that a view recreated from the back stack starts from the first page again
        // instead of continuing the old page count, and in the order of its new header (销量).
        page = 1
        orderBy = "sales"
        sort = "desc"
        loadGoods()
    }

    override fun createAdapter(): BaseAdapter<ListGoodInfo> {
        return goodsAdapter
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(rect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Leaves a 3-pixel gap below every item.
                rect?.bottom = 3
            }
        }
    }

    private fun bindListeners() {
        // 展示商品
        goodsAdapter.setOnItemClickListener { _, _, t ->
            PageRouter.openProductDetail(activity, t.id ?: "")
        }

        // 选择商品排列样式 包括销量、新品等
        val headerDatas = arrayListOf("销量", "新品", "低价", "高价")
        // The four labels map to positions 0 to 3 in the click handler below, so their order must
        // match the when branches.
        rootView.findViewById<SubContainView>(R.id.sub_header)!!.adapter = SortHeaderAdapter(headerDatas)
        // Tapping the item that is already current returns false and changes nothing. Any other
        // item sets sort and orderBy for that position, reloads from page 1 and returns true.
        rootView.findViewById<SubContainView>(R.id.sub_header)!!.onItemClickListener = { view, position ->
            val rs =
                if (position == rootView.findViewById<SubContainView>(R.id.sub_header)!!.currentItem) {
                    // 选择同一个
                    false
                } else {
                    // 选择不同的
                    when (position) {
                        0 -> {
                            sort = "desc"
                            "sales"
                        }
                        1 -> {
                            sort = "desc"
                            "created_time"
                        }
                        // Example: tapping the third label (低价) gives orderBy "price" with sort
                        // "asc", so the next request asks for page 1 sorted by price, lowest
                        // first.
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
                    }.apply {
                        // The when yields the orderBy value, and sort was already set inside the
                        // branch. orderBy is stored before onRefresh so that the new request
                        // already uses it.
                        orderBy = this
                        onRefresh()
                    }
                    true
                }

            rs

        }
    }

    private fun loadGoods() {
        // Reads page, orderBy and sort at send time, so they must be set before this call. This
        // fragment is passed as the listener that receives the response in onResult.
        sendRequest(GoodsListByCategoryRequest(cId, orderBy, page, sort), GetGoodsResponse(), this)
    }

    override fun onResult(response: BaseResponse) {
        // A failed response only shows its message; page is left unchanged, so the next load asks
        // for the same page again.
        if (!response.isSuccess) {
            ERKToast.show(activity, response.msg)
            return
        }

        if (response is GetGoodsResponse) {
            // The flag is false only for page 1. The first load or a refresh sends page 1, passes
            // false, and page becomes 2; the next load-more then sends page 2, passes true, and
            // page becomes 3.
            updateData(response.datas, page != 1)
            page++
        }
    }

    override fun onRefresh() {
        // Reset before loading so that the request starts from the first page and onResult passes
        // false to updateData.
        page = 1
        loadGoods()
    }

    override fun onLoadMore() {
        // Page is not changed here, because onResult already advanced it after the previous
        // successful response.
        loadGoods()
    }
}
