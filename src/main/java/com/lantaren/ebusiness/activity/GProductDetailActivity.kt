/*
 * Shows a product detail page as one scrolling list filled from network responses, and runs the
 * buy, cart, favorite and share actions from a bottom bar. onCreate reads the goods id from the
 * intent, then requests the product info and the favorite state. Every response returns through
 * onResult, which fills the adapter in order: info row, SKU row, tab row, then either the
 * description images or the paged dry-list items. The shared skuInfo object is written by the
 * product response and by the SKU dialog, and read by the adapter rows and by the cart and order
 * calls. currentPosition, goodsImages, dryDataList and the single emptyInfo placeholder together
 * decide which items sit below the tab row, so switchTab and onResult must keep them in step.
 */
package com.lantaren.ebusiness.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.lantaren.commonlib.activity.BasePtrListActivity
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.dialog.ShareDialog
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.commonlib.utils.HtmlImageParser
import com.lantaren.commonlib.utils.RouteNavigator
import com.lantaren.commonlib.utils.ShareContent
import com.lantaren.commonlib.utils.UserManager
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.commonlib.widget.RefreshLayout
import com.lantaren.commonlib.widget.SwipeRefreshLoadMoreLayout
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.adapter.ProductDetailAdapter
import com.lantaren.ebusiness.holder.ProductDetailViewHolder
import com.lantaren.ebusiness.holder.ProductTableHolder
import com.lantaren.ebusiness.holder.TabViewHolder
import com.lantaren.ebusiness.bean.AuctionDryInfo
import com.lantaren.ebusiness.bean.AuctionEmptyInfo
import com.lantaren.ebusiness.bean.GProductActivityImgInfo
import com.lantaren.ebusiness.bean.GProductImgTextInfoBean
import com.lantaren.ebusiness.bean.GProductInfo
import com.lantaren.ebusiness.bean.GSkusInfoBean
import com.lantaren.ebusiness.bean.ProductBaseMessageBean
import com.lantaren.ebusiness.bean.ProductStandardInfo
import com.lantaren.ebusiness.bean.SkuInfo
import com.lantaren.ebusiness.bean.SpecInfo
import com.lantaren.ebusiness.bean.TabBean
import com.lantaren.ebusiness.dialog.StandardSkuDialog
import com.lantaren.ebusiness.request.AddMarketCollectionRequest
import com.lantaren.ebusiness.request.CartCountRequest
import com.lantaren.ebusiness.request.CartUpdateRequest
import com.lantaren.ebusiness.request.DeleteMarketCollectionRequest
import com.lantaren.ebusiness.request.GoodsGetRequest
import com.lantaren.ebusiness.request.IsMarketCollectionRequest
import com.lantaren.ebusiness.request.ShowListRequest
import com.lantaren.ebusiness.response.AddCartResponse
import com.lantaren.ebusiness.response.CollectionMarketResponse
import com.lantaren.ebusiness.response.DelCollectionMarketResponse
import com.lantaren.ebusiness.response.GetAuctionDryListResponse
import com.lantaren.ebusiness.response.GetCartCountResponse
import com.lantaren.ebusiness.response.GetProductInfoResponse
import com.lantaren.ebusiness.response.IsCollectionMarketResponse
import com.lantaren.ebusiness.utils.PageRouter
import com.lantaren.ebusiness.widget.CartView
import com.torrotia.imageselector.ImageSelector

/**
 * Registered with ARouter under this path. Callers supply the goods id as the "gId" extra and may
 * also pass "productSkuId".
 */
@Route(path = "/good/detail")
class GProductDetailActivity : BasePtrListActivity<Any>() {

    companion object {
        private const val TAB_TYPE_DETAIL = 0
        /**
         * Each constant adds to the one before it: detail 0, server 0+2=2, comment 2+2=4, auction
         * 4+4=8.
         */
        private const val TAB_TYPE_SERVER = TAB_TYPE_DETAIL + 2
        private const val TAB_TYPE_COMMENT = TAB_TYPE_SERVER + 2
        private const val TAB_TYPE_AUCTION = TAB_TYPE_COMMENT + 4
        private val TAB_TYPES = arrayOf(TAB_TYPE_DETAIL, TAB_TYPE_SERVER, TAB_TYPE_COMMENT, TAB_TYPE_AUCTION)
        private const val REQUEST_CODE_UNUSED = 134
    }

