/*
 * Shows one auction item's detail page as a pull-to-refresh list and keeps it in step with live
 * bidding. Loading starts in onCreate with the goods detail request. onResult builds the fixed
 * head rows (images, goods, an AuctionTabBean row, the tab bar, a placeholder), then chains the
 * protect-info and offer-record requests and fills the tail rows for the selected tab. switchTab
 * swaps the tail rows between recent deals, detail images and the dry list, caching each list so a
 * return visit can skip the network. An offer socket callback and a goods-list observer,
 * registered from updateBottomBar once the status is known, patch goodsInfo and refresh row 1 in
 * place; onDestroy removes both.
 */
package com.lantaren.ebusiness.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.lantaren.commonlib.activity.BasePtrListActivity
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.bean.ImageBean
import com.lantaren.commonlib.dialog.ShareDialog
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.commonlib.utils.HtmlImageParser
import com.lantaren.commonlib.utils.ShareContent
import com.lantaren.commonlib.utils.UserManager
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.commonlib.widget.RefreshLayout
import com.lantaren.commonlib.widget.SwipeRefreshLoadMoreLayout
import com.lantaren.ebusiness.AppServices
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.adapter.AuctionDetailAdapter
import com.lantaren.ebusiness.bean.AuctionDryInfo
import com.lantaren.ebusiness.bean.AuctionEmptyInfo
import com.lantaren.ebusiness.bean.AuctionGoodInfo
import com.lantaren.ebusiness.bean.AuctionGoodListInfo
import com.lantaren.ebusiness.bean.AuctionImageBean
import com.lantaren.ebusiness.bean.AuctionOfferInfo
import com.lantaren.ebusiness.bean.AuctionTabBean
import com.lantaren.ebusiness.bean.RecentDealInfo
import com.lantaren.ebusiness.bean.TabBean
import com.lantaren.ebusiness.bean.WSAuctionOfferBean
import com.lantaren.ebusiness.dialog.AuctionLockDialog
import com.lantaren.ebusiness.request.AddCollectionRequest
import com.lantaren.ebusiness.request.AuctionOfferRequest
import com.lantaren.ebusiness.request.DeleteCollectionRequest
import com.lantaren.ebusiness.request.GoodsDetailRequest
import com.lantaren.ebusiness.request.OfferIndexRequest
import com.lantaren.ebusiness.request.SettingRequest
import com.lantaren.ebusiness.request.ShowListRequest
import com.lantaren.ebusiness.request.TransactionIndexRequest
import com.lantaren.ebusiness.response.AuctionOfferResponse
import com.lantaren.ebusiness.response.CollectionAuctionResponse
import com.lantaren.ebusiness.response.GetAuctionDetailProtectResponse
import com.lantaren.ebusiness.response.GetAuctionDetailResponse
import com.lantaren.ebusiness.response.GetAuctionDryListResponse
import com.lantaren.ebusiness.response.GetOfferRecordResponse
import com.lantaren.ebusiness.response.GetRecentDealResponse
import com.lantaren.ebusiness.utils.AuctionGoodsListener
import com.lantaren.ebusiness.utils.PageRouter
import com.torrotia.imageselector.ImageSelector

/**
 * Reached through the "/auction/detail" route. It expects a "gId" string extra and an optional
 * "periodId" int extra, and uses BaseBean as the item type so rows of different classes share one
 * adapter.
 */
@Route(path = "/auction/detail")
class AuctionDetailActivity : BasePtrListActivity<BaseBean>() {

    /**
     * One lazily built adapter; every access goes through getAuctionAdapter, so createAdapter, the
     * item decoration and all row edits act on the same object.
     */
    private val adapterDelegate: AuctionDetailAdapter by lazy { AuctionDetailAdapter() }

    /**
     * Period being viewed. 0 means none was passed, and the first detail result replaces it with
     * the goods' current period, which the offer, record and socket checks then compare against.
     */
    private var periodId = 0

    /**
     * Single placeholder row that switchTab adds when the selected tab has nothing to show; adds
     * and removes all refer to this one instance.
     */
    private var emptyInfo = AuctionEmptyInfo()

    /**
     * Selected tab, matching the cases in switchTab: 0 for recent deals, 1 for detail images, 2
     * for the dry list. onResult drops paged responses that arrive for a tab other than this one.
     */
    private var currentPosition = 0

    /**
     * Price per lock, taken from the goods' servicemoney with 1 when missing. It is shown on the
     * idle offer button and handed to the lock dialog as its multiplier.
     */
    private var serviceMoney = 1

