/*
 * Shows the shopping cart as a pull-to-refresh list where the user ticks items, changes
 * quantities, deletes, clears the cart or goes on to buy. Each server call goes through
 * sendRequest with the fragment as listener, and onResult branches on the response type to update
 * the adapter and the selection. selectedItems is the state shared by the click handlers, onResult
 * and updateTotalPrice, and the total and the select-all box are recomputed from it after each
 * change. A multi-item delete counts its responses in pendingRemoveCount, while a single delete
 * relies on pendingRemoveBean. onCreateView must run before anything else, because rootView and
 * chooseDialog are lateinit and are set there.
 */
package com.lantaren.ebusiness.fragment

import android.graphics.Rect
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.dialog.ChooseListDialog
import com.lantaren.commonlib.fragment.BasePtrListFragment
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.commonlib.utils.RouteNavigator
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.commonlib.widget.RefreshLayout
import com.lantaren.commonlib.widget.SwipeRefreshLoadMoreLayout
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.adapter.CartAdapter
import com.lantaren.ebusiness.holder.CartItemHolder
import com.lantaren.ebusiness.bean.CartBean
import com.lantaren.ebusiness.request.CartClearRequest
import com.lantaren.ebusiness.request.CartDeleteSkuRequest
import com.lantaren.ebusiness.request.CartListRequest
import com.lantaren.ebusiness.request.CartUpdateRequest
import com.lantaren.ebusiness.response.AddCartResponse
import com.lantaren.ebusiness.response.CartClearResponse
import com.lantaren.ebusiness.response.GetCartResponse
import com.lantaren.ebusiness.response.RemoveCartResponse
import com.lantaren.ebusiness.utils.PageRouter

class CartFragment : BasePtrListFragment<CartBean>() {

    // The adapter's own list, so removed rows drop out of select-all, the total and buy
    private val datas: List<CartBean>?
        get() = adapter.datas
    /**
     * Assigned only in onCreateView. Every findViewById in this class goes through it, so touching
     * it before inflation throws.
     */
    private lateinit var rootView: View
    // 普通模式或编辑模式
    var isEditMode = false
        /**
         * The setter is private, so callers switch modes through setEditMode, which also swaps the
         * bottom bars.
         */
        private set

    // 存放选中的项目
    private val selectedItems = ArrayList<CartBean>()

    /**
     * The bean passed to the most recent deleteCartItem call. onResult removes it when a delete
     * succeeds and no batch is pending.
     */
    private var pendingRemoveBean: CartBean? = null

    /**
     * The number of delete responses still awaited in a batch. Zero or less means no batch is
     * running.
     */
    private var pendingRemoveCount = 0

    /**
     * Built in onCreateView so that bindListeners can attach to it. A long-press tags it with the
     * pressed bean before showing it.
     */
    private lateinit var chooseDialog: ChooseListDialog
    override fun createRefreshLayout(): RefreshLayout {
        return rootView.findViewById<SwipeRefreshLoadMoreLayout>(R.id.refresh_layout)!!
    }

    override fun createRecyclerView(): RecyclerView {
        return rootView.findViewById(R.id.recycler_view)!!
    }