    private lateinit var shareDialog: ShareDialog
    private lateinit var shareContent: ShareContent
    private var goodsId = ""
    private var productSkuId: String? = null
    private var productInfo: GProductInfo? = null
    private lateinit var standardDialog: StandardSkuDialog
    /**
     * Single SKU selection object shared by the adapter row and StandardSkuDialog. Its pdtId,
     * goodsName and selectNum feed the cart and order calls, so it must be the same instance that
     * bindProductInfo hands to the dialog.
     */
    val skuInfo = GSkusInfoBean()
    /**
     * Tab row item. Its index mirrors currentPosition so the tab view can highlight the active
     * tab.
     */
    private val tabBean = TabBean(0)
    /**
     * Every dry-list item loaded so far, across all pages. It is kept so that switching back to
     * tab 1 can re-add the items without a new request.
     */
    private val dryDataList = ArrayList<Any>()
    val adapter: ProductDetailAdapter = ProductDetailAdapter()
    /**
     * Active tab below the tab row: 0 shows the description images and 1 shows the dry-list items.
     */
    private var currentPosition = 0
    /**
     * Next dry-list page to request. It starts at 1 and onRefresh resets it.
     */
    private var dryPage = 1
    /**
     * Set by the first accepted dry-list response, even an empty one. After that, switches to tab
     * 1 reuse dryDataList instead of requesting again, until a refresh clears both.
     */
    private var dryListLoaded = false
    /**
     * Image URLs taken from the product's HTML description. It stays null until a product response
     * with a description arrives.
     */
    var goodsImages: ArrayList<String>? = null
        private set

    override fun createAdapter(): BaseAdapter<Any> {
        return adapter
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Builds the cache map on first use and stores findViewById results by id. getOrPut treats a
     * stored null as absent, so an id missing from the layout is looked up again on every call.
     */
    override fun findCachedView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        return cache.getOrPut(id) {
            findViewById(id)
        }
    }