    private var goodsInfo: AuctionGoodInfo? = null

    /**
     * Mirrors the last status value (0, 1 or 2) applied by updateBottomBar.
     */
    private var auctionState = 1

    /**
     * Set from the "gId" extra before anything else; an empty value finishes the activity before
     * any listener or request is set up.
     */
    private lateinit var goodsId: String

    private var active = true

    /**
     * One page counter shared by the recent-deal and dry lists. It is reset to 1 on refresh and
     * tab switches, incremented after each page is applied, and recomputed from the cache size
     * when a cached tab is shown again.
     */
    private var pageIndex = 1

    /**
     * Count sent with the next offer request: 1 from the offer button, or the count picked in the
     * lock dialog.
     */
    private var offerNum = 1

    /**
     * Cleared once the recent-deal list has been requested for this tab, so switching back reuses
     * recentDeals instead of calling the network.
     */
    private var recentNeedLoad = true

    /**
     * Same role as recentNeedLoad, for the dry list and dryList.
     */
    private var dryNeedLoad = true

    /**
     * Recent-deal rows fetched so far, kept so they can be taken out of and put back into the
     * adapter on tab switches.
     */
    private val recentDeals = ArrayList<BaseBean>()

    private val dryList = ArrayList<BaseBean>()

    /**
     * Detail-image rows, built in the same order as detailImageUrls from the goods' HTML
     * description. Tab 1 shows these rows, and image clicks look up their url in detailImageUrls.
     */
    private val imageList = ArrayList<ImageBean>()

    private val detailImageUrls = ArrayList<String>()

    private var autoLocking = false

    /**
     * Empty layout sized to nearly the whole screen; it is set on the adapter at the start of each
     * onResult.
     */
    lateinit var empty: View

    /**
     * Tab-bar row reused across reloads; switchTab updates its index so the bar draws the selected
     * tab.
     */
    private val tabBean = TabBean()

    private lateinit var shareContent: ShareContent

    private lateinit var shareDialog: ShareDialog

    private lateinit var lockDialog: AuctionLockDialog

    /**
     * Handles each live offer pushed for goodsId. A push for another period marks this one as
     * status 2. A push for this period with a positive offertime either starts a not-yet-started
     * auction or records the new bid, keeping at most three records with the newest first. Row 1,
     * the goods row, is refreshed after each change.
     */
    private val offerCallback: (WSAuctionOfferBean) -> Unit = { offerResult ->
        val goodsInfo = this.goodsInfo
        if (goodsInfo == null) { }
        else if (offerResult.perid != periodId) {
            // Status 2 makes updateBottomBar show the next-period button and hide the bidding
            // controls.
            goodsInfo.status = 2
            updateBottomBar(goodsInfo)
            getAuctionAdapter().refreshItem(1)
        } else {
            if (offerResult.offertime > 0L) {
                // The first offer on a status-0 item moves it to status 1 with the offer's
                // countdown. Through updateBottomBar this also syncs the countdown and registers
                // the goods-list observer. The offer itself is not added to the records on this
                // path.
                if (goodsInfo.status == 0) {
                    goodsInfo.status = 1
                    goodsInfo.countDown = offerResult.countdown
                    updateBottomBar(goodsInfo)
                    getAuctionAdapter().refreshItem(1)
                } else {
                    goodsInfo.countDown = offerResult.countdown
                    goodsInfo.offerCount = offerResult.auctimes
                    // A missing record list is replaced by a new one and stored back on goodsInfo,
                    // so the insert below is seen by the adapter.
                    var offerRecords = goodsInfo.offerRecords
                    if (offerRecords == null) {
                        offerRecords = ArrayList()
                    }
                    goodsInfo.offerRecords = offerRecords
                    val tempOffer = AuctionOfferInfo(0, offerResult.prtxt, offerResult.address, 0, 0, offerResult.finalname)
                    tempOffer.offertime = offerResult.offertime
                    tempOffer.avatar = offerResult.avatar
                    // Newest first, capped at three: with records [A, B, C], a new offer D gives
                    // [D, A, B, C], and removing index 3 leaves [D, A, B].
                    offerRecords.add(0, tempOffer)
                    if (offerRecords.size > 3) {
                        offerRecords.removeAt(3)
                    }
                    // With three records, the previous newest (index 1) gets the gap to the new
                    // offer; for example, offertimes 1050 and 1020 give an interval of 30.
                    if (offerRecords.size > 2) {
                        offerRecords[1].intervaltime = offerRecords[0].offertime - offerRecords[1].offertime
                    }
                    getAuctionAdapter().refreshItem(1)
                    // The offer button is updated with the remaining count from the push only when
                    // the bid came from the logged-in user, that is, when the uid equals finalmid.
                    val isOwnOffer = if (UserManager.isLoggedIn()) {
                        val uid = UserManager.userInfo?.uid ?: ""
                        uid == offerResult.finalmid
                    } else {
                        false
                    }
                    if (isOwnOffer) {
                        updateOfferButton(offerResult.newsurtimes)
                    }
                }
            }
        }
    }

