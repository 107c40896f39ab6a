/*
 * Shows one paged, pull-to-refresh list of orders, filtered by the state and source passed in
 * through newInstance. onCreate reads the arguments and builds the OrderAdapter, onCreateView
 * inflates rootView, and onViewCreated wires the empty view and click listeners and loads the
 * first page. Button clicks either navigate through PageRouter or open a shared TipDialog;
 * confirming the dialog sends a cancel or confirm-receive request. Every response arrives in
 * onResult, and a successful cancel or receive posts a refresh event that reloads the list.
 */
package com.lantaren.ebusiness.fragment

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lantaren.commonlib.adapter.BaseAdapter
import com.lantaren.commonlib.dialog.TipDialog
import com.lantaren.commonlib.bean.EventMessage
import com.lantaren.commonlib.fragment.BasePtrListFragment
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.commonlib.utils.RouteNavigator
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.commonlib.widget.RefreshLayout
import com.lantaren.commonlib.widget.SwipeRefreshLoadMoreLayout
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.adapter.OrderAdapter
import com.lantaren.ebusiness.bean.OrderChildBean
import com.lantaren.ebusiness.bean.OrderGoodBean
import com.lantaren.ebusiness.bean.OrderIndexInfo
import com.lantaren.ebusiness.utils.PageRouter
import com.lantaren.ebusiness.request.CancelOrderRequest
import com.lantaren.ebusiness.request.ChangeOrderStatusRequest
import com.lantaren.ebusiness.request.OrderListRequest
import com.lantaren.ebusiness.response.CancelOrderResponse
import com.lantaren.ebusiness.response.ConfirmReceiveResponse
import com.lantaren.ebusiness.response.GetOrderListResponse
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderFragment : BasePtrListFragment<OrderChildBean>() {

    /**
     * Set only in onCreateView; createRecyclerView and createRefreshLayout read it, so they need
     * the layout inflated first.
     */
    lateinit var rootView: View

    /**
     * True once a list page has arrived, so recreating the view does not reload the list;
     * onRefresh clears it again until the next response.
     */
    private var hasLoaded = false
    /**
     * Next page to request, starting at 0; onResult advances it only after a successful list
     * response.
     */
    private var pageIndex = 0
    private lateinit var dialog: TipDialog
    var selectedBean: OrderChildBean? = null
    /**
     * Chooses the dialog action: 0 cancels selectedBean's order and 1 confirms its receipt; it
     * must be set together with selectedBean before dialog.show().
     */
    var flag = 0
    private var statusName: String? = null
    private lateinit var adapter: OrderAdapter
    private var state: Int = 0
    /**
     * Defaults to 1 until onCreate overwrites it from the arguments; it picks adapter behaviour,
     * button labels, click routes and request parameters.
     */
    var source: Int = 1
        private set

    override fun createRecyclerView(): RecyclerView {
        return rootView.findViewById<RecyclerView>(R.id.recycler_view)!!
    }

    override fun createRefreshLayout(): RefreshLayout {
        return rootView.findViewById<SwipeRefreshLoadMoreLayout>(R.id.refresh_view)!!
    }

    override fun createAdapter(): BaseAdapter<OrderChildBean> {
        // Returns the adapter built in onCreate; calling this before onCreate would hit an
        // uninitialized lateinit.
        return adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys are written by newInstance, so the fragment needs those arguments before it
        // is created.
        state = arguments.getInt("state")
        statusName = arguments.getString("name")
        source = arguments.getInt("source")
        adapter = OrderAdapter(source)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog = TipDialog(activity)
        dialog.setCallback(object : TipDialog.Callbacks.ConfirmListener {
            override fun cancel() {
                dialog.dismiss()
            }

            override fun onConfirm() {

                if (flag == 0) {
                    // An empty id is sent if no bean was selected.
                    cancelOrder(selectedBean?.id ?: "")
                } else if (flag == 1) {
                    confirmReceive(selectedBean?.id ?: "")
                }
                // The dialog is dismissed after the request is sent; the outcome is reported later
                // through onResult.
                dialog.dismiss()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater?,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        if (inflater == null) {
            return super.onCreateView(inflater, container, savedInstanceState)
        }
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_order, container, false)
        return rootView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val emptyView: View? = adapter.emptyView
        if (emptyView != null) {
            val emptyClick: TextView? = emptyView.findViewById(R.id.empty_auction)
            if (emptyClick != null) {
                // Source 1 sends the empty-list button to main tab 2, and any other source sends
                // it to tab 1, each with its own label.
                var tabIndex = 1
                if (source == 1) {
                    tabIndex = 2
                    emptyClick.text = "去夺宝"
                } else {
                    emptyClick.text = "去集市"
                }
                emptyClick.visibility = View.VISIBLE
                emptyClick.setOnClickListener(EmptyClickListener(tabIndex, this))
            }
        }
        bindListeners()
        // Skips the initial load when a page already arrived before this view was recreated.
        if (!hasLoaded) {
            onRefresh()
        }
    }

    private fun bindListeners() {
        // type tells which part of the order item was clicked
        adapter.setOnItemClickTypeListener { view, data, position, type ->
            when (type) {
                OrderAdapter.TYPE_RIGHT_BUTTON -> {
                    // The status decides the right button: for 2, source 2 opens the cashier and
                    // other sources open order confirmation; 4 asks to confirm receipt; 5 opens
                    // the drying order page.
                    when (data?.status) {
                        2 -> {
                            if (source == 2) {
                                val goodBeans = data?.goods
                                if (goodBeans != null && goodBeans.isNotEmpty()) {
                                    // With goods present, only the first good's name, id and image
                                    // are passed to the cashier.
                                    val good: OrderGoodBean = goodBeans[0]
                                    PageRouter.openCashierWithGoods(activity,
                                            data?.id ?: "",
                                            good.goodsName ?: "",
                                            good.goodsId ?: "",
                                                good.imgUrl)
                                } else {
                                    PageRouter.openCashier(activity, data?.id ?: "" , source)
                                }
                            } else {
                                PageRouter.openOrderConfirm(activity, data?.id ?: "", source)
                            }
                        }
                        4 -> {
                            selectedBean = data
                            flag = 1
                            dialog.setText("确认收到该商品？")
                            dialog.show()
                        }
                        5 -> {
                            PageRouter.openDryingAuctionOrder(activity, data?.id ?: "", source)
                        }
                    }
                }
                OrderAdapter.TYPE_SUB_ITEM_BUTTON -> {
                    when (data?.status) {
                        5 -> {
                            // The sub-item view carries its OrderGoodBean as a tag; a good with no
                            // goodsId is ignored, and the literal 2 is passed instead of source.
                            val order = view?.getTag(R.id.item_sub_data)
                            if (order is OrderGoodBean) {
                                val goodsId = order.goodsId
                                if (goodsId != null) {
                                    PageRouter.openDryingAuctionOrder(activity, data?.id ?: "", 2, goodsId, order.skuId)
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }
                OrderAdapter.TYPE_LEFT_BUTTON -> {
                    // Left button: status 2 asks to cancel the order and 4 opens logistics with
                    // the order's shipper and express fields; other statuses do nothing.
                    when (data?.status) {
                        2 -> {
                            selectedBean = data
                            flag = 0
                            dialog.setText("确认取消该订单？")
                            dialog.show()
                        }
                        4 -> {
                            PageRouter.openLogistics(activity,
                                    data?.shipper_code ?: "",
                                    data?.expressid ?: "",
                                    data?.expresscompany ?: "")
                        }
                        else -> {
                        }
                    }
                }
                OrderAdapter.TYPE_GOOD_ITEM -> {
                    val order = view?.getTag(R.id.item_sub_data)
                    // Tapping a good opens its auction detail only for source 1, with perid
                    // falling back to 0.
                    if (order is OrderGoodBean && source == 1) {
                        PageRouter.openAuctionDetail(activity, order.goodsId ?: "", data?.perid ?: 0)
                    }
                }
                else -> {
                }
            }
        }
        // Whole-item clicks open order detail only for source 2; other sources set no item click
        // listener here.
        if (source == 2) {
            adapter.setOnItemClickListener { view, position, data ->
                PageRouter.openOrderDetail(activity, data.id ?: "")
            }
        }
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        val padding = DisplayUtils.dp2px(activity, 16f)
        return OrderFragment.SpacingDecoration(padding)
    }

    private fun confirmReceive(orderId: String) {
        // The fixed 4 is the status value sent with this request.
        sendRequest(ChangeOrderStatusRequest(orderId, 4, source), ConfirmReceiveResponse(), this)
    }

    private fun requestOrderList() {
        sendRequest(OrderListRequest(state, pageIndex, source), GetOrderListResponse(), this)
    }

    private fun cancelOrder(orderId: String) {
        sendRequest(CancelOrderRequest(orderId, source), CancelOrderResponse(), this)
    }

    /**
     * Resetting pageIndex to 0 makes the next list response replace the data instead of appending.
     */
    override fun onRefresh() {
        hasLoaded = false
        pageIndex = 0
        requestOrderList()
    }

    override fun onLoadMore() {
        requestOrderList()
    }

    override fun onResult(response: BaseResponse) {
        // On failure the server message is shown and pageIndex stays put, so a retry asks for the
        // same page.
        if (!response.isSuccess()) {
            ERKToast.showToast(activity, response.msg)
            return
        }
        when (response) {
            is GetOrderListResponse -> {
                hasLoaded = true
                // The second argument is true for later pages: refresh loads page 0 and replaces
                // the list, then pageIndex becomes 1; load-more asks for page 1, appends it, and
                // pageIndex becomes 2.
                updateData(response.orderBeans, pageIndex != 0)
                ++pageIndex
            }
            is ConfirmReceiveResponse -> {

                ERKToast.showToast(activity, "签收成功")
                // Any subscribed OrderFragment receives this event, this one included, so each
                // reloads from page 0.
                EventBus.getDefault().post(EventMessage(EventMessage.REFRESH_ORDER_LIST))
            }
            is CancelOrderResponse -> {
                ERKToast.showToast(activity, "取消订单成功")
                EventBus.getDefault().post(EventMessage(EventMessage.REFRESH_ORDER_LIST))
            }
        }
    }

    /**
     * Delivered on the main thread because onRefresh starts a request and touches list state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: EventMessage) {
        if (event.eventType == EventMessage.REFRESH_ORDER_LIST) {
            onRefresh()
        }
    }

    private class EmptyClickListener(private val tabIndex: Int, private val fragment: OrderFragment) : View.OnClickListener {

        override fun onClick(view: View) {
            RouteNavigator.navigateToMainPage(fragment.activity, tabIndex)
        }
    }

    /**
     * Adds the spacing on the left, right and bottom of every item and on the top of the first
     * item only, so neighbouring items are one spacing apart. With 16dp, item 0 gets 16dp above it
     * and each later item sits 16dp below the one before.
     */
    internal class SpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View,
                                    parent: RecyclerView, state: RecyclerView.State) {
            val layoutParams: RecyclerView.LayoutParams? = view.layoutParams as? RecyclerView.LayoutParams
            // Views whose layout params are not RecyclerView.LayoutParams are treated as position
            // 0 and get top spacing.
            val position: Int = layoutParams?.viewLayoutPosition ?: 0
            outRect.bottom = spacing
            outRect.left = spacing
            outRect.right = spacing

            when (position) {
                0 -> outRect.top = spacing
                else -> outRect.top = 0
            }
        }
    }

    /**
     * Caches views looked up by id for the current view hierarchy; onDestroyView clears it so
     * views from a destroyed hierarchy are not returned.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun findView(id: Int): View? {

        if (viewCache == null) {
            viewCache = HashMap();
        }
        var view: View? = viewCache?.get(id);
        if (view == null) {
            // Returns null while the fragment has no view; after that the id must exist in the
            // view, or the non-null assertion throws.
            val root = getView() ?: return null;
            view = root.findViewById(id)!!;
            viewCache?.put(id, view);
        }
        return view;
    }

    override fun onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    companion object Factory {

        fun newInstance(state: OrderIndexInfo, source: Int): OrderFragment {
            val fragment = OrderFragment()
            val args = Bundle()
            // Stores the status code, display name and source under the keys onCreate reads back.
            args.putInt("state", state.status)
            args.putString("name", state.name)
            args.putInt("source", source)
            fragment.arguments = args
            return fragment
        }

    }
}
