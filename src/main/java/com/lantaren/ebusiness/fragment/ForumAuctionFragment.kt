/*
 * Builds a pull-to-refresh auction list: a row of shortcut icons, a hot-goods block, a "new
 * products" title and a two-column grid of new goods that pages on load-more. A refresh clears the
 * adapter, adds the icon row and asks for hot goods. Only a non-empty hot result on the first page
 * triggers the first new-goods page, so items always arrive in that order. onResult tells the two
 * kinds of response apart by comparing each response's request with currentRequest. Every loaded
 * good is also handed to AppServices and kept in goodList so a later refresh event can hand them
 * over again.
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
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.bean.EventMessage
import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.dialog.ShareDialog
import com.lantaren.commonlib.fragment.BasePtrListFragment
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.commonlib.utils.RouteNavigator
import com.lantaren.commonlib.utils.ShareContent
import com.lantaren.commonlib.utils.UserManager
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.commonlib.widget.RefreshLayout
import com.lantaren.commonlib.widget.SwipeRefreshLoadMoreLayout
import com.lantaren.ebusiness.AppServices
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.adapter.ForumAuctionAdapter
import com.lantaren.ebusiness.bean.AuctionGoodListInfo
import com.lantaren.ebusiness.bean.ForumHotListInfo
import com.lantaren.ebusiness.bean.ForumListNav
import com.lantaren.ebusiness.bean.ForumNavInfo
import com.lantaren.ebusiness.bean.TitleBean
import com.lantaren.ebusiness.request.GoodsListRequest
import com.lantaren.ebusiness.response.GetAuctionGoodResponse
import com.lantaren.ebusiness.utils.PageRouter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ForumAuctionFragment : BasePtrListFragment<BaseBean>() {
    /**
     * Inflated layout; the recycler view and refresh layout factories read from it, so they must
     * run after onCreateView.
     */
    private var rootView: View? = null
    private lateinit var shareDialog: ShareDialog
    /**
     * Holds only the hot-goods request; onResult treats any other GetAuctionGoodResponse as a
     * new-goods page.
     */
    private var currentRequest: BaseRequest? = null
    private lateinit var shareContent: ShareContent
    private var hotListInfo: ForumHotListInfo? = null
    /**
     * Goods from every page since the last refresh, kept for onMessageEvent.
     */
    private val goodList: ArrayList<AuctionGoodListInfo> = ArrayList()
    private val adapter: ForumAuctionAdapter by lazy { ForumAuctionAdapter() }
    /**
     * Next new-goods page to request; reset to 1 on refresh and advanced after each new-goods
     * result.
     */
    private var pageIndex: Int = 1

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without an inflater the base class supplies the view, and rootView stays null.
        if (inflater == null) {
            return super.onCreateView(inflater, container, savedInstanceState)
        }

        rootView = inflater.inflate(R.layout.fragment_forum_auction, container, false)!!
        return rootView!!
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initShare()
        bindListeners()
        // The first load runs as soon as the view exists, after the share dialog and click
        // handlers are ready.
        onRefresh()
    }

    private fun loadForumNavs() {
        // The "share" link is a marker that the base-type click handler turns into the share
        // dialog instead of a route.
        val navs = arrayListOf(
                ForumNavInfo("充值", R.mipmap.ic_forum_recharge, "erk://m.shop.example/order/voucher"),
                ForumNavInfo("新品", R.mipmap.ic_new_product, "erk://m.shop.example/good/auctionCategory"),
                ForumNavInfo("分类", R.mipmap.ic_forum_category, "erk://m.shop.example/good/auctionCategory"),
                ForumNavInfo("邀请好友", R.mipmap.ic_forum_invation, "share"),
                ForumNavInfo("夺宝记录", R.mipmap.ic_forum_new_deal, "erk://m.shop.example/auction/allDeal")
        )

        adapter.addItem(ForumListNav(navs))
    }

    private fun requestHotGoods() {
        // Hot goods always ask for page 1 with ten items and orderBy 1, unlike the paged new-goods
        // call.
        currentRequest = GoodsListRequest(orderBy = 1, page = 1, pageSize = 10)
        sendRequest(currentRequest!!, GetAuctionGoodResponse(), this)
    }

    private fun requestNewGoods() {
        // Uses pageIndex as it stands; the page is advanced only when its result arrives in
        // onResult.
        sendRequest(GoodsListRequest(orderBy = 2, page = pageIndex), GetAuctionGoodResponse(), this)
    }


    private fun initShare() {
        shareDialog = ShareDialog(activity)
        shareContent = ShareContent()
        shareContent.title = "示例商城免费夺宝"
        shareContent.dec = "好玩刺激的夺宝商城，购物的同时，还有海量Iphone等硬货等您来免费抢，满满的都是惊喜。"

        // The share link is built once, when the view is created, so a login after that adds no
        // shareUserId.
        val sb = StringBuffer()
        sb.append(Constants.URL_SERVER).append("/web/index.html#/home?shareSource=APP")

        if (UserManager.isLogin()) {
            sb.append("&shareUserId=").append(UserManager.userInfo?.userSignId)
        }

        shareContent.linkUrl = sb.toString()
        shareDialog.setShareContent(shareContent)
    }

    override fun onResult(response: BaseResponse) {
        // On a failed call the refresh indicator is stopped and the server message is shown;
        // nothing is added to the list.
        if (!response.isSuccess) {
            stopRefreshing(true)
            ERKToast.show(activity, response.msg)
            return
        }

        if (response is GetAuctionGoodResponse) {
            // This branch handles the response to the stored hot-goods request.
            if (response.request == currentRequest) {
                //handle hot goods
                val goods: List<AuctionGoodListInfo>? = response.goods
                if (goods != null && !goods.isEmpty()) {
                    // The hot block and the first new-goods request are added only on the first
                    // page, so the new-goods title and grid follow the hot block.
                    if (pageIndex == 1) {
                        hotListInfo = ForumHotListInfo(goods)
                        adapter.addItem(hotListInfo!!)
                        requestNewGoods()
                    }

                    goodList.addAll(goods)
                    AppServices.getInstance().addGoods(goods)
                } else {
                    // An empty hot result ends the refresh here, and no new-goods page is
                    // requested.
                    stopRefreshing(true)
                }
            } else {
                val goods: List<AuctionGoodListInfo>? = response.goods
                //handle new goods
                if (pageIndex == 1) {
                    adapter.addItem(TitleBean("新品推荐"))
                }
                if (goods != null && !goods.isEmpty()) {
                    AppServices.getInstance().addGoods(goods)
                    goodList.addAll(goods);
                }
                // The page is passed on even when it is null or empty, and pageIndex still
                // advances.
                updateData(goods, true)
                pageIndex++
            }
        }
    }

    /**
     * Delivered on the main thread; a refresh event hands every loaded good to AppServices again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: EventMessage) {
        if (event.eventType == EventMessage.refreshEventType()) {
            if (goodList.isNotEmpty()) {
                AppServices.getInstance().addGoods(goodList)
            }
        }
    }

    override fun onRefresh() {
        pageIndex = 1
        goodList.clear()
        // Load-more is switched back on for each new refresh.
        rootView?.findViewById<SwipeRefreshLoadMoreLayout>(R.id.refresh_layout)?.setLoadMoreEnabled(true)
        // Clearing the adapter first keeps the icon row as the first item on every refresh.
        adapter.setDatas(null)
        loadForumNavs()
        requestHotGoods()
    }

    override fun onLoadMore() {
        requestNewGoods()
    }

    override fun createAdapter(): BaseAdapter<BaseBean> {
        return adapter
    }

    override fun createRecyclerView(): RecyclerView {
        return rootView!!.findViewById(R.id.recycler_view)!!
    }

    override fun createRefreshLayout(): RefreshLayout {
        return rootView!!.findViewById<SwipeRefreshLoadMoreLayout>(R.id.refresh_layout)!!
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        //grid item decoration
        val space = DisplayUtils.dp2px(activity, 8f)

        return object : RecyclerView.ItemDecoration() {
            // Only grid goods get side gaps, chosen by the parity of their adapter position. With
            // space = 16 px, an even position gets left 8 and right 16, and an odd one gets left
            // 16 and right 8.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val lp = view?.layoutParams
                // When the layout params are not RecyclerView params, the view type of position 0
                // decides the offsets.
                var position = 0

                if (lp is RecyclerView.LayoutParams) {
                    position = lp.viewLayoutPosition
                }

                if (adapter.getItemViewType(position) == ForumAuctionAdapter.getTypeGridGood()) {
                    val padding = space / 2
                    if (position % 2 == 0) {
                        outRect?.left = padding
                        outRect?.right = space
                    } else {
                        outRect?.left = space
                        outRect?.right = padding
                    }
                } else {
                    outRect?.left = 0
                    outRect?.right = 0
                }

                // Every item, full-width or grid, gets the same bottom gap.
                outRect?.bottom = space
            }
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Two spans. Grid goods take one span each, and all other rows take both spans and span
        // the full width.
        val gridLayoutManager = GridLayoutManager(activity, 2)
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (adapter.getItemViewType(position) == ForumAuctionAdapter.getTypeGridGood()) {
                    return 1
                } else {
                    return 2
                }
            }
        })
        return gridLayoutManager
    }

    private fun bindListeners() {

        adapter.setOnItemClickTypeListener { view: View?, data: BaseBean, position: Int, type: Int ->
            if (type == ForumAuctionAdapter.getTypeBase()) {
                var navData: ForumNavInfo? = view?.getTag(R.id.item_sub_data) as? ForumNavInfo
                var link = navData?.linkTo
                if (link == null || link.isEmpty()) {
                    return@setOnItemClickTypeListener
                }

                if (link == "share") {
                    shareDialog.show()
                    return@setOnItemClickTypeListener
                }
                RouteNavigator.openUrl(link, activity)
            } else if (type == ForumAuctionAdapter.getTypeExtra()) {
                var data = view?.getTag(R.id.item_sub_data) as? AuctionGoodListInfo
                if (data != null) {
                    PageRouter.openAuctionDetail(activity, data.id ?: "", data.nowperiods)
                }
            }
        }

        // A plain row click opens the detail page only when the row's data is an
        // AuctionGoodListInfo.
        adapter.setOnItemClickListener { view: View?, position: Int, data: BaseBean ->
            (data as? AuctionGoodListInfo)?.run {
                PageRouter.openAuctionDetail(activity, id ?: "", nowperiods)
            }
        }
    }


    companion object {
        fun newInstance(): ForumAuctionFragment {
            return ForumAuctionFragment()
        }
    }

}
