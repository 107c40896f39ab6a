/*
 * Drives the home screen as a pull-to-refresh list laid out in a two-column grid. A config request
 * returns sections that onResult flattens into one list and uses to replace the adapter data: an
 * optional banner, a ticker row that is always present, optional nav, an optional hot section and
 * an auction block. The first goods group then starts two more requests: hot goods, which fill the
 * hot section in place, and paged priority goods, whose pages are appended. A "mainWheel" socket
 * subscription pushes winner entries into the shared wheelText bean, and requestWheel asks for
 * them. The subscription opened in onViewCreated is closed in onDestroyView.
 */
package com.lantaren.ebusiness.fragment

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.bean.EventMessage
import com.lantaren.commonlib.fragment.BasePtrListFragment
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.commonlib.utils.Logger
import com.lantaren.commonlib.utils.RouteNavigator
import com.lantaren.commonlib.utils.SystemUtils
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.commonlib.widget.RefreshLayout
import com.lantaren.commonlib.widget.SwipeRefreshLoadMoreLayout
import com.lantaren.ebusiness.AppServices
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.adapter.HomeAdapter
import com.lantaren.ebusiness.holder.AuctionEndListViewHolder
import com.lantaren.ebusiness.holder.BannerViewHolder
import com.lantaren.ebusiness.holder.HotHolder
import com.lantaren.ebusiness.holder.NavHolder
import com.lantaren.ebusiness.activity.CategoryActivity
import com.lantaren.ebusiness.activity.SearchCenterActivity
import com.lantaren.ebusiness.bean.AuctionHappyGoodBean
import com.lantaren.ebusiness.bean.AuctionListInfo
import com.lantaren.ebusiness.bean.BannerBean
import com.lantaren.ebusiness.bean.HotBean
import com.lantaren.ebusiness.bean.HotInfo
import com.lantaren.ebusiness.bean.ListGoodInfo
import com.lantaren.ebusiness.bean.MainBean
import com.lantaren.ebusiness.bean.NavBean
import com.lantaren.ebusiness.bean.NavInfo
import com.lantaren.ebusiness.bean.TitleBean
import com.lantaren.ebusiness.bean.WheelTextBean
import com.lantaren.ebusiness.bean.WheelTextInfo
import com.lantaren.ebusiness.utils.PageRouter
import com.lantaren.ebusiness.request.GoodsListByGroupRequest
import com.lantaren.ebusiness.request.IndexRequest
import com.lantaren.ebusiness.response.GetGoodsResponse
import com.lantaren.ebusiness.response.GetMainConfigResponse
import com.lantaren.ebusiness.widget.ImageWheelView
import com.lantaren.socketlib.binder.MessageObserver
import com.lantaren.socketlib.message.BaseWsMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainFragment : BasePtrListFragment<BaseBean>() {
    private lateinit var rootView: View
    /**
     * Group id of the paged goods list, taken from the first goods group of the latest config;
     * load-more reuses it and falls back to an empty id when no config set it.
     */
    private var priorityGoodsId: String? = null
    //热门推荐条目在列表中的位置
    private var sectionCount = 0
    /**
     * Hot section bean of the current list, kept so a later hot-goods response can fill
     * hotGoodsList on the same object before the row at index sectionCount is redrawn.
     */
    private var hotBean: HotBean? = null
    /**
     * Set once a config has carried ticker data, so requestWheel runs only on the first such load
     * and not on every refresh.
     */
    private var wheelTextsLoaded = false
    /**
     * Next page of the priority goods list to request; onRefresh resets it to 1 and it is
     * incremented after each appended page.
     */
    private var page = 1

    companion object {
        fun newInstance(): MainFragment {
            return MainFragment()
        }
    }

    val adapter: HomeAdapter = HomeAdapter()
    /**
     * One ticker bean is shared by every list built from config and by the socket callback, so
     * pushed winners change the row already held by the adapter, which indexOf then locates.
     */
    val wheelText: WheelTextBean = WheelTextBean()
    override fun createAdapter(): BaseAdapter<BaseBean> {
        return adapter
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (inflater == null) {
            return super.onCreateView(inflater, container, savedInstanceState)
        }
        rootView = inflater.inflate(R.layout.fragment_main, container, false)
        // Must run after rootView is assigned, since applyHeaderPadding reads it.
        applyHeaderPadding()
        return rootView
    }

    /**
     * 设置header
     *
     */
    private fun applyHeaderPadding() {
        val layout = rootView.findViewById<LinearLayout>(R.id.layout_header)!!
        // Top padding equals the status bar height, so header content starts below the status bar.
        layout.setPadding(0, SystemUtils.getStatusBarHeight(activity), 0, 0)
    }

    override fun createRecyclerView(): RecyclerView {
        return rootView.findViewById(R.id.recycler_view)!!
    }

    override fun createRefreshLayout(): RefreshLayout {
        return rootView.findViewById<SwipeRefreshLoadMoreLayout>(R.id.refresh_layout)!!
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        // Base gap in pixels; at a density of 2 this is 10px, so full-width sections get 20px
        // below them and the last row gets 40px.
        val spacing = DisplayUtils.dp2px(activity, 5f)
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                rect: Rect,
                view: View,
                recyclerView: RecyclerView,
                state: RecyclerView.State
            ) {
                val layoutParams = view?.layoutParams as? RecyclerView.LayoutParams
                val position = layoutParams?.viewLayoutPosition ?: 0
                // Offsets depend on the view type at the item's adapter position, with position 0
                // used when layout params are missing.
                val itemViewType = adapter.getItemViewType(position)
                // Optimal goods are the half-width grid cells, so only they get side gaps.
                if (itemViewType == MainBean.getOptimalGood()) {
                    rect?.left = spacing
                    rect?.right = spacing
                    rect?.bottom = spacing * 2
                } else if (itemViewType == MainBean.getTypeBanner() || itemViewType == MainBean.getTypeNav() || itemViewType == MainBean.getHappyGood() || itemViewType == MainBean.getTypeHotGood()) {
                    rect?.left = 0
                    rect?.right = 0
                    rect?.bottom = spacing * 2
                } else {
                    rect?.left = 0
                    rect?.right = 0
                    // Only the final row gets extra bottom space; other rows of this kind, such as
                    // the title and the ticker, have no bottom gap.
                    if (position == adapter.getItemCount() - 1) {
                        rect?.bottom = spacing * 4
                    } else {
                        rect?.bottom = 0
                    }
                }
            }
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        val manager = GridLayoutManager(activity, 2)
        manager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            // The grid has 2 spans: optimal goods take 1, so two of them share a row, and every
            // other type spans the full width.
            override fun getSpanSize(position: Int): Int {
                val itemViewType = adapter.getItemViewType(position)
                return if (itemViewType == MainBean.getOptimalGood()) {
                    1
                } else {
                    2
                }
            }
        })
        return manager
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: EventMessage) {
        // Other event types are ignored; the subscriber runs on the main thread.
        if (event.eventType == EventMessage.typeRequestWheel()) requestWheel()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppServices.getInstance().subscribe("mainWheel", object :
            MessageObserver {
            override fun onMessageResult(msgId: String?, data: String?) {
                Logger.logDebug("msgId$msgId + msg$data")
                // Only non-empty payloads for this message id are parsed into a WheelTextInfo.
                if ("mainWheel".equals(msgId) && data != null && data.isNotEmpty()) {
                    val info = JSON.parseObject(
                        data,
                        WheelTextInfo::class.java
                    )
                    // showTxts holds the display strings and texts holds the matching infos at the
                    // same index, so both lists are appended and trimmed together.
                    val showTxts = wheelText.showTxts
                    var texts = wheelText.texts as MutableList<WheelTextInfo>?
                    if (texts == null) {
                        texts = ArrayList()
                    }
                    showTxts.add(
                        String.format(
                            "恭喜 %s 夺得 %s",
                            info.nickName,
                            info.goodsName
                        )
                    )
                    texts.add(info)
                    // Caps the ticker at 20 entries: the 21st push removes the oldest pair, which
                    // leaves 20.
                    if (showTxts.size > 20) {
                        showTxts.removeAt(0)
                        texts.removeAt(0)
                    } else if (showTxts.size == 1) {
                        // When the list had been empty, the first push attaches the texts list and
                        // redraws the ticker row so that it appears.
                        wheelText.texts = texts
                        // The ticker row is at 0 without a banner, so its index is looked up.
                        val wheelRow = adapter.datas?.indexOf(wheelText) ?: -1
                        if (wheelRow >= 0) adapter.notifyItemChanged(wheelRow)
                    }
                }
            }
        })
        // Both calls need the fragment's view, which exists from this point.
        bindListeners()
        loadMainConfig()
    }

    /**
     * 绑定事件监听
     *
     */
    fun bindListeners() {
        // onHookClick below branches on these three view ids.
        view!!.findViewById<ImageView>(R.id.main_category)!!.setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.search_title)!!.setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.go_cart)!!.setOnClickListener(this)

        //设置item的子view的事件回调
        adapter.setOnItemClickTypeListener { view, data, _, type ->
            if (type == BannerViewHolder.DEFAULT_VIEW_TYPE) {
                if (data is ImageWheelView.WheelInfo) {
                    RouteNavigator.openUrl(data.linkTo, activity)
                }
            } else if (type == NavHolder.viewType) {
                //导航点击，打开链接
                if (data is NavInfo) {
                    val link = data.link
                    if (link != null && link.isNotEmpty()) {
                        RouteNavigator.openUrl(link, activity)
                    }
                }
            } else if (type == HotHolder.clickType) {
                //热门条目点击，打开链接
                val info = view?.getTag(R.id.item_sub_data) as? HotInfo
                // The hot item is read from the tag on the clicked child view, not from data;
                // items without a link are ignored.
                if (info != null && !info.link.isNullOrEmpty()) {
                    RouteNavigator.openUrl(info.link!!, activity)
                }
            } else if (type == HotHolder.goodClickType) {
                //热门商品点击，进入商品详情
                if (data is ListGoodInfo) {
                    val id = data.id
                    if (id != null && id.isNotEmpty()) {
                        PageRouter.openProductDetail(activity, id)
                    }
                }
            } else if (type == AuctionEndListViewHolder.getClickUnendItem()) {
                val info = view?.getTag(R.id.item_sub_data) as? AuctionListInfo
                if (info != null) {
                    // A missing goods id is passed as an empty string; unfinished and finished
                    // entries open the same auction detail.
                    PageRouter.openAuctionDetail(activity, info.goodsid ?: "", info.perid)
                }
            } else if (type == AuctionEndListViewHolder.getClickEndItem()) {
                val info = view?.getTag(R.id.item_sub_data) as? AuctionListInfo
                if (info != null) {
                    PageRouter.openAuctionDetail(activity, info.goodsid ?: "", info.perid)
                }
            } else if (type == AuctionEndListViewHolder.getClickAllEnd()) {
                PageRouter.openAuctionAllRecent(activity)
            } else if (type == AuctionEndListViewHolder.getClickAllUnend()) {
                PageRouter.openAuctionSoonBegin(activity)
            }
        }
        adapter.setOnItemClickListener { _, _, data ->
            if (data is ListGoodInfo) {
                // A goods row opens its product detail only when it has a non-empty id.
                if (!data.id.isNullOrEmpty()) {
                    PageRouter.openProductDetail(activity, data.id ?: "")
                }
            } else if (data is WheelTextBean) {
                val texts = data.texts
                // The ticker opens the auction of the entry it is showing at that moment, indexed
                // by currentPosition into texts.
                if (texts != null && !texts.isEmpty()) {
                    PageRouter.openAuctionDetail(
                        activity,
                        texts.get(data.currentPosition).goodsid ?: "",
                        texts.get(data.currentPosition).perid
                    )
                }
            }
        }
    }

    private fun requestWheel() {
        // Replies come back through the observer registered in onViewCreated under the same
        // message id.
        AppServices.getInstance()
            .sendMessage(BaseWsMessage("mainWheel", "main", 2))
    }

    override fun onHookClick(v: View) {
        val viewId = v.id
        if (viewId == R.id.main_category) {
            val intent = Intent(activity, CategoryActivity::class.java)
            activity.startActivity(intent)
        } else if (viewId == R.id.search_title) {
            val intent = Intent(activity, SearchCenterActivity::class.java)
            activity.startActivity(intent)
        } else if (viewId == R.id.go_cart) {
            //购物车
            PageRouter.openCart(activity)
        }
    }

    override fun onRefresh() {
        // Resetting page first makes the priority list start again at page 1 when the config
        // response requests it.
        page = 1
        loadMainConfig()
    }

    /**
     * 请求主页配置信息
     *
     */
    private fun loadMainConfig() {
        // The fragment is passed as the callback, so the response is handled in onResult.
        sendRequest(IndexRequest(), GetMainConfigResponse(), this)
    }

    //热门商品列表请求
    private var hotGoodsRequest: GoodsListByGroupRequest? = null

    override fun onResult(response: BaseResponse) {
        val success = response.isSuccess
        if (!success) {
            ERKToast.show(
                activity,
                response.msg,
                isError = true
            )
            // page != 1 tells stopRefreshing whether the failed request was a later page rather
            // than the first load.
            stopRefreshing(page != 1)
            return
        }
        if (response is GetMainConfigResponse) {
            //网络请求成功，主页配置信息
            val mainBean = response.data
            val data: MutableList<BaseBean> = ArrayList()
            // The ticker row is always added but not counted, and the hot row counts itself, so
            // the final count equals the hot row's index: banner 0, ticker 1, nav 2, hot 3 gives
            // 3, and without a banner it gives 2.
            sectionCount = 0
            if (mainBean != null) {
                //广告
                if (!mainBean.adv.isNullOrEmpty()) {
                    sectionCount++
                    data.add(BannerBean(mainBean.adv))
                }
                //轮播
                val endGoods = mainBean.endGoods
                if (endGoods != null && !endGoods.isEmpty()) {
                    //有数据才创建
                    val txts: ArrayList<String> = ArrayList()
                    val texts: ArrayList<WheelTextInfo> = ArrayList()
                    // Each finished auction becomes one display line and one matching info, which
                    // keeps both lists index-aligned.
                    for (info in endGoods) {
                        val text =
                            String.format("恭喜 %s 夺得 %s", info.nickname, info.goodname)
                        txts.add(text)
                        texts.add(
                            WheelTextInfo(
                                info.nickname,
                                info.nickname,
                                info.goodsid,
                                info.perid
                            )
                        )
                    }
                    // Replaces both lists on the shared bean, so entries pushed before the refresh
                    // are dropped.
                    wheelText.texts = texts
                    wheelText.showTxts = txts
                    if (!wheelTextsLoaded) {
                        requestWheel()
                    }
                    wheelTextsLoaded = true
                }
                // The ticker row is added even when endGoods is empty, which keeps the row offsets
                // that sectionCount relies on.
                data.add(wheelText)
                //导航
                if (!mainBean.nav.isNullOrEmpty()) {
                    sectionCount++
                    data.add(NavBean(mainBean.nav))
                }
                //推荐商品
                if (!mainBean.hotGoods.isNullOrEmpty()) {
                    hotBean = HotBean(mainBean.hotGoods)
                    sectionCount++
                    data.add(hotBean!!)
                }
                //未结束和已结束的拍卖
                if (!(mainBean.unendGoods.isNullOrEmpty() && mainBean.endGoods.isNullOrEmpty())) {
                    // Added when at least one of the unfinished or finished auction lists has
                    // items.
                    data.add(
                        AuctionHappyGoodBean(
                            mainBean.unendGoods,
                            mainBean.endGoods
                        )
                    )
                }
                //商品分组
                if (!mainBean.goodsGoup.isNullOrEmpty()) {
                    //只获取第一个
                    val bean = mainBean.goodsGoup!![0]
                    // Only the first group is read; its hot id feeds the hot section and its
                    // priority id feeds the paged list.
                    val hotGoods = bean.hotGoods
                    if (hotGoods != null && hotGoods.isNotEmpty()) {
                        //从推荐分组里面取热门的商品
                        loadHotGoods(hotGoods)
                    }
                    //优选的商品列表
                    priorityGoodsId = bean.priorityGoods
                    if (!priorityGoodsId.isNullOrEmpty()) {
                        loadGoods(priorityGoodsId!!)
                    }
                }
            }
            // The config list replaces the adapter data (false), while priority goods pages append
            // to it (true).
            updateData(data, false)
        } else if (response is GetGoodsResponse) {
            //网络请求成功，主页商品详细列表
            if (!response.datas.isNullOrEmpty()) {
                // Responses are told apart by identity against the stored hot request; any other
                // goods response is treated as a priority page.
                if (response.request == hotGoodsRequest) {
                    //热门推荐的信息
                    if (hotBean != null) {
                        hotBean!!.hotGoodsList = response.datas
                        // sectionCount equals the hot row's index, so only that row is redrawn.
                        adapter.notifyItemChanged(sectionCount)
                    }
                } else {
                    //显示的“为你优选”标题
                    if (page == 1 && !response.datas.isNullOrEmpty()) {
                        // The title row goes in only before the first page of priority goods.
                        adapter.addItem(TitleBean("为你优选"))
                    }
                    updateData(response.datas, true)
                    // The page advances only after a non-empty page; an empty response leaves page
                    // unchanged.
                    page++
                }
            }
        }
    }

    /**
     * 请求商品列表
     *
     * @param gId：商品分组ID
     */
    fun loadGoods(gId: String) {
        // Uses the current page, so callers must set page before calling.
        sendRequest(
            GoodsListByGroupRequest(gId, page),
            GetGoodsResponse(),
            this
        )
    }

    /**
     * 请求热门商品列表
     *
     * @param gId：商品分组ID
     */
    fun loadHotGoods(gId: String) {
        // Uses page 0 and is stored so onResult can recognise its response; a new call replaces
        // the stored request.
        hotGoodsRequest = GoodsListByGroupRequest(gId, 0)
        sendRequest(
            hotGoodsRequest!!, GetGoodsResponse(), this
        )
    }

    override fun onLoadMore() {
        // Fetches the next page of the same group, because page was already advanced after the
        // last appended page.
        loadGoods(priorityGoodsId ?: "")
    }

    override fun onDestroyView() {
        // Closes the subscription opened in onViewCreated so the observer does not outlive the
        // view.
        AppServices.getInstance().unsubscribe("mainWheel")
        super.onDestroyView()
    }
}