    /**
     * The same instance is returned by createAdapter and read by datas, so the handlers here act
     * on the list that is shown.
     */
    private val adapter = CartAdapter()
    override fun createAdapter(): BaseAdapter<CartBean> {
        return adapter
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration =
            SpaceItemDecoration(DisplayUtils.dp2px(activity, 10f))

    /**
     * Puts space on the left, right and bottom of every card, and on top only for the first. The
     * gap between two cards is therefore one space rather than two. With 10dp, cards sit 10dp
     * apart and 10dp from the list's top.
     */
    class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View,
                parent: RecyclerView, state: RecyclerView.State) {
            val layoutParams = view.getLayoutParams() as? RecyclerView.LayoutParams
            // If the params are not RecyclerView's, the index falls back to 0 and the view gets
            // top spacing.
            val index = layoutParams?.viewLayoutPosition ?: 0
            outRect?.bottom = space
            outRect?.left = space
            outRect?.right = space

            // 只有第一项设置顶部间距
            if (index == 0) {
                outRect?.top = space
            } else {
                outRect?.top = 0
            }
        }
    }

    /**
     * With a null inflater this defers to super and rootView stays uninitialised. Otherwise it
     * inflates the layout and creates the dialog before onViewCreated binds listeners.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
            savedInstanceState: Bundle?): View? = if (inflater == null) super.onCreateView(inflater,
            container,
            savedInstanceState) else {
        rootView = inflater.inflate(R.layout.fragment_cart, container, false)
        initChooseDialog()
        rootView
    }

    private fun initChooseDialog() {
        chooseDialog = ChooseListDialog(activity)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The empty view's text is changed to a shopping prompt, and tapping it opens the main
        // page with argument 1.
        val emptyView = adapter.emptyView

        emptyView?.apply {
            val emptyText = findViewById<TextView>(R.id.empty_auction)
            emptyText?.apply {
                text = "去购物"
                visibility = View.VISIBLE
                setOnClickListener {
                    RouteNavigator.navigateToMainPage(activity, 1)
                }
            }
        }
        // Listeners are bound before the first load is sent, so the controls already work when the
        // data arrives.
        bindListeners()
        loadCartData()
    }

    private fun loadCartData() {
        // The response arrives in onResult, where the GetCartResponse branch replaces the list.
        sendRequest(CartListRequest(), GetCartResponse(), this)
    }

    override fun onRefresh() {
        loadCartData()
    }

    override fun onResult(response: BaseResponse) {
        if (!response.isSuccess) {
            ERKToast.showToast(activity, response.msg)
            // A failed delete of a batch still counts down below; its item stays in the cart,
            // unticked, so it is not removed with the others.
            if (response !is RemoveCartResponse || pendingRemoveCount <= 0) return
            // Matches the failed request's "sku_id" parameter, with a null sku_id counted as "".
            // filter builds a separate list, so removing from selectedItems inside forEach does
            // not touch the list being iterated.
            selectedItems.filter { (it.sku_id ?: "") == response.request?.params?.get("sku_id") }
                    .forEach { it.isSelected = false; selectedItems.remove(it) }
        }

        if (response is GetCartResponse) {
            val fetchDatas = response.datas
            val selectedTemp = ArrayList<CartBean>()
            // Ticks carry over only for fetched beans that equal a previously selected one.
            // Example: A and B were ticked and the refresh returns A and C, so A stays ticked and
            // selectedItems becomes [A].
            if (selectedItems.isNotEmpty() && fetchDatas != null && fetchDatas.isNotEmpty()) {
                for (cartBean in fetchDatas) {
                    if (selectedItems.contains(cartBean)) {
                        cartBean.isSelected = true
                        selectedTemp.add(cartBean)
                    }
                }
            }
            // Hand the list to the adapter and rebuild selectedItems before updateTotalPrice,
            // because the total and the all-selected box both read them.
            updateData(fetchDatas, false)

            // Swaps in the freshly fetched instances, so later removals and the total use the
            // beans the adapter now holds.
            selectedItems.clear()
            selectedItems.addAll(selectedTemp)

            updateTotalPrice()
        } else if (response is RemoveCartResponse) {
            if (pendingRemoveCount <= 0) {
                // With no batch pending (a long-press or row delete, in either mode) only one
                // delete is expected, so the bean recorded by the last deleteCartItem call is the
                // one removed.
                pendingRemoveBean?.apply {
                    adapter.removeItem(this)
                    selectedItems.remove(this)
                    updateTotalPrice()
                }
            } else {
                // In a batch deletion each selected item is deleted by its own request. The list
                // and selection are only updated once the last response arrives, when the count
                // reaches zero.
                pendingRemoveCount--
                if (pendingRemoveCount <= 0) {
                    // Closes the loading that was shown when the batch began. Only items still
                    // selected are removed, so any unticked after a failure stay in the list.
                    dismissLoading()
                    adapter.removeItemsSilently(selectedItems)
                    selectedItems.clear()
                    updateTotalPrice()
                }
            }
        } else if (response is CartClearResponse) {
            // After a clear, the list is null and the selection is empty, so the total shows 0.00.
            adapter.datas = null
            selectedItems.clear()
            updateTotalPrice()
            rootView.findViewById<TextView>(R.id.all_selected)!!.isSelected = false
        }
    }

    /**
     * Does nothing if the mode is unchanged, so the layouts are switched only on an actual change.
     */
    fun setEditMode(edit: Boolean) {
        if (edit == isEditMode) {
            return
        } else {
            isEditMode = edit
            switchEditLayout(isEditMode)
        }
    }

    /**
     * Exactly one of the two bottom containers is visible: edit_container in edit mode,
     * nomal_container otherwise.
     */
    private fun switchEditLayout(edit: Boolean) {
        if (edit) {
            rootView.findViewById<LinearLayout>(R.id.nomal_container)!!.apply {
                visibility = View.GONE
            }
            rootView.findViewById<LinearLayout>(R.id.edit_container)!!.apply {
                visibility = View.VISIBLE
            }
        } else {
            rootView.findViewById<LinearLayout>(R.id.nomal_container)!!.apply {
                visibility = View.VISIBLE
            }
            rootView.findViewById<LinearLayout>(R.id.edit_container)!!.apply {
                visibility = View.GONE
            }
        }
    }

    /**
     * 设置监听器
     */
    private fun bindListeners() {

        rootView.findViewById<TextView>(R.id.now_buy)!!.setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.all_selected)!!.setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.now_del)!!.setOnClickListener(this)

        // Add and remove send a quantity change and recompute the total at once from each bean's
        // current sku_number. This handler does not change sku_number itself.
        adapter.setOnItemClickTypeListener { view, item, i, type ->
            when (type) {
                CartItemHolder.TYPE_ADD -> {
                    changeCartQuantity(item, 1)
                    updateTotalPrice()
                }
                CartItemHolder.TYPE_DEL -> {
                    changeCartQuantity(item, -1)
                    updateTotalPrice()
                }
                CartItemHolder.TYPE_EXTRA -> {
                    // The bean comes from the view's item_sub_data tag, not from item. Nothing
                    // happens if the tag is not a CartBean.
                    val tag = view?.getTag(R.id.item_sub_data)
                    (tag as? CartBean)?.let {
                        deleteCartItem(it)
                    }
                }
                CartItemHolder.TYPE_CHECKBOX -> {
                    if (item == null) return@setOnItemClickTypeListener
                    // selectedItems is kept in step with the flag, and only row i is redrawn.
                    item.isSelected = !item.isSelected
                    if (item.isSelected) {
                        selectedItems.add(item)
                    } else {
                        selectedItems.remove(item)
                    }
                    updateTotalPrice()
                    adapter.notifyItemChanged(i)
                }
            }
        }

        // Only entry 0 is handled. It deletes the bean that the long-press stored under item_data.
        chooseDialog.setItemClickListener { i, view ->
            if (i == 0) {
                val tag = view.getTag(R.id.item_data)
                (tag as? CartBean)?.let { deleteCartItem(it) }
            }
        }

        adapter.setOnItemLongClickListener { view, i, t ->
            chooseDialog.setTag(R.id.item_data, t)
            chooseDialog.show()
            // Returning true marks the long-press as consumed.
            true
        }

        adapter.setOnItemClickListener { view, i, t ->
            PageRouter.openProductDetail(activity, t.goods_id ?: "")
        }

        rootView.findViewById<SwipeRefreshLoadMoreLayout>(R.id.refresh_layout)!!
                .setOnRefreshListener {
                    onRefresh()
                }
    }

    /**
     * Handles the three bottom-bar views that bindListeners registered.
     */
    override fun onHookClick(v: View) {
        val allSelected = rootView.findViewById<TextView>(R.id.all_selected)!!
        when (v.id) {
            R.id.now_buy -> {
                if (selectedItems.isEmpty()) {
                    ERKToast.showToast(activity, "请选择要购买的商品")
                    return
                }

                // Builds comma-joined lists in selection order, with entries aligned by index.
                // Example: sku "a" ×1 and sku "b" ×3 give skuIds "a,b" and skuNums "1,3".
                val goodIds = StringBuffer()
                val skuIds = StringBuffer()
                val skuNums = StringBuffer()
                var i = 0
                selectedItems.forEach {
                    if (i != 0) {
                        goodIds.append(',')
                        skuIds.append(',')
                        skuNums.append(',')
                    }
                    goodIds.append(it.goods_id)
                    skuIds.append(it.sku_id)
                    skuNums.append(it.sku_number)
                    i++
                }

                buyGoods(goodIds.toString(), skuIds.toString(), skuNums.toString())
            }
            R.id.all_selected -> {
                // The next state is the opposite of the box's current state.
                selectAll(!allSelected.isSelected)
            }
            R.id.now_del -> {
                // 删除多条记录
                // 没有选择要删除的商品时，给用户提示并返回
                if (selectedItems.isEmpty()) {
                    ERKToast.showToast(activity, "请选择要编辑的商品")
                    return
                }
                // 如果数据源的条数和选中的项目数相同，则执行清空购物车操作
                if (datas?.size ?: 0 == selectedItems.size) {
                    clearCart()
                } else {
                    // 否则执行批量删除
                    pendingRemoveCount = selectedItems.size
                    showLoading()
                    selectedItems.forEach {
                        deleteCartItem(it)
                    }
                }
            }
        }
    }

    /**
     * 清空购物车
     */
    private fun clearCart() {
        sendRequest(CartClearRequest(), CartClearResponse(), this)
    }

    /**
     * 全选或取消全选所有项目
     */
    private fun selectAll(selected: Boolean) {
        // With a null or empty list, the selection, the box and the total are left as they are.
        val currentData = datas ?: return
        if (currentData.isNotEmpty()) {
            selectedItems.clear()
            currentData.forEach {
                it.isSelected = selected
                if (selected) {
                    selectedItems.add(it)
                }
            }
            rootView.findViewById<TextView>(R.id.all_selected)!!.isSelected = selected
            updateTotalPrice()
            // Every row's tick may have changed, so the whole list is redrawn.
            adapter.notifyDataSetChanged()
        }
    }

    private fun buyGoods(goodIdsStr: String, skuIdsStr: String, skuNumsStr: String) {
        // Only the sku ids and counts are passed on to order confirmation.
        PageRouter.openSkuOrderConfirm(activity, skuIdsStr, skuNumsStr)
    }

    private fun deleteCartItem(cartBean: CartBean) {
        // Recorded before sending. In a batch each call overwrites it, but the batch branch of
        // onResult does not read it.
        pendingRemoveBean = cartBean
        sendRequest(CartDeleteSkuRequest(cartBean), RemoveCartResponse(), this)
    }

    /**
     * 修改某项的个数
     * @param type 1 加一，-1 减一
     */
    private fun changeCartQuantity(item: CartBean?, type: Int) {
        // A null item is ignored. Null fields are sent as "", and type is passed through as the +1
        // or -1 change.
        if (item == null) return
        sendRequest(CartUpdateRequest(item.goods_id ?: "",
                item.goods_name ?: "",
                item.sku_id ?: "",
                item.supplier_id ?: "",
                item.supplier_name ?: "",
                type), AddCartResponse(), this)
    }

    /**
     * 更新并显示总价，只有在勾选时才会计算在内
     */
    private fun updateTotalPrice() {
        // Sums price times sku_number over the selected beans only. Example: price 3.5 with
        // quantity 2, plus price 5 with quantity 1, gives 12.0.
        var totalPrice = 0f
        // 遍历选中的项目
        selectedItems.forEach {
            totalPrice += it.price * it.sku_number.toFloat()
        }
        // 更新并显示总价
        val string = String.format("合计: %.2f 元", totalPrice)
        // "合计: " takes indices 0 to 3, and the last two characters are " 元". For 12.0, "合计: 12.00
        // 元" has length 11, so the red, enlarged span covers indices 4 to 8, which is "12.00".
        val endIndex = string.length - 2
        val str = String.format("合计: %.2f 元", totalPrice)
        val spannableString = SpannableString(str)
        spannableString.setSpan(AbsoluteSizeSpan(16, true), 4, endIndex,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(activity.getResources()
                .getColor(R.color.font_red)), 4, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        rootView.findViewById<TextView>(R.id.total_price)!!.text = spannableString
        val currentData = datas
        // The box is ticked only when the list is non-empty and every row is selected.
        rootView.findViewById<TextView>(R.id.all_selected)!!
                .setSelected(currentData !=null && currentData.isNotEmpty() && selectedItems.size == currentData.size)

    }

    companion object {

        /**
         * Creates the fragment without arguments. Its views are set up later in onCreateView.
         */
        fun newInstance(): CartFragment {
            return CartFragment()
        }
    }
}
