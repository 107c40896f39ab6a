/*
 * Runs a bottom-sheet dialog in which a shopper picks one option per product spec and a quantity,
 * then confirms a purchase. setParams must be called first: it stores the spec and product data,
 * preselects a product (by id, by default flag, or by lowest price) and builds one choice row per
 * spec. Every option tap goes through specSelectListener into onSpecSelectionChanged. That method
 * recomputes which options stay enabled, copies the matching product's price, stock and picture
 * into skuInfo, and refreshes the rows. Confirming reports skuInfo, the quantity and a buy type,
 * and every dismiss reports the selected specs and the quantity.
 */
package com.lantaren.ebusiness.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lantaren.commonlib.utils.ClickFilter
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.GProductStandardItem
import com.lantaren.ebusiness.bean.GSkusInfoBean
import com.lantaren.ebusiness.bean.ProductStandardInfo
import com.lantaren.ebusiness.bean.SkuInfo
import com.lantaren.ebusiness.bean.SpecInfo
import com.lantaren.ebusiness.utils.PriceFormatter
import com.lantaren.ebusiness.widget.ArithmeticView
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 商品规格选择对话框。
 * 职责：显示商品规格、用户选择规格、选择后加入购物车或立即购买。
 */
open class StandardSkuDialog(context: Context) : Dialog(context, R.style.ActionSheetDialog), View.OnClickListener, ArithmeticView.OnNumberChangedListener {
    /**
     * Inflated at construction rather than in onCreate, so the init block can attach click and
     * number listeners before the dialog is ever shown.
     */
    private val rootView: View = View.inflate(context, R.layout.hrt_product_detail_standard_dialog, null)
    /**
     * Holds the state of the product currently matched and is handed to both listeners; setParams
     * replaces null with a new bean, and most methods below dereference it with !!, so they assume
     * setParams has already run.
     */
    var skuInfo: GSkusInfoBean? = null
    private var standardData: ProductStandardInfo? = null
    /**
     * Set only by selectByProductId; buildSpecViews then runs onSpecSelectionChanged once so
     * option enabling reflects that product.
     */
    var preselected = false
    /**
     * Refresh callbacks, one per choice row added in addSpecView, invoked together by
     * notifyObservers after each selection change.
     */
    private val observers: MutableList<() -> Unit> = mutableListOf<() -> Unit>()
    /**
     * At most one chosen option per spec, because the spec is the key; the selection counts as
     * complete when the entry count equals the number of specs.
     */
    protected val selectedSpecs: HashMap<SpecInfo, SkuInfo> = hashMapOf<SpecInfo, SkuInfo>()
    /**
     * Buy type reported when the confirm button is used; show() makes that button the only visible
     * action.
     */
    var type: Int = -1
    /**
     * Receives skuInfo, the quantity shown in the number picker and the buy type.
     */
    var onConfirmListener: ((GSkusInfoBean?, Int, Int) -> Unit)? = null
    var imageUrl: String? = null
    /**
     * Receives a spec and its chosen option, or null to clear that spec, updates selectedSpecs and
     * then recomputes enabled options and price.
     */
    private val specSelectListener: (SpecInfo, SkuInfo?) -> Unit = { item, info ->
        if (info != null) {
            selectedSpecs[item] = info
        } else {
            selectedSpecs.remove(item)
        }
        onSpecSelectionChanged()
    }