    override fun getEmptyView(): View? {
        return null
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
                val viewType = adapter.getItemViewType(position)
                // Gives every row a 2 pixel bottom gap, except the title, SKU, info and tab rows,
                // which sit flush.
                val bottom = if (viewType != ProductDetailAdapter.getTitleViewType() && viewType != ProductDetailAdapter.getStandViewType() && viewType != ProductDetailAdapter.getProductViewType() && viewType != ProductDetailAdapter.getTabViewType()) 2 else 0
                outRect?.bottom = bottom
            }
        }
    }

    override fun createRecyclerView(): RecyclerView {
        return findCachedView(R.id.recycler_view) as RecyclerView
    }

    override fun createRefreshView(): RefreshLayout {
        return findCachedView(R.id.refresh_layout) as SwipeRefreshLoadMoreLayout
    }

    private var infoLoaded = false
    private var titleBarHeight = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.g_activity_product_detail)
        // Converts 44dp to pixels for the current screen density.
        titleBarHeight = DisplayUtils.dp2px(this, 44f)
        initDialogs()
        initClickListeners()
        // initDialogs must run before these requests, because it is where goodsId is read from the
        // intent. Otherwise the requests would go out with the empty default id.
        requestProductInfo(goodsId)
        requestCollectionStatus()
    }

    fun showSelectDialog(type: Int) {
        showStandardDialog(type)
    }

    /**
     * Type -1 comes from tapping the SKU row and always opens the dialog. Types 0 and 1 mean buy
     * now, and 2 means add to cart. If a selection is already complete the action runs at once;
     * otherwise the dialog opens with the type, and its confirm callback comes back here through
     * showSelectDialog. A logged-out user is sent to login and nothing else happens.
     */
    private fun showStandardDialog(type: Int) {
        if (!UserManager.isLoggedIn()) {
            UserManager.launchLogin(this)
            return
        }
        if (type != -1 && standardDialog.isSelectionComplete()) {
            if (type == 2) {
                addToCartWithLoading()
            } else {
                buyNow()
            }
            return
        }
        standardDialog.type = type
        standardDialog.show()
    }

    private fun addToCartWithLoading() {
        // onResult clears this progress indicator when the cart response arrives.
        showProgress()
        requestAddToCart()
    }

    private fun buyNow() {
        if (!UserManager.isLoggedIn()) {
            UserManager.launchLogin(this)
            return
        }
        // The quantity is passed as text, and a missing product id becomes an empty string.
        PageRouter.openSkuOrderConfirm(this, skuInfo.pdtId ?: "", skuInfo.selectNum.toString())
    }

    private fun requestAddToCart() {
        // Product and supplier fields come from the last product response. Empty strings are sent
        // if that response has not arrived.
        sendRequest(CartUpdateRequest(
                goodsId,
                skuInfo.goodsName,
                skuInfo.pdtId ?: "",
                productInfo?.supplier_id ?: "",
                productInfo?.supplier_name ?: "",
                skuInfo.selectNum
        ), AddCartResponse(), this)
    }

    private fun requestCartCount() {
        // Called from onResume, so the cart badge is fetched again each time the page returns to
        // the front, but only for logged-in users.
        if (UserManager.isLoggedIn()) {
            sendRequest(CartCountRequest(), GetCartCountResponse(), this)
        }
    }

    private fun initDialogs() {
        // A missing extra leaves goodsId empty.
        goodsId = intent.getStringExtra("gId") ?: ""
        productSkuId = intent.getStringExtra("productSkuId")

        standardDialog = StandardSkuDialog(this)
        // When the SKU dialog closes, its chosen specs and quantity are copied into skuInfo, and
        // both SKU rows are rebound to show them.
        standardDialog.let { it.onDismissListener = { selectedList: HashMap<SpecInfo, SkuInfo>, qty: Int ->
            skuInfo.selectedList = selectedList
            skuInfo.selectNum = qty
            adapter.bindStandSku(skuInfo)
            adapter.bindProductSku(skuInfo)
        } }
        standardDialog.let { it.onConfirmListener = { _, _, selectType -> showSelectDialog(selectType) } }

        shareDialog = ShareDialog(this)
        shareContent = ShareContent()
    }

    private fun requestDryList() {
        // Only the first page shows the blocking progress; later pages rely on the list's
        // load-more indicator.
        if (dryPage == 1) {
            showProgress()
        }
        sendRequest(ShowListRequest(goodsId, dryPage, 2), GetAuctionDryListResponse(), this)
    }

    private fun initClickListeners() {
        (findCachedView(R.id.iv_back) as ImageView).setOnClickListener(this)
        (findCachedView(R.id.iv_home) as ImageView).setOnClickListener(this)
        (findCachedView(R.id.iv_share) as ImageView).setOnClickListener(this)
        (findCachedView(R.id.layout_server) as LinearLayout).setOnClickListener(this)
        (findCachedView(R.id.cart_layout) as LinearLayout).setOnClickListener(this)
        (findCachedView(R.id.add_to_cart_tv) as TextView).setOnClickListener(this)
        (findCachedView(R.id.collection_layout) as LinearLayout).setOnClickListener(this)
        (findCachedView(R.id.product_buy_directly_tv) as TextView).setOnClickListener(this)
        (findCachedView(R.id.virtual_tv) as TextView).setOnClickListener(this)

        // Row clicks are dispatched on the item's class. String items are description image URLs.
        adapter.setOnItemClickListener { _, _, item ->
            when (item) {
                is GProductActivityImgInfo -> return@setOnItemClickListener
                is GSkusInfoBean -> {
                    showStandardDialog(-1)
                }
                is GProductImgTextInfoBean -> {
                    if (item.isAdver) {
                        val skipUrl = item.linkTo
                        if (!skipUrl.isNullOrEmpty()) {
                            // Nothing is opened for advert links
                        }
                    }
                }
                is AuctionDryInfo -> {
                    val intent = Intent(this, AuctionDryDetailActivity::class.java)
                    // The dry item is cast to Parcelable so it can travel to the detail screen as
                    // an intent extra.
                    val dryInfo = item as Parcelable
                    intent.putExtra("auctionDryInfo", dryInfo)
                    startActivity(intent)
                }
                is String -> {
                    val urls = goodsImages
                    if (urls != null && urls.isNotEmpty()) {
                        // Opens a preview over all description images, starting at the tapped one.
                        // If URLs repeat, indexOf picks the first match.
                        val index = urls.indexOf(item)
                        ImageSelector.getInstance()
                                .startPreviewPaths(this@GProductDetailActivity, urls, index)
                    }
                }
            }
        }

        // Sub-view clicks are dispatched by view type. Each holder stores its payload on the view
        // under the item_sub_data tag.
        adapter.setOnItemClickTypeListener { view, _, _, viewType ->
            when {
                viewType == ProductDetailViewHolder.SINGLE_TYPE -> {
                    val text = view?.getTag(R.id.item_sub_data) as String?
                    if (text == null || text.isEmpty()) {
                        // Toggles the text between collapsed and expanded
                        val textView = view as? TextView
                        // A text view showing 2 lines grows to 6. Any other line count drops back
                        // to 2.
                        if (textView != null && textView.maxLines == 2) {
                            textView.maxLines = 6
                        } else {
                            textView?.maxLines = 2
                        }
                    }
                }
                viewType == ProductDetailViewHolder.MULTIPLE_TYPE -> {
                    val url = view?.getTag(R.id.item_sub_data) as String?
                    if (url != null && url.isNotEmpty()) {
                        // Nothing is done for linked text
                    }
                }
                viewType == TabViewHolder.TAB_TYPE -> {
                    // A missing or non-Int tag falls back to tab 0.
                    val tabIndex = view?.getTag(R.id.item_sub_data) as? Int ?: 0
                    switchTab(tabIndex)
                }
                viewType == ProductTableHolder.getViewType() -> {
                    val tableBean = view?.getTag(R.id.item_sub_data) as? ProductBaseMessageBean
                    tableBean?.let {
                        // Flips the collapsed flag on the shared bean, then redraws only that row,
                        // found by its position in the adapter data.
                        it.close = !it.close
                        adapter.refreshItem(adapter.datas?.indexOf(it) ?: 0)
                    }
                }
            }
        }
    }

    /**
     * Both virtual_tv and the buy button lead to buy now, with types 1 and 0. Add-to-cart uses
     * type 2.
     */
    override fun onHookClick(view: View) {
        when (view.id) {
            R.id.iv_back -> finish()
            R.id.iv_home -> goHome()
            R.id.iv_share -> showShareDialog()
            R.id.layout_server -> onServerClick()
            R.id.virtual_tv -> showSelectDialog(1)
            R.id.product_buy_directly_tv -> showSelectDialog(0)
            R.id.add_to_cart_tv -> showSelectDialog(2)
            R.id.cart_layout -> openCart()
            R.id.collection_layout -> toggleCollection()
        }
    }

    private fun toggleCollection() {
        if (!UserManager.isLoggedIn()) {
            UserManager.launchLogin(this)
            return
        }
        val collection = findCachedView(R.id.collection) as ImageView
        // The icon's selected state also serves as the current favorite state. Only the add or
        // delete response changes it, so it flips only once the server succeeds.
        if (collection.isSelected) {
            showProgress()
            sendRequest(DeleteMarketCollectionRequest(goodsId), DelCollectionMarketResponse(), this)
        } else {
            showProgress()
            sendRequest(AddMarketCollectionRequest(goodsId), CollectionMarketResponse(), this)
        }
    }

    private fun requestProductInfo(productId: String) {
        sendRequest(GoodsGetRequest(productId), GetProductInfoResponse(), this)
    }

    private fun requestCollectionStatus() {
        if (UserManager.isLoggedIn()) {
            sendRequest(IsMarketCollectionRequest(goodsId), IsCollectionMarketResponse(), this)
        }
    }

    override fun onResult(result: BaseResponse) {
        dismissProgress()
        // Every response first clears any progress. A failed response only shows its message, so
        // no branch below runs on failure.
        if (!result.isSuccess) {
            ERKToast.showToast(this, result.msg)
            return
        }
        when (result) {
            is GetProductInfoResponse -> {
                // A missing info stops here and leaves the list as it was.
                val info = result.info ?: return
                productInfo = info
                updateStockState(info)
                // Order matters: the info row comes first, then bindProductInfo adds the SKU row,
                // then the tab row and its content follow. This gives the list its top-to-bottom
                // layout.
                adapter.addItem(info)
                bindProductInfo(info)
                updateShareContent()

                // Without a description, no tab row or content is added and goodsImages is not
                // replaced.
                val desc = info.goods_desc ?: return
                goodsImages = HtmlImageParser.extractImageUrls(desc)
                // After a refresh, the tab row keeps the tab that was active and the matching
                // content is rebuilt: images or the placeholder for tab 0, and a request for
                // dryPage for any other tab.
                tabBean.index = currentPosition
                adapter.addItem(tabBean)
                if (currentPosition == 0) {
                    val urls = goodsImages
                    if (urls != null && urls.isNotEmpty()) {
                        adapter.addAll(urls)
                    } else {
                        adapter.addItem(emptyInfo)
                    }
                    (findCachedView(R.id.refresh_layout) as SwipeRefreshLoadMoreLayout).startLoadingMore()
                } else {
                    requestDryList()
                }
            }
            is AddCartResponse -> {
                // Raises the badge by one locally instead of fetching the count again.
                val cartCount = (findCachedView(R.id.hrt_cart) as CartView).num
                (findCachedView(R.id.hrt_cart) as CartView).setNumAnimated(cartCount + 1, true)
            }
            is GetCartCountResponse -> {
                (findCachedView(R.id.hrt_cart) as CartView).setNumAnimated(result.count, false)
            }
            is CollectionMarketResponse -> {
                (findCachedView(R.id.collection) as ImageView).isSelected = true
                ERKToast.showToast(this, "收藏成功")
            }
            is DelCollectionMarketResponse -> {
                (findCachedView(R.id.collection) as ImageView).isSelected = false
                ERKToast.showToast(this, "取消收藏成功")
            }
            is IsCollectionMarketResponse -> {
                (findCachedView(R.id.collection) as ImageView).isSelected = result.data == 1
            }
            is GetAuctionDryListResponse -> {
                (findCachedView(R.id.refresh_layout) as SwipeRefreshLoadMoreLayout).startLoadingMore()
                // A response that arrives while another tab is shown is dropped, and dryPage does
                // not advance.
                if (currentPosition != 1) return
                val dryList = result.dryList
                dryListLoaded = true
                if (dryList != null && dryList.isNotEmpty()) {
                    // The placeholder is removed only when the first page has items. An empty
                    // first page leaves it in place.
                    if (dryPage == 1) {
                        adapter.removeItem(emptyInfo)
                    }
                    dryDataList.addAll(dryList)
                }
                updateData(dryList, true)
                // Advances on every accepted response, empty or not. Example: after pages 1 and 2
                // load, dryPage is 3, and the next load-more asks for page 3.
                dryPage++
            }
        }
    }

    /**
     * Clears the list and both cached content lists, then reloads through the product request.
     * currentPosition is kept, so the response rebuilds the active tab; dryListLoaded is cleared
     * with dryDataList, so tab 1 requests its list again.
     */
    override fun onRefresh() {
        dryPage = 1
        dryListLoaded = false
        adapter.setDatas(null)
        goodsImages?.clear()
        dryDataList.clear()
        requestProductInfo(goodsId)
    }

    override fun onLoadMore() {
        // Each load-more asks for page dryPage of the dry list.
        requestDryList()
    }

    /**
     * Swaps the content below the tab row. Going from 0 to 1 removes the image rows, or the
     * placeholder if there were none. The first time, it adds the placeholder and requests page
     * dryPage; later visits re-add dryDataList or the placeholder. Going back to 0 removes the dry
     * rows (or placeholder), re-adds the images (or placeholder) and turns load-more off. Any
     * other position only moves the tab highlight.
     */
    private fun switchTab(position: Int) {
        if (position == currentPosition) return
        tabBean.index = position
        if (position != 0) {
            if (position == 1) {
                val urls = goodsImages
                if (urls != null && urls.isNotEmpty()) {
                    adapter.removeItems(urls)
                } else {
                    adapter.removeItem(emptyInfo)
                }
                if (!dryListLoaded) {
                    adapter.addItem(emptyInfo)
                    requestDryList()
                } else {
                    if (dryDataList.isEmpty()) {
                        adapter.addItem(emptyInfo)
                    } else {
                        adapter.addAll(dryDataList)
                    }
                }
            }
        } else {
            if (dryDataList.isNotEmpty()) {
                adapter.removeItems(dryDataList)
            } else {
                adapter.removeItem(emptyInfo)
            }
            val urls = goodsImages
            if (urls != null && urls.isNotEmpty()) {
                adapter.addAll(urls)
            } else {
                adapter.addItem(emptyInfo)
            }
            (findCachedView(R.id.refresh_layout) as SwipeRefreshLoadMoreLayout).setLoadMoreEnabled(false)
        }
        currentPosition = position
    }

    /**
     * Copies price, sell point, stock and the first image into the shared skuInfo and adds it as
     * the SKU row. It then hands the specs and that same skuInfo to the dialog, so the dialog's
     * choices land in the object the page reads.
     */
    private fun bindProductInfo(info: GProductInfo) {
        skuInfo.apply {
            pdtId = info.id
            pdtSalePrice = info.price
            pdtPoint = info.sell_point
            pdtStockAva = info.stock
            goodId = this@GProductDetailActivity.goodsId
            goodsName = info.goods_name ?: ""
            info.goods_image?.let {
                if (it.isNotEmpty()) pdtPicture = it[0]?.img_url
            }
        }
        adapter.addItem(skuInfo)
        standardDialog.setParams(ProductStandardInfo(info.product_infos, info.goods_spec), skuInfo)
    }

    /**
     * One placeholder instance serves both tabs, so removeItem(emptyInfo) removes exactly the row
     * any branch added. Property initializers run during construction, so this is set before
     * onCreate despite its place in the class.
     */
    private val emptyInfo = AuctionEmptyInfo()

    private fun showShareDialog() {
        shareDialog.show()
    }

    /**
     * The icon is the first product image, the title is the goods name, and the link is built from
     * goodsId. The same content object is reused and sent to the dialog after each product
     * response.
     */
    private fun updateShareContent() {
        productInfo?.goods_image?.let {
            if (it.isNotEmpty()) shareContent.iconUrl = it[0]?.img_url
        }
        shareContent.title = productInfo?.goods_name
        shareContent.setProductLinkTo(goodsId)
        shareDialog.shareContent = shareContent
    }

    private fun goHome() {
        RouteNavigator.navigateToMainPage(this)
    }

    override fun onResume() {
        super.onResume()
        requestCartCount()
    }

    /**
     * The bottom bar is always shown. With stock above zero, the buy and cart buttons appear. At
     * zero or below, they are replaced by the disabled label and the cart entry is hidden.
     */
    fun updateStockState(dataBean: GProductInfo) {
        if (dataBean.stock > 0) {
            (findCachedView(R.id.bottom_layout) as FrameLayout).visibility = View.VISIBLE
            (findCachedView(R.id.virtual_tv) as TextView).visibility = View.GONE
            (findCachedView(R.id.layout_real) as LinearLayout).visibility = View.VISIBLE
            (findCachedView(R.id.disable_tv) as TextView).visibility = View.GONE
        } else {
            (findCachedView(R.id.bottom_layout) as FrameLayout).visibility = View.VISIBLE
            (findCachedView(R.id.virtual_tv) as TextView).visibility = View.GONE
            (findCachedView(R.id.layout_real) as LinearLayout).visibility = View.GONE
            (findCachedView(R.id.disable_tv) as TextView).visibility = View.VISIBLE
            (findCachedView(R.id.cart_layout) as LinearLayout).visibility = View.GONE
        }
        // Marks that a product response has been applied to the bottom bar.
        infoLoaded = true
    }

    private fun onServerClick() {}

    private fun openCart() {
        // Opening the cart requires login; a logged-out user is sent to the login screen instead.
        if (!UserManager.isLoggedIn()) {
            UserManager.launchLogin(this)
            return
        }
        PageRouter.openCart(this)
    }
}
