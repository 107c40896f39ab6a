/*
 * Shows a paged two-column grid of goods for one group, whose gId reaches the fragment through its
 * arguments via newInstance. onCreate reads gId, onCreateView inflates the rootView that the
 * create* hooks read from, and onViewCreated binds item clicks and calls onRefresh to load page 1.
 * Requests go through sendRequest with this fragment as callback. onResult passes the goods to
 * updateData, replacing the list on page 1 and appending otherwise, and then advances pageIndex.
 * Item taps open the product detail through PageRouter, and spacing comes from the nested
 * GridSpacingDecoration.
 */
package com.lantaren.ebusiness.fragment

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.fragment.BasePtrListFragment
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.commonlib.widget.RefreshLayout
import com.lantaren.commonlib.widget.SwipeRefreshLoadMoreLayout
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.adapter.ListGoodAdapter
import com.lantaren.ebusiness.bean.ListGoodInfo
import com.lantaren.ebusiness.utils.PageRouter
import com.lantaren.ebusiness.request.GoodsListByGroupRequest
import com.lantaren.ebusiness.response.GetGoodsResponse

class MarketChildFragment : BasePtrListFragment<ListGoodInfo>() {

    companion object {

        /**
         * gId is stored in the arguments Bundle rather than a field, so the framework keeps it
         * when it re-creates the fragment.
         */
        fun newInstance(gId: String): MarketChildFragment {
            val args = Bundle()
            args.putString("gId", gId)
            val fragment = MarketChildFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var rootView: View

    private lateinit var gId: String

    private val goodsAdapter = ListGoodAdapter()

    private var pageIndex = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "gId" becomes an empty string, which is then sent as the group in every
        // request.
        gId = arguments.getString("gId") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (inflater == null) {
            return super.onCreateView(inflater, container, savedInstanceState)
        }
        rootView = inflater.inflate(R.layout.fragment_market_child, container, false)

        return rootView
    }

    /**
     * Loading starts through onRefresh rather than requestGoods, so pageIndex is reset to 1 and
     * the first response replaces the list.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        // 请求数据
        onRefresh()
    }

    private fun bindListeners() {
        // A null item id is passed to PageRouter as an empty string.
        goodsAdapter.setOnItemClickListener { _, _, item ->
            PageRouter.openProductDetail(activity, item.id ?: "")
        }
    }

    /**
     * Uses the current gId and pageIndex; pageIndex only moves after a successful
     * GetGoodsResponse.
     */
    private fun requestGoods() {
        sendRequest(
            GoodsListByGroupRequest(gId, pageIndex), GetGoodsResponse(), this
        )
    }

    override fun createRecyclerView(): RecyclerView {
        return rootView.findViewById(R.id.recycler_view)!!
    }

    override fun createRefreshLayout(): RefreshLayout {
        return rootView.findViewById<SwipeRefreshLoadMoreLayout>(R.id.refresh_layout)!!
    }

    override fun createAdapter(): BaseAdapter<ListGoodInfo> {
        return goodsAdapter
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // No span lookup is set, so every item fills exactly one of the two cells, which the
        // parity check in GridSpacingDecoration relies on.
        return GridLayoutManager(activity, 2)
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return GridSpacingDecoration(DisplayUtils.dp2px(activity, 8f))
    }

    override fun onResult(response: BaseResponse) {
        // On failure only the message is shown; pageIndex is kept, so load-more retries the same
        // page.
        if (!response.isSuccess) {
            ERKToast.show(activity, response.msg)
            return
        }
        if (response is GetGoodsResponse) {
            // Page 1 replaces the list and later pages append; then pageIndex moves to the next
            // page.
            updateData(response.datas, pageIndex != 1)
            pageIndex++
        }
    }

    override fun onRefresh() {
        pageIndex = 1
        requestGoods()
    }

    override fun onLoadMore() {
        requestGoods()
    }

    /**
     * Applies to every item regardless of view type, with spacing in pixels. With spacing 16px,
     * items at positions 0 and 1 get top 16, every item gets bottom 16, left-column cells get left
     * 32 and right 8, and right-column cells get left 8 and right 32.
     */
    class GridSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(rect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Without RecyclerView layout params, the item is treated as position 0, which is a
            // first-row, left-column cell.
            val position = (view?.layoutParams as? RecyclerView.LayoutParams)?.viewLayoutPosition ?: 0
            rect?.apply {
                bottom = spacing
                // Only the first row gets top spacing; other rows are spaced by the bottom offset
                // of the row above.
                top = if (position == 0 || position == 1) {
                    spacing
                } else {
                    0
                }
                // Even positions are the left column in a two-span grid whose items each take one
                // cell.
                left = if (position % 2 == 0) {
                    spacing * 2
                } else {
                    spacing / 2
                }
                right = if (position % 2 == 0) {
                    spacing / 2
                } else {
                    spacing * 2
                }
            }
        }
    }
}