    /**
     * Receives goods-list updates for goodsId and copies their current time onto goodsInfo. It is
     * registered when the status reaches 1 and removed in onDestroy.
     */
    private val goodListListener = object :
        AuctionGoodsListener {
        override fun onGoodsLoaded(auctionGood: AuctionGoodListInfo) {
            goodsInfo?.currentTime = auctionGood.currentTime
        }
    }

    /**
     * The lock and share dialogs are built before initIntentExtras because that call starts the
     * detail request. Its result calls updateShareContent and updateBottomBar, which use both
     * dialogs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auction_detail)
        lockDialog = AuctionLockDialog(this)
        // Picking a count in the lock dialog sends an offer with that count right away.
        lockDialog.setCountListener { count ->
            offerNum = count
            submitOfferRequest()
        }
        shareContent = ShareContent()
        shareDialog = ShareDialog(this)
        initIntentExtras()
        empty = View.inflate(this, com.lantaren.commonlib.R.layout.layout_empty_item, null)
        // The empty layout gets the full screen width and the screen height less 100dp, so it
        // fills the list area below the head rows.
        val height = DisplayUtils.getScreenHeight(this) - DisplayUtils.dp2px(this, 100f)
        empty.layoutParams = RecyclerView.LayoutParams(DisplayUtils.getScreenWidth(this), height)
        empty.findViewById<TextView>(R.id.txt_tips)!!.text = "网络异常，请检查您的网络"
    }

    override fun createAdapter(): BaseAdapter<BaseBean> {
        return getAuctionAdapter()
    }

    override fun createRecyclerView(): RecyclerView {
        return findViewById(R.id.recycler_view)!!
    }

    /**
     * Returns the view used to display an empty container.
     *
     * @return An [android.view.View] or null.
     */
    override fun getEmptyView(): View? {
        // Always null; the list's empty state is instead the layout that onResult sets on the
        // adapter.
        return null
    }

    override fun createRefreshView(): RefreshLayout {
        return findViewById<SwipeRefreshLoadMoreLayout>(R.id.refresh_layout)!!
    }