    init {
        rootView.findViewById<SimpleDraweeView>(R.id.standard_image)!!.setOnClickListener(this)
        rootView.findViewById<ArithmeticView>(R.id.arithmeticView)!!.setOnNumberChangedListener(this)
        rootView.findViewById<TextView>(R.id.product_detail_standard_tv_add_to_cart)!!.setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.product_detail_standard_tv_buy)!!.setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.comfirm_btn)!!.setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.btn_close)!!.setOnClickListener(this)
    }

    /**
     * Hides the separate add-to-cart and buy bar and shows the single confirm button, so
     * confirmPurchase(type) is the action path after show().
     */
    override fun show() {
        rootView.findViewById<LinearLayout>(R.id.product_detail_standard_lin_bottom)!!.visibility = View.GONE
        rootView.findViewById<TextView>(R.id.comfirm_btn)!!.visibility = View.VISIBLE
        super.show()
    }

    override fun onNumberChanged(number: Int) {
        // Caps the quantity at available stock once every spec is chosen; for example stock 3 and
        // an entry of 5 resets the picker to 3 and skips storing 5 in selectNum.
        if (isSelectionComplete() && skuInfo!!.pdtStockAva < number) {
            rootView.findViewById<ArithmeticView>(R.id.arithmeticView)!!.setNum(skuInfo!!.pdtStockAva)
            return
        }
        skuInfo?.selectNum = rootView.findViewById<ArithmeticView>(R.id.arithmeticView)!!.textNum
    }

    fun isSelectionComplete(): Boolean {
        // With no spec data the expected size is 0, so the selection counts as complete only while
        // nothing is selected.
        return selectedSpecs.size == (standardData?.goodsSpecList?.size ?: 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(rootView)
        setCanceledOnTouchOutside(true)
        val attributes = window?.attributes
        window?.setWindowAnimations(R.style.BottomAnimation)
        window?.setGravity(Gravity.BOTTOM)
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        if (attributes != null) {
            // Stretches the sheet to the full display width; its height wraps the content.
            attributes.width = manager.defaultDisplay.width
        }
        attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = attributes
    }

    override fun onClick(v: View?) {
        // Rapid repeated taps are dropped before any action runs.
        if (v != null && !ClickFilter.isClickAllowed(v)) {
            return
        }
        val id = v?.id
        when {
            id == R.id.standard_image && imageUrl == null -> return
            // Add to cart sends buy type 2, buy now sends 0 and the confirm button sends the
            // caller-set type.
            id == R.id.product_detail_standard_tv_add_to_cart -> confirmPurchase(2)
            id == R.id.product_detail_standard_tv_buy -> confirmPurchase(0)
            id == R.id.comfirm_btn -> confirmPurchase(type)
            id == R.id.btn_close -> dismiss()
        }
    }

    override fun dismiss() {
        // Every dismissal, including the one after a confirmed purchase, reports the current
        // selection through onDismissListener.
        super.dismiss()
        notifyDismissListener()
    }

    /**
     * Valid means every spec is chosen, the quantity is non-zero, stock is non-zero and the
     * quantity does not exceed stock; open so subclasses can add rules.
     */
    open fun isSelectionValid(): Boolean {
        if (!isSelectionComplete()) {
            return false
        }
        val textNum = rootView.findViewById<ArithmeticView>(R.id.arithmeticView)!!.textNum
        if (textNum == 0) {
            return false
        }
        if (skuInfo!!.pdtStockAva == 0) {
            if (!skuInfo!!.selectedList.isNullOrEmpty()) {
                skuInfo!!.selectedList!!.size
            }
            return false
        }
        return textNum <= skuInfo!!.pdtStockAva
    }

    /**
     * With checkSelection false it only checks completeness and 0 < quantity ≤ stock; applyItem
     * uses this form to fill isAllSelect.
     */
    open fun checkQuantity(checkSelection: Boolean): Boolean {
        if (checkSelection) {
            return isSelectionValid()
        }
        if (!isSelectionComplete()) {
            return false
        }
        val textNum = rootView.findViewById<ArithmeticView>(R.id.arithmeticView)!!.textNum
        return textNum != 0 && textNum <= skuInfo!!.pdtStockAva
    }

    /**
     * Stores the quantity and buy type in skuInfo before invoking the listener, then dismisses,
     * which also fires onDismissListener.
     */
    open fun confirmPurchase(buyType: Int) {
        if (!isSelectionComplete()) {
            return
        }
        if (isSelectionValid()) {
            skuInfo?.selectNum = rootView.findViewById<ArithmeticView>(R.id.arithmeticView)!!.textNum
            skuInfo?.buyType = buyType
            onConfirmListener?.invoke(skuInfo, rootView.findViewById<ArithmeticView>(R.id.arithmeticView)!!.textNum, buyType)
            dismiss()
        }
    }

    private fun onSpecSelectionChanged() {
        /*
        如果当前已经选择了正确的单品那么就忽略单品自己的stock 只有所有选的都是unique的sku 才会用对应comboinfo的stock
         */
        if (standardData?.goodsSpecList.isNullOrEmpty()) return
        // Without product combinations, stock and price come straight from the chosen option; each
        // selected entry overwrites the same fields in HashMap iteration order.
        if (standardData?.productList.isNullOrEmpty()) {
            // 没有单品列表时，直接使用所选规格自身的库存和价格
            if (selectedSpecs.isNotEmpty()) {
                for (entry in selectedSpecs.entries) {
                    val value = entry.value
                    skuInfo?.pdtStockAva = value.stock
                    skuInfo?.isAllSelect = checkQuantity(false)
                    skuInfo?.pdtSalePrice = value.price
                    updateSummary()
                    notifyObservers()
                }
            }
            return
        }
        // Starts as every spec; the matching loop below removes specs that have a selection,
        // leaving the unselected ones whose options are recomputed.
        val tempSpecs = ArrayList<SpecInfo>()
        tempSpecs.addAll(standardData!!.goodsSpecList!!)
        var currentSelectSpecInfo: GProductStandardItem? = null
        val selectedSpecsList: ArrayList<GProductStandardItem> = arrayListOf()
        if (selectedSpecs.isNotEmpty()) {
            // For each selected spec, drops it from a copy of the selection and finds products
            // that fit the remaining choices, so that spec's own options stay switchable. Example:
            // with Red and M chosen, the colour options are enabled only where an M product in
            // stock has that colour.
            for (entry in selectedSpecs.entries) {
                val key = entry.key
                // 尝试找到组合,如果少一个spec能找到单品
                val tempHashSkuMap = HashMap(selectedSpecs)
                tempHashSkuMap.remove(key)
                val tempTargetSpecList: ArrayList<SpecInfo> = ArrayList()
                tempTargetSpecList.addAll(standardData!!.goodsSpecList!!)
                val minusOneSelectedSpec = ArrayList<GProductStandardItem>()
                for (goodInfo in standardData!!.productList!!) {
                    var isMatch = true
                    for (tmpSpec in tempHashSkuMap.entries) {
                        tempTargetSpecList.remove(tmpSpec.key)
                        if (goodInfo.goodsSpecDetialIds?.contains(tmpSpec.value.sku_id) != true) {
                            isMatch = false
                            break
                        }
                    }
                    if (isMatch) {
                        minusOneSelectedSpec.add(goodInfo)
                    }
                }
                if (minusOneSelectedSpec.isNotEmpty()) {
                    // disable其余不可选的spec
                    markEnabledSkus(tempTargetSpecList, minusOneSelectedSpec)
                } else {
                    //否则所有都可以选择
                    markEnabledSkus(tempTargetSpecList, standardData!!.productList)
                }
            }

            // Collects products whose detail ids contain every selected option id; with every spec
            // chosen this is normally the single matching product.
            for (goodInfo in standardData!!.productList!!) {
                var isMatch = true
                for (selectSpecInfo in selectedSpecs.entries) {
                    tempSpecs.remove(selectSpecInfo.key)
                    if (goodInfo.goodsSpecDetialIds?.contains(selectSpecInfo.value.sku_id) != true) {
                        isMatch = false
                        break
                    }
                }
                if (isMatch) {
                    // sku是唯一的可以上加入 然后下面只disable 不属于比赛的specName
                    selectedSpecsList.add(goodInfo)
                }
            }
        }
        // currentSelectSpecInfo is assigned only in this branch, so the else branch runs whenever
        // no product fits the selection and then enables options against the whole product list.
        if (selectedSpecsList.isNotEmpty()) {
            markEnabledSkus(tempSpecs, selectedSpecsList)
            currentSelectSpecInfo = selectedSpecsList[0]
            // Copies the first matching product's picture, stock and price into skuInfo before the
            // summary is redrawn.
            applyItem(currentSelectSpecInfo)
            updateSummary()
        } else if (currentSelectSpecInfo == null) {
            //不能找到唯一的标识的product 可能有disable
            markEnabledSkus(tempSpecs, standardData!!.productList)
        }
        // Lets every choice row redraw its enabled and selected states after the flags above
        // change.
        notifyObservers()
    }

    open fun notifyDismissListener() {
        // Refreshes isAllSelect before reporting, so the listener sees completeness as of this
        // moment.
        skuInfo?.isAllSelect = isSelectionComplete()
        onDismissListener?.invoke(selectedSpecs, rootView.findViewById<ArithmeticView>(R.id.arithmeticView)!!.textNum)
    }

    var onDismissListener: ((HashMap<SpecInfo, SkuInfo>, Int) -> Unit)? = null
    /**
     * Enables an option only if some listed product contains its id and has stock above zero.
     * Example: with Blue only in a product of stock 0, Blue is disabled. Empty or null inputs
     * leave every flag unchanged.
     */
    private fun markEnabledSkus(
        tempSpecs: List<SpecInfo>?,
        selectedSpecsList: List<GProductStandardItem>?
    ) {
        if (tempSpecs.isNullOrEmpty() || selectedSpecsList.isNullOrEmpty()) return
        for (selectSpec in tempSpecs) {
            if (selectSpec.sku_list.isNullOrEmpty()) {
                continue
            }
            for (sku in selectSpec.sku_list!!) {
                var isEnable = false
                for (tmpSelectSpec in selectedSpecsList) {
                    if (tmpSelectSpec.goodsSpecDetialIds?.contains(sku.sku_id) == true && tmpSelectSpec.stock > 0) {
                        isEnable = true
                        break
                    }
                }
                sku.isEnable = isEnable
            }
        }
    }

    fun setParams(standardData: ProductStandardInfo?, bean: GSkusInfoBean?, productId: String? = null) {
        this.standardData = standardData
        // Priority is the explicit product id (ignored when empty or "0"), then a default product
        // in stock, then the lowest price; refreshAll redraws afterwards.
        this.skuInfo = bean ?: GSkusInfoBean()
        when {
            !productId.isNullOrEmpty() && productId != "0" -> selectByProductId(productId)
            !selectDefaultItem() -> selectCheapest(standardData)
        }
        refreshAll()
    }

    /**
     * Picks the first product flagged default that still has stock and marks each of its options
     * as selected in the spec lists and in selectedSpecs.
     */
    private fun selectDefaultItem(): Boolean {
        if (standardData?.productList.isNullOrEmpty()) {
            return false
        }
        for (item in standardData?.productList!!) {
            if (item.isDefault == 1 && item.stock > 0) {
                // applyItem computes isAllSelect before selectedSpecs is filled, so
                // notifyDismissListener below recomputes it once the specs are recorded.
                applyItem(item)
                if (!standardData?.goodsSpecList.isNullOrEmpty()) {
                    for (spec in standardData!!.goodsSpecList!!) {
                        if (spec.sku_list.isNullOrEmpty()) {
                            continue
                        }
                        for (sku in spec.sku_list!!) {
                            if (item.goodsSpecDetialIds?.contains(sku.sku_id) == true) {
                                sku.isSelected = true
                                selectedSpecs[spec] = sku
                                break
                            }
                        }
                    }
                }
                notifyDismissListener()
                return true
            }
        }
        return false
    }

    /**
     * Preselects the product whose id matches exactly, falling back to the cheapest product when
     * none matches.
     */
    private fun selectByProductId(productId: String) {
        if (standardData?.productList.isNullOrEmpty()) {
            return
        }
        var foundMatch = false
        for (item in standardData?.productList!!) {
            if (item.productID == productId) {
                preselected = true
                applyItem(item)
                if (!standardData?.goodsSpecList.isNullOrEmpty()) {
                    for (spec in standardData!!.goodsSpecList!!) {
                        if (spec.sku_list.isNullOrEmpty()) {
                            continue
                        }
                        for (sku in spec.sku_list!!) {
                            if (item.goodsSpecDetialIds?.contains(sku.sku_id) == true) {
                                sku.isSelected = true
                                selectedSpecs[spec] = sku
                                break
                            }
                        }
                    }
                }
                foundMatch = true
                break
            }
        }
        if (!foundMatch) {
            selectCheapest(standardData)
        }
    }

    /**
     * Selects a price only, not spec options. A missing price counts as 0, and the strict
     * comparison keeps the earliest on ties, so prices 5.0, 3.0, 3.0 pick the second item.
     */
    private fun selectCheapest(productInfo: ProductStandardInfo?) {
        val dataList = productInfo?.productList
        if (dataList.isNullOrEmpty()) {
            return
        }
        var lowestPrice: GProductStandardItem = dataList[0]
        for (info in dataList) {
            val lowPrice = lowestPrice.salePrice?.toFloat() ?: 0f
            val highPrice = info.salePrice?.toFloat() ?: 0f
            if (lowPrice > highPrice) {
                lowestPrice = info
            }
        }
        applyItem(lowestPrice)
    }

    /**
     * Open so subclasses can copy extra product fields; pdtSalePoint is stored as text.
     */
    open fun applyItem(productItem: GProductStandardItem) {
        skuInfo?.pdtPicture = productItem.tinyPictureUrl
        skuInfo?.pdtStockAva = productItem.stock
        skuInfo?.isAllSelect = checkQuantity(false)
        skuInfo?.pdtSalePrice = productItem.salePrice
        skuInfo?.pdtPoint = productItem.pdtSalePoint.toString()
        skuInfo?.pdtId = productItem.productID
        skuInfo?.pdtMarketPrice = productItem.marketPrice
    }

    private fun refreshAll() {
        updateSummary()
        buildSpecViews()
    }

    /**
     * Rebuilds the rows from scratch, first enabling options against all products, and skips specs
     * with no options.
     */
    private fun buildSpecViews() {
        if (standardData?.goodsSpecList.isNullOrEmpty()) {
            return
        }
        rootView.findViewById<LinearLayout>(R.id.standard_list_layout)!!.removeAllViews()
        markEnabledSkus(standardData?.goodsSpecList, standardData?.productList)
        for (spec in standardData!!.goodsSpecList!!.filter { !it.sku_list.isNullOrEmpty() }) {
            addSpecView(spec)
        }
        if (preselected) {
            onSpecSelectionChanged()
        }
    }

    private fun addSpecView(spec: SpecInfo) {
        val titleView = TextView(context)
        // Full-width, wrap-content rows; the title gets 10dp top and right margins and 6dp below.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val margin = DisplayUtils.dp2px(context, 10.0f)
        params.setMargins(0, margin, margin, DisplayUtils.dp2px(context, 6.0f))
        titleView.setLayoutParams(params)
        titleView.setTextColor(context.resources.getColor(R.color.font_main))
        titleView.setTextSize(13.0f)
        titleView.text = spec.spec_name
        rootView.findViewById<LinearLayout>(R.id.standard_list_layout)!!.addView(titleView)

        var choiceView: FlowSkuLayout? = null
        choiceView = context?.let { FlowSkuLayout(it) }
        val choiceParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // The row reports option picks through specSelectListener and is tagged with its spec.
        choiceView?.selectedListener = specSelectListener
        choiceView!!.setTag(spec)
        rootView.findViewById<LinearLayout>(R.id.standard_list_layout)!!.addView(choiceView, choiceParams)
        choiceView?.datas = spec.sku_list

        // Registers the row's refresh callback so notifyObservers can update it after selection
        // changes.
        observers.add(choiceView!!.observer)
    }

    private fun updateSummary() {
        imageUrl = skuInfo!!.pdtPicture
        rootView.findViewById<SimpleDraweeView>(R.id.standard_image)!!.setImageURI(imageUrl)
        var stockLabel = ""
        // Below 10 the label shows the exact count, including 0; from 10 to 19 it shows the
        // tight-stock text, and from 20 the stock line is hidden.
        if (skuInfo!!.pdtStockAva < 10) {
            stockLabel = "仅剩${skuInfo!!.pdtStockAva}件"
            rootView.findViewById<TextView>(R.id.standard_stock)!!.visibility = View.VISIBLE
        } else if (skuInfo!!.pdtStockAva < 20) {
            stockLabel = "库存紧张"
            rootView.findViewById<TextView>(R.id.standard_stock)!!.visibility = View.VISIBLE
        } else {
            rootView.findViewById<TextView>(R.id.standard_stock)!!.visibility = View.GONE
        }
        rootView.findViewById<TextView>(R.id.standard_stock)!!.text = stockLabel
        val price = skuInfo!!.pdtSalePrice
        // Price is shown with a yuan sign in front of the formatted sale price.
        rootView.findViewById<TextView>(R.id.standard_price)!!.text = ("¥" + PriceFormatter.formatPrice(price))
    }

    private fun notifyObservers() {
        for (observer in observers) {
            observer.invoke()
        }
    }

    /**
     * Required by ArithmeticView.OnNumberChangedListener; quantity changes are handled in
     * onNumberChanged.
     */
    override fun onWhichNumberChanged(which: Int, number: Int) {
    }
}
