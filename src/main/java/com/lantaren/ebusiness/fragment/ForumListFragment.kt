/*
 * Shows a paged two-column grid of AuctionDryInfo items with pull-to-refresh and load-more, built
 * on BasePtrListFragment. onCreateView inflates rootView, and the create* hooks read the recycler
 * view and refresh layout out of it, so rootView must be set before those hooks run. After the
 * activity is created, item clicks are bound and the first page is requested. onRefresh resets
 * pageIndex to 1, while onLoadMore reuses its current value. Each successful list response goes to
 * updateData, replacing the list for page 1 and appending otherwise, and then pageIndex advances;
 * tapping an item opens AuctionDryDetailActivity with that item as an extra.
 */
package com.lantaren.ebusiness.fragment

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.fragment.BasePtrListFragment
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.commonlib.widget.AdapterSpanSizeLookup
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.commonlib.widget.RefreshLayout
import com.lantaren.commonlib.widget.SwipeRefreshLoadMoreLayout
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.adapter.ForumListAdapter
import com.lantaren.ebusiness.activity.AuctionDryDetailActivity
import com.lantaren.ebusiness.bean.AuctionDryInfo
import com.lantaren.ebusiness.request.ShowListRequest
import com.lantaren.ebusiness.response.GetAuctionDryListResponse

class ForumListFragment : BasePtrListFragment<AuctionDryInfo>() {

    companion object {

        fun newInstance(): ForumListFragment = ForumListFragment()
    }

    private lateinit var rootView: View

    /**
     * Created with the fragment and shared by createAdapter, the span lookup, the spacing
     * decoration and the click binding, so all of them see the same items.
     */
    private val auctionDryAdapter = ForumListAdapter()

    /**
     * Next page to request. It starts at 1, is reset to 1 on refresh and is incremented after each
     * successful list response, so after page 1 loads it holds 2.
     */
    private var pageIndex = 1

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no inflater the superclass view is returned and rootView stays unset, so the
        // create* hooks that read it cannot be used in that case.
        if (inflater == null) {
            return super.onCreateView(inflater, container, savedInstanceState)
        }
        rootView = inflater.inflate(R.layout.fragment_forum_list, container, false)!!
        return rootView
    }

    override fun createAdapter(): BaseAdapter<AuctionDryInfo> {
        return this.auctionDryAdapter
    }

    override fun createRecyclerView(): RecyclerView {
        return rootView.findViewById(R.id.recycler_view)!!
    }

    override fun createRefreshLayout(): RefreshLayout {
        return rootView.findViewById<SwipeRefreshLoadMoreLayout>(R.id.refresh_layout)!!
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Two spans per row; the size of each position's span comes from AdapterSpanSizeLookup,
        // which gets the same adapter and the same count of 2.
        val layoutManager = GridLayoutManager(activity, 2)
        layoutManager.setSpanSizeLookup(AdapterSpanSizeLookup(auctionDryAdapter, 2))
        return layoutManager
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        // Converted once from 8dp to pixels and captured by the decoration, so every offset below
        // is a multiple or fraction of this value.
        val spacing = DisplayUtils.dp2px(activity, 8f)
        return object : RecyclerView.ItemDecoration() {

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val lp = view?.layoutParams as? RecyclerView.LayoutParams
                // viewLayoutPosition is used as the item position; missing layout params fall back to 0, which
                // is treated as the first left-column cell.
                val position = lp?.viewLayoutPosition ?: 0
                // Only normal-type items get grid spacing; every other view type falls to the zero
                // offsets below.
                if (BaseAdapter.normalType == auctionDryAdapter.getItemViewType(position)) {
                    outRect?.apply {
                        // In a two-column grid, positions 0 and 1 form the first row, so only they
                        // get top spacing; later rows are separated by the bottom spacing of the
                        // row above.
                        top = if (position == 0 || position == 1) {
                            spacing
                        } else {
                            0
                        }
                        // Even positions are taken as the left column: the outer edge gets double
                        // spacing and the inner edge gets half. With spacing 16px, the left cell
                        // gets left 32 and right 8, and the right cell gets left 8 and right 32,
                        // so the gap between columns is 16. This parity only matches the columns
                        // while normal items start at position 0 and each fills one cell.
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
                        bottom = spacing
                    }
                } else {
                    outRect?.apply {
                        top = 0
                        left = 0
                        right = 0
                        bottom = 0
                    }
                }

            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The click listener is bound before the first request, so items are clickable as soon as
        // they show.
        bindListeners()
        requestList()
    }

    private fun bindListeners() {
        auctionDryAdapter.setOnItemClickListener { _, _, info ->
            startDetailActivity(info)
        }
    }

    private fun startDetailActivity(info: AuctionDryInfo) {
        val intent = Intent(activity, AuctionDryDetailActivity::class.java)
        // Passed under the key "auctionDryInfo"; the cast picks the Parcelable overload of
        // putExtra.
        intent.putExtra("auctionDryInfo", info as Parcelable)
        activity.startActivity(intent)
    }

    private fun requestList() {
        // This fragment is passed as the callback, and the result arrives in onResult.
        sendRequest(ShowListRequest(page = pageIndex), GetAuctionDryListResponse(), this)
    }

    override fun onRefresh() {
        // Resetting to 1 makes onResult replace the list instead of appending to it.
        pageIndex = 1
        requestList()
    }

    override fun onLoadMore() {
        // pageIndex was already advanced by the last successful response, so this asks for the
        // following page.
        requestList()
    }

    override fun onResult(response: BaseResponse) {
        // On failure the message is shown and the refresh indicator is finished; pageIndex is left
        // unchanged, so the next attempt asks for the same page.
        if (!response.isSuccess) {
            ERKToast.show(activity, response.msg)
            rootView.findViewById<SwipeRefreshLoadMoreLayout>(R.id.refresh_layout)!!.finishRefresh()
            return
        }
        if (response is GetAuctionDryListResponse) {
            // Append is true for any page but the first. pageIndex is incremented only for this
            // response type, after the data is handed over.
            updateData(response.dryList, pageIndex != 1)
            pageIndex++
        }
    }
}