    /**
     * Spacing below rows: 3px under recent-deal and dry rows, 10dp under the protect and
     * goods-info rows, and none under any other row.
     */
    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        val bottom = DisplayUtils.dp2px(this, 10f)
        return object : RecyclerView.ItemDecoration() {

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = (view?.layoutParams as? RecyclerView.LayoutParams)?.viewLayoutPosition ?: 0
                // Positions at or beyond getDataCount() get no spacing and never reach
                // getItemViewType below.
                if (position > getAuctionAdapter().dataCount - 1) {
                    outRect?.bottom = 0
                    return
                }
                when (getAuctionAdapter().getItemViewType(position)) {
                    AuctionDetailAdapter.getTypeRecentDeal(), AuctionDetailAdapter.getTypeShareOrder() -> {
                        outRect?.bottom = 3
                    }
                    AuctionDetailAdapter.getTypeProtect(), AuctionDetailAdapter.getTypeGoodInfo() -> {
                        outRect?.bottom = bottom
                    }
                    else -> {
                        outRect?.bottom = 0
                    }
                }
            }
        }
    }

    /**
     * Reads the extras and, only when goodsId is non-empty, binds the click listeners and requests
     * the detail. periodId stays 0 when its extra is absent.
     */
    private fun initIntentExtras() {
        goodsId = intent?.getStringExtra("gId") ?: ""
        periodId = intent?.getIntExtra("periodId", 0) ?: 0
        if (goodsId.isEmpty()) {
            finish()
            return
        }
        bindListeners()
        requestGoodsDetail()
    }

    /**
     * Registers goodListListener under goodsId; updateBottomBar calls this each time status 1 is
     * applied.
     */
    private fun registerGoodListListener() {
        // Held once: a refresh applies status 1 again.
        AppServices.getInstance().removeGoodObserver(goodsId, goodListListener)
        AppServices.getInstance().addGoodObserver(goodsId, goodListListener)
    }

    /**
     * Registers offerCallback under goodsId for statuses 0 and 1; onDestroy removes it by goodsId.
     */
    private fun registerOfferSocket() {
        AppServices.getInstance().addOfferObserver(goodsId, offerCallback)
    }

    override fun onDestroy() {
        AppServices.getInstance().removeGoodObserver(goodsId, goodListListener)
        AppServices.getInstance().removeOfferObserver(goodsId)
        active = false
        super.onDestroy()
    }

    /**
     * Requests the goods detail for goodsId and periodId. This runs at start and on
     * pull-to-refresh, and its result rebuilds the whole list.
     */
    private fun requestGoodsDetail() {
        sendRequest(GoodsDetailRequest(goodsId, periodId), GetAuctionDetailResponse(), this)
    }

    private fun requestProtectInfo() {
        sendRequest(SettingRequest(), GetAuctionDetailProtectResponse(), this)
    }

    /**
     * Requests one dry-list page at the current pageIndex.
     */
    private fun requestDryList(id: String) {
        sendRequest(ShowListRequest(id, pageIndex), GetAuctionDryListResponse(), this)
    }

    private fun requestRecentDeals(id: String) {
        sendRequest(TransactionIndexRequest(id, pageIndex), GetRecentDealResponse(), this)
    }

    /**
     * Publishes this goods' countdown, current period and newest bidder to AppServices as an
     * AuctionGoodListInfo, so the shared goods list starts from what this page loaded.
     */
    private fun syncCountdownState(goods: AuctionGoodInfo) {
        val auction = AuctionGoodListInfo()
        auction.id = goodsId
        if (goods.offerRecords != null && goods.offerRecords?.isNotEmpty() == true) {
            val offer = goods.offerRecords!![0]
            auction.nickname = offer.nickname
            auction.avatar = offer.avatar
            auction.createtime = offer.createtime
        }
        auction.countdown = goods.countDown
        auction.nowperiods = goods.currentPeriod
        AppServices.getInstance().addGood(auction)
    }

    /**
     * Central handler for every request sent with this activity as callback, dispatched by
     * response type. Failures show the message and stop refreshing, except offer failures, which
     * reach their own branch. The detail branch rebuilds the list and chains the protect and
     * offer-record requests. The paged branches append to the current tab, and the rest update
     * single rows or the icons.
     */
    override fun onResult(result: BaseResponse) {
        dismissProgress()
        val adapter = getAuctionAdapter()
        adapter.setEmptyView(empty)
        if (!result.isSuccess && result !is AuctionOfferResponse) {
            ERKToast.showToast(this, result.msg)
            // Passes pageIndex != 1, which is true when a later page was requested.
            stopRefreshing(pageIndex != 1)
            return
        }
        if (result is GetAuctionDetailResponse) {
            val detailBean = result.data
            // Falls back to 1 when the detail has no goods or no servicemoney.
            serviceMoney = detailBean?.goods?.servicemoney ?: 1
            if (detailBean?.goods != null) {
                val dataList = ArrayList<BaseBean>()
                // Row 0 is the image gallery built from the goods thumbs.
                dataList.add(AuctionImageBean(detailBean.goods?.thumbs))
                val goods = detailBean.goods
                if (goods != null) {
                    // goodsInfo is set before updateShareContent, which reads it.
                    goodsInfo = goods
                    updateShareContent()
                    goods.coinName = detailBean.coinName ?: "乐豆"
                    goods.startCountDown = detailBean.startCountDown
                    goods.usedGivecoin = detailBean.usedGivecoin
                    goods.countDown = detailBean.countDown
                    goods.offerCount = detailBean.offerCount
                    goods.surtimes = detailBean.surtimes
                    //若进入某一期，当前期数就为该期
                    goods.currentPeriod = periodId
                    goods.goodsId = goodsId
                    //若没有进入某一期
                    if (periodId == 0) {
                        periodId = goods.nowperiods
                    }
                    // The bottom bar is applied here on every detail load; for statuses 0 and 1
                    // this also registers the socket observer.
                    updateBottomBar(goods)
                    if (UserManager.isLoggedIn()) {
                        updateOfferButton(goods.surtimes)
                    }
                    dataList.add(goods)
                    imageList.clear()
                    detailImageUrls.clear()
                    val description = goods.detail
                    // Image urls are extracted from the HTML description. Both lists were cleared
                    // above, so a refresh does not duplicate them.
                    if (!description.isNullOrEmpty()) {
                        val images = HtmlImageParser.extractImageUrls(description)
                        if (!images.isNullOrEmpty()) {
                            for (url in images) {
                                detailImageUrls.add(url)
                                imageList.add(ImageBean(url))
                            }
                        }
                    }
                    // The row after the goods row holds the start money, markup, service money,
                    // return rate and countdown, with a coin-name fallback.
                    dataList.add(AuctionTabBean(goods.startmoney,
                            goods.markup,
                            goods.servicemoney,
                            goods.returnrate,
                            goods.countdown,
                            detailBean.coinName ?: "拍豆",
                            0))
                    // Next come the shared tab bar set to the current tab and a placeholder row.
                    // The forced switchTab then reloads the current tab from page 1.
                    tabBean.index = currentPosition
                    dataList.add(tabBean)
                    dataList.add(AuctionEmptyInfo())
                    // The tab rows go onto the new list, so it is handed to the adapter first.
                    adapter.setDatas(dataList)
                    switchTab(currentPosition, true)
                    // The protect info is inserted at index 2 when it arrives; the offer records
                    // refresh row 1.
                    requestProtectInfo()
                    requestOfferRecords()
                }
                adapter.setDatas(dataList)
                // The collection icon is selected only when collentFlag equals 1.
                findViewById<ImageView>(R.id.auction_collection)!!.isSelected = detailBean.collentFlag == 1
            }
            findViewById<SwipeRefreshLoadMoreLayout>(R.id.refresh_layout)!!.refreshComplete()
        } else if (result is GetOfferRecordResponse) {
            // Replaces the records and count on the goods row without rebuilding the list.
            goodsInfo?.offerRecords = result.offers?.toMutableList()
            goodsInfo?.offerCount = result.count
            adapter.refreshItem(1)
        } else if (result is GetAuctionDryListResponse) {
            val data = ArrayList<BaseBean>()
            // A page that arrives after the user has left tab 2 is dropped.
            if (currentPosition != 2) return
            if (!result.dryList.isNullOrEmpty()) {
                data.addAll(result.dryList!!)
                dryList.addAll(data)
            }
            // Clearing dryNeedLoad lets a later return to this tab reuse dryList; pageIndex then
            // advances for the next load-more.
            dryNeedLoad = false
            if (!dryList.isEmpty()) {
                adapter.removeItem(emptyInfo)
            }
            updateData(data, true)
            pageIndex++
        } else if (result is GetRecentDealResponse) {
            if (currentPosition != 0) return
            val data = ArrayList<BaseBean>()
            recentNeedLoad = false
            if (!result.recentList.isNullOrEmpty()) {
                data.addAll(result.recentList!!)
                recentDeals.addAll(data)
                // The placeholder is removed as soon as the cache holds any deal.
                if (pageIndex == 1 && !data.isEmpty()) {
                    adapter.removeItem(emptyInfo)
                }
            }
            if (!recentDeals.isEmpty()) {
                adapter.removeItem(emptyInfo)
            }
            updateData(data, true)
            pageIndex++
        } else if (result is CollectionAuctionResponse) {
            val currentStatus = findViewById<ImageView>(R.id.auction_collection)!!.isSelected
            findViewById<ImageView>(R.id.auction_collection)!!.isSelected = !currentStatus
            if (currentStatus) {
                ERKToast.showToast(this, "取消收藏成功")
            } else {
                ERKToast.showToast(this, "添加收藏成功")
            }
        } else if (result is AuctionOfferResponse) {
            // A successful offer updates the used coins on row 1 and the offer button from
            // newsurtime. A failed one only shows the server message.
            val data = result.data
            if (result.isSuccess) {
                ERKToast.showToast(this, "锁定成功")
                if (data != null) {
                    goodsInfo?.usedGivecoin = data.used_givecoin
                    getAuctionAdapter().refreshItem(1)
                    updateOfferButton(data.newsurtime)
                }
            } else {
                ERKToast.showToast(this, result.msg)
            }
        } else if (result is GetAuctionDetailProtectResponse) {
            val auctionDetailInfo = result.data
            // The protect info goes in at index 2, directly after the image and goods rows.
            auctionDetailInfo?.let { info -> adapter.insertItem(2, info) }
        }
    }

    /**
     * Shows the bottom bar and picks its controls by enable and status. A disabled item shows only
     * the disabled notice. Status 0 shows the previous-period button and registers the offer
     * socket. Status 1 shows the bidding controls, publishes the countdown and registers both
     * observers. Status 2 shows the next-period button. Any other status leaves the controls as
     * they were.
     */
    private fun updateBottomBar(goods: AuctionGoodInfo) {
        findViewById<LinearLayout>(R.id.bottom_view)!!.visibility = View.VISIBLE
        if (goods.enable != 1) {
            findViewById<TextView>(R.id.product_enable)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.current_auction_container)!!.visibility = View.GONE
            findViewById<TextView>(R.id.go_next_period)!!.visibility = View.GONE
            findViewById<TextView>(R.id.go_pre_preriod)!!.visibility = View.GONE
            findViewById<ImageView>(R.id.auction_collection)!!.visibility = View.GONE
            return
        } else {
            findViewById<ImageView>(R.id.auction_collection)!!.visibility = View.VISIBLE
        }
        when (goods.status) {
            0 -> {
                findViewById<TextView>(R.id.go_pre_preriod)!!.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.current_auction_container)!!.visibility = View.GONE
                findViewById<TextView>(R.id.go_next_period)!!.visibility = View.GONE
                // Seeds the current time from the start countdown, multiplied by 1000; for
                // example, 90 becomes 90000.
                goods.currentTime = goods.startCountDown * 1000L
                auctionState = 0
                registerOfferSocket()
            }
            1 -> {
                findViewById<TextView>(R.id.go_pre_preriod)!!.visibility = View.GONE
                findViewById<LinearLayout>(R.id.current_auction_container)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.go_next_period)!!.visibility = View.GONE
                auctionState = 1
                syncCountdownState(goods)
                registerOfferSocket()
                registerGoodListListener()
                // The cost per count in the lock dialog follows serviceMoney.
                lockDialog.setMultiplier(serviceMoney)
                autoLocking = true
            }
            2 -> {
                active = false
                findViewById<TextView>(R.id.go_pre_preriod)!!.visibility = View.GONE
                findViewById<LinearLayout>(R.id.current_auction_container)!!.visibility = View.GONE
                findViewById<TextView>(R.id.go_next_period)!!.visibility = View.VISIBLE
                auctionState = 2
            }
        }
    }

    /**
     * A non-zero remaining count disables the offer and auto-lock buttons and shows that count,
     * for example "剩余出价次数 5". Zero re-enables both and shows serviceMoney with the coin name, for
     * example "1 乐豆 /次".
     */
    private fun updateOfferButton(surtimes: Int) {
        if (surtimes != 0) {
            findViewById<LinearLayout>(R.id.btn_offer)!!.isEnabled = false
            findViewById<TextView>(R.id.automatic_lock)!!.isEnabled = false
            findViewById<TextView>(R.id.btn_offer_tips)!!.text = "锁定中"
            findViewById<TextView>(R.id.btn_offer_text)!!.text = "剩余出价次数 $surtimes"
        } else {
            findViewById<LinearLayout>(R.id.btn_offer)!!.isEnabled = true
            findViewById<TextView>(R.id.automatic_lock)!!.isEnabled = true
            val coinName = goodsInfo?.coinName ?: "乐豆"
            findViewById<TextView>(R.id.btn_offer_tips)!!.text = "锁定"
            findViewById<TextView>(R.id.btn_offer_text)!!.text = "$serviceMoney $coinName /次"
        }
    }

    /**
     * Called once from initIntentExtras after goodsId has been checked. Plain view clicks go to
     * onHookClick. Typed adapter clicks open the offer record page or switch tabs. Row clicks open
     * a past deal's period, a dry post, or the image preview.
     */
    private fun bindListeners() {
        findViewById<ImageView>(R.id.iv_back)!!.setOnClickListener(this)
        getAuctionAdapter().setOnItemClickTypeListener { view, _, _, typeValue ->
            when (typeValue) {
                AuctionDetailAdapter.getTypeBase() -> {
                    // The record page opens only when the row is tagged with an Int; the tag's
                    // value is not used, because the page gets periodId.
                    val tag = view?.getTag(R.id.item_sub_data)
                    if (tag is Int) {
                        openOfferRecordPage(periodId.toString())
                    }
                }
                AuctionDetailAdapter.getTypeExtra() -> {
                    //call by tabwidget
                    val index = view?.getTag(R.id.item_sub_data) as Int
                    switchTab(index)
                }
            }
        }
        getAuctionAdapter().setOnItemClickListener { _, _, data ->
            when (data) {
                is RecentDealInfo -> {
                    PageRouter.openAuctionDetail(this@AuctionDetailActivity, goodsId, data.perid)
                }
                is AuctionDryInfo -> {
                    val intent = Intent(this@AuctionDetailActivity, AuctionDryDetailActivity::class.java)
                    intent.putExtra("auctionDryInfo", data as Parcelable?)
                    startActivity(intent)
                }
                is ImageBean -> {
                    if (detailImageUrls.isNotEmpty()) {
                        // The preview starts at the tapped url's position in detailImageUrls;
                        // indexOf gives -1 when the url is absent.
                        val position = detailImageUrls.indexOf(data.url)
                        ImageSelector.getInstance().startPreviewPaths(this@AuctionDetailActivity, detailImageUrls, position)
                    }
                }
            }
        }
        findViewById<ImageView>(R.id.auction_collection)!!.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btn_offer)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.go_next_period)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.automatic_lock)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_share)!!.setOnClickListener(this)
    }

    /**
     * Places the rows for the given tab after the head rows. With force, the tab is reloaded from
     * page 1 even if it is already selected, and its cache is cleared. Without force, choosing the
     * current tab does nothing. Otherwise the old tab's rows are taken out, and the new tab is
     * shown from its cache when its need-load flag is cleared, or requested with a placeholder
     * meanwhile. currentPosition is updated last, so the old tab is still known while its rows are
     * removed.
     */
    private fun switchTab(position: Int, force: Boolean = false) {
        tabBean.index = position
        getAuctionAdapter().removeItem(emptyInfo)
        if (force) {
            //点击手动刷新，重复点击也需刷新
            pageIndex = 1
            findViewById<SwipeRefreshLoadMoreLayout>(R.id.refresh_layout)!!.setLoadMoreEnabled(false)
            when (position) {
                0 -> {
                    //最新成交
                    getAuctionAdapter().removeItems(recentDeals)
                    if (!imageList.isEmpty()) {
                        getAuctionAdapter().removeItems(imageList)
                    }
                    recentDeals.clear()
                    // The other list tab loads again from page 1, so its cache goes too.
                    dryList.clear()
                    dryNeedLoad = true
                    // The flag is cleared when the request is sent, so returning to this tab
                    // before the page lands does not request it again.
                    recentNeedLoad = false
                    getAuctionAdapter().addItem(emptyInfo)
                    requestRecentDeals(goodsId)
                }
                1 -> {
                    //详情
                    getAuctionAdapter().removeItems(recentDeals)
                    getAuctionAdapter().removeItems(dryList)
                    recentDeals.clear()
                    dryList.clear()
                    if (imageList.isEmpty()) {
                        getAuctionAdapter().addItem(emptyInfo)
                    } else {
                        getAuctionAdapter().addAll(imageList)
                    }
                    recentNeedLoad = true
                    dryNeedLoad = true
                }
                2 -> {
                    //大家炫
                    if (!imageList.isEmpty()) {
                        getAuctionAdapter().removeItems(imageList)
                    }
                    getAuctionAdapter().removeItems(dryList)
                    dryNeedLoad = false
                    recentNeedLoad = true
                    dryList.clear()
                    recentDeals.clear()
                    getAuctionAdapter().addItem(emptyInfo)
                    requestDryList(goodsId)
                }
            }
        } else {
            if (currentPosition == position) return
            //切换
            pageIndex = 1
            findViewById<SwipeRefreshLoadMoreLayout>(R.id.refresh_layout)!!.setLoadMoreEnabled(false)
            when (currentPosition) {
                0 -> getAuctionAdapter().removeItems(recentDeals)
                1 -> {
                    if (!imageList.isEmpty()) {
                        getAuctionAdapter().removeItems(imageList)
                    }
                }
                2 -> getAuctionAdapter().removeItems(dryList)
            }
            when (position) {
                0 -> {
                    // 最新成交
                    if (!recentNeedLoad) {
                        if (!recentDeals.isEmpty()) {
                            updateData(recentDeals, true)
                        } else {
                            getAuctionAdapter().addItem(emptyInfo)
                        }
                        // The next page follows the cached count: 45 cached deals give 45 / 20 + 1
                        // = 3.
                        pageIndex = recentDeals.size / 20 + 1
                    } else {
                        getAuctionAdapter().addItem(emptyInfo)
                        requestRecentDeals(goodsId)
                    }
                }
                1 -> {
                    // 详情
                    if (!imageList.isEmpty()) {
                        getAuctionAdapter().addAll(imageList)
                    } else {
                        getAuctionAdapter().addItem(emptyInfo)
                    }
                }
                2 -> {
                    // 大家炫
                    if (!dryNeedLoad) {
                        if (!dryList.isEmpty()) {
                            updateData(dryList, true)
                        } else {
                            getAuctionAdapter().addItem(emptyInfo)
                        }
                        pageIndex = dryList.size / 20 + 1
                    } else {
                        getAuctionAdapter().addItem(emptyInfo)
                        requestDryList(goodsId)
                    }
                }
            }
        }
        currentPosition = position
    }

    /**
     * Opens the offer record screen for the given period, flagged as current only when periodId
     * equals the goods' current period.
     */
    private fun openOfferRecordPage(periodId: String) {
        val intent = Intent(this@AuctionDetailActivity, AuctionOfferRecordActivity::class.java)
        intent.putExtra("periodID", periodId)
        intent.putExtra("isCurrent", goodsInfo != null && this@AuctionDetailActivity.periodId == goodsInfo!!.nowperiods)
        startActivity(intent)
    }

    private fun showShareDialog() {
        shareDialog.show()
    }

    /**
     * Routes the clicks bound in bindListeners. Collection toggles require login first. The offer
     * button always sends a count of 1, the auto-lock button opens the count dialog, and next
     * period opens a new detail page for the goods' current period.
     */
    override fun onHookClick(v: View) {
        when (v.id) {
        R.id.iv_back -> finish()
        R.id.iv_share -> showShareDialog()
        R.id.auction_collection -> {
            if (!UserManager.isLoggedIn()) {
                UserManager.launchLogin(this@AuctionDetailActivity)
                return
            }
            val currentStatus = findViewById<ImageView>(R.id.auction_collection)!!.isSelected
            if (currentStatus) {
                cancelCollectAuction()
            } else {
                collectAuction()
            }
        }
        R.id.automatic_lock -> lockDialog.show()
        R.id.go_next_period -> {
            if (goodsInfo == null) return
            val periodId = goodsInfo!!.nowperiods
            PageRouter.openAuctionDetail(this@AuctionDetailActivity, goodsId, periodId)
        }
        R.id.btn_offer -> {
            offerNum = 1
            submitOfferRequest()
        }
    }
    }

    /**
     * Requires login, then sends offerNum for goodsId in the viewed period; onResult's
     * AuctionOfferResponse branch handles the answer.
     */
    private fun submitOfferRequest() {
        if (!UserManager.isLoggedIn()) {
            UserManager.launchLogin(this@AuctionDetailActivity)
            return
        }
        val periodId = this@AuctionDetailActivity.periodId.toString()
        sendRequest(AuctionOfferRequest(goodsId, periodId, offerNum), AuctionOfferResponse(), this@AuctionDetailActivity)
    }

    private fun requestOfferRecords() {
        // Requests the offer records of the viewed period, with null as the second argument.
        sendRequest(OfferIndexRequest(periodId.toString(), null), GetOfferRecordResponse(), this@AuctionDetailActivity)
    }

    /**
     * Shows progress and asks to add goodsId to the collection; onResult dismisses the progress
     * and flips the icon on success.
     */
    fun collectAuction() {
        if (!UserManager.isLoggedIn()) {
            UserManager.launchLogin(this@AuctionDetailActivity)
            return
        }
        showProgress()
        sendRequest(AddCollectionRequest(goodsId), CollectionAuctionResponse(), this@AuctionDetailActivity)
    }

    fun cancelCollectAuction() {
        if (!UserManager.isLoggedIn()) {
            UserManager.launchLogin(this@AuctionDetailActivity)
            return
        }
        showProgress()
        sendRequest(DeleteCollectionRequest(goodsId), CollectionAuctionResponse(), this@AuctionDetailActivity)
    }

    /**
     * Pull-to-refresh reloads the detail, which rebuilds every row and reloads the current tab
     * from page 1.
     */
    override fun onRefresh() {
        pageIndex = 1
        autoLocking = false
        requestGoodsDetail()
    }

    /**
     * Any tab other than 0 requests the next dry-list page; onResult drops that page unless tab 2
     * is selected.
     */
    override fun onLoadMore() {
        if (currentPosition == 0) {
            requestRecentDeals(goodsId)
        } else {
            requestDryList(goodsId)
        }
    }

    private fun getAuctionAdapter(): AuctionDetailAdapter {
        return adapterDelegate
    }

    /**
     * Fills the share content from goodsInfo: the first thumb as the icon (left unchanged when
     * there is none), the name as the title, and a product link for goodsId and the goods' current
     * period. It then hands the content to the share dialog.
     */
    private fun updateShareContent() {
        val goods = goodsInfo
        val thumbs = goods?.thumbs
        if (!thumbs.isNullOrEmpty()) {
            shareContent.iconUrl = thumbs[0]
        }
        val title = goods?.name
        shareContent.title = title
        shareContent.setProductLinkTo(goodsId, 1, goods?.nowperiods)
        shareDialog.setShareContent(shareContent)
    }
}
