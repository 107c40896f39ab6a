/*
 * Shows one order's details and the actions its status allows. onCreate reads the order id and
 * source from the intent, attaches click handlers and requests the order. onResult receives the
 * detail and stores it, sets orderStatus and the bottom buttons, and rebuilds the product rows.
 * Cancelling and confirming receipt both go through one shared TipDialog whose confirm branch is
 * picked by orderStatus. A successful change posts a refresh event, which onMessageEvent answers
 * by reloading the order.
 */
package com.lantaren.ebusiness.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.lantaren.commonlib.activity.BaseActivity
import com.lantaren.commonlib.bean.EventMessage
import com.lantaren.commonlib.dialog.TipDialog
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.OrderDataInfo
import com.lantaren.ebusiness.bean.OrderGoodBean
import com.lantaren.ebusiness.request.CancelOrderRequest
import com.lantaren.ebusiness.request.ChangeOrderStatusRequest
import com.lantaren.ebusiness.request.OrderMarketDetailRequest
import com.lantaren.ebusiness.response.CancelOrderResponse
import com.lantaren.ebusiness.response.ConfirmReceiveResponse
import com.lantaren.ebusiness.response.GetAuctionOrderDataResponse
import com.lantaren.ebusiness.response.GetOrderDataResponse
import com.lantaren.ebusiness.utils.PageRouter
import com.facebook.drawee.view.SimpleDraweeView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 订单详情页面
 */
class OrderDetailActivity : BaseActivity() {
    /**
     * Read from the intent in loadIntentData; a null or empty id closes the screen.
     */
    var orderId: String? = null
        private set
    private var orderData: OrderDataInfo? = null
    /**
     * Status of the last loaded order, set in updateActionButtons; only 2 and 4 enable actions in
     * the buttons and the dialog.
     */
    var orderStatus = 0
        private set
    /**
     * Taken from the intent extra and defaulting to 2. It is sent with the cancel and status
     * requests and copied onto the loaded order. With source 2, the action button pays rather than
     * opening order confirmation.
     */
    private var source = 2
    private lateinit var confirmDialog: TipDialog
    /**
     * Row click handler that reads the OrderGoodBean tagged on the row in createProductView and
     * opens its product detail, with an empty id when goodsId is null. The cast is unchecked, so
     * every row must carry that tag.
     */
    private val productClickHandler = { view: View ->
        val bean = view.getTag(R.id.item_sub_data) as OrderGoodBean
        val goodsId = bean.goodsId
        PageRouter.openProductDetail(this,goodsId?:"")

    }
    /**
     * Handles clicks on a row's confirm_receive button. The safe cast ignores views without an
     * OrderGoodBean tag; otherwise it opens the order page for that goods and sku.
     */
    private val orderItemClickListener = View.OnClickListener({view ->
        val orderGoodBean = view.getTag(R.id.item_data) as? OrderGoodBean
        if (orderGoodBean != null) {
            val goodsId = orderGoodBean.goodsId
            val skuId = orderGoodBean.skuId
            PageRouter.openDryingAuctionOrder(this , orderId?:"", 2, goodsId, skuId)
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)
        loadIntentData()
        initViews()
    }

    private fun loadIntentData() {
        orderId = intent?.getStringExtra("orderId")
        // Returning here skips the listeners and the request, but onCreate still goes on to
        // initViews.
        if (orderId.isNullOrEmpty()) {
            finish()
            return
        }
        source = intent?.getIntExtra("source", 2)?:2
        setupListeners()
        loadOrderData()
    }

    private fun initViews() {
        // Built once and reused for both the cancel prompt and the confirm-receipt prompt;
        // onHookClick only sets its text before showing it.
        confirmDialog = TipDialog(this)
        confirmDialog.setCallback(object : TipDialog.Callbacks.ConfirmListener {
            override fun cancel() {
                confirmDialog.dismiss()
            }

            override fun onConfirm() {
                // The action is chosen at confirm time from the current orderStatus: 2 cancels the
                // order, 4 confirms receipt, and any other value just closes the dialog.
                if (orderStatus == 2) {
                    requestCancelOrder(orderId?:"")
                } else if (orderStatus == 4) {
                    requestConfirmReceive(orderId?:"")
                }
                confirmDialog.dismiss()
            }
        })
    }

    private fun setupListeners() {
        findViewById<View>(R.id.iv_back)!!.setOnClickListener(this)
        findViewById<View>(R.id.order_action)!!.setOnClickListener(this)
        findViewById<View>(R.id.order_close)!!.setOnClickListener(this)
        findViewById<View>(R.id.address_container)!!.setOnClickListener(this)
    }

    private fun requestCancelOrder(orderId: String) {
        sendRequest(CancelOrderRequest(orderId, source), CancelOrderResponse(), this)
    }

    private fun requestConfirmReceive(orderId: String) {
        sendRequest(ChangeOrderStatusRequest(orderId, 4, source), ConfirmReceiveResponse(), this)
    }

    fun loadOrderData() {
        sendRequest(OrderMarketDetailRequest(orderId ?: ""), GetOrderDataResponse(), this)
    }

    override fun onResult(response: BaseResponse) {
        // A failed response, whichever request it answers, shows the server message as an error
        // toast and changes nothing else.
        if (!response.isSuccess) {
            ERKToast.showToast(this, response.msg, Toast.LENGTH_SHORT, true)
            return
        }
        when (response ) {
            is GetOrderDataResponse ->{
                response.data?.let {
                    orderData = it
                    orderData!!.source = source
                    updateActionButtons(it)
                    showOrderInfo(it)
                }
            }
            is GetAuctionOrderDataResponse -> {
            }
            is ConfirmReceiveResponse -> {
                ERKToast.showToast(this, "签收成功")
                // onMessageEvent handles this refresh event by reloading the order, so the status
                // and buttons reflect the change.
                EventBus.getDefault().post(EventMessage(EventMessage.refreshType()))
            }
            is CancelOrderResponse ->{
                ERKToast.showToast(this, "取消订单成功")
                EventBus.getDefault().post(EventMessage(EventMessage.refreshType()))
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: EventMessage) {
        if (event.eventType == EventMessage.refreshType()) {
            loadOrderData()
        }
    }

    private fun showOrderInfo(orderInfo: OrderDataInfo) {
        val goods = orderInfo.goods
        val container = findViewById<LinearLayout>(R.id.product_container)!!
        // Rows are cleared before they are rebuilt so that a reload does not duplicate products. A
        // null or empty goods list leaves the container empty.
        container.removeAllViews()
        if (!goods.isNullOrEmpty()) {
            val productViews = goods.map { createProductView(it, orderInfo.status) }
            productViews.forEach { container.addView(it) }
        }
        // Amounts are shown with two decimals, e.g. a totalFee of 12.5 becomes "¥ 12.50". The
        // auctioncoin value is shown with a leading dash.
        findViewById<TextView>(R.id.total_price)!!.text = String.format("¥ %.2f", orderInfo.totalFee)
        findViewById<TextView>(R.id.cost_price)!!.text = String.format("— ¥ %.2f", orderInfo.auctioncoin)
        findViewById<TextView>(R.id.fee_price)!!.text = String.format("¥ %.2f", orderInfo.fee)
        findViewById<TextView>(R.id.order_num)!!.text = orderInfo.outOrderno
        findViewById<TextView>(R.id.order_status)!!.text = orderInfo.statusName
        findViewById<TextView>(R.id.order_receive_user)!!.text = orderInfo.addressname
        findViewById<TextView>(R.id.order_phone)!!.text = orderInfo.mobile
        findViewById<TextView>(R.id.order_address)!!.text = "收货地址：" + orderInfo.province + orderInfo.city + orderInfo.county + orderInfo.addressdata
    }

    private fun updateActionButtons(orderInfo: OrderDataInfo) {
        orderStatus = orderInfo.status
        // Status 2 shows cancel plus pay or claim, depending on source. Status 4 shows logistics
        // plus confirm receipt. Every other status hides the bottom bar.
        if (orderStatus == 2) {
            findViewById<View>(R.id.bottom_view)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.order_close)!!.apply {
                visibility = View.VISIBLE
                setBackgroundResource(R.drawable.shape_round_font_main_line_bg)
                setTextColor(resources.getColor(R.color.font_main))
                text = "取消订单"
            }
            findViewById<TextView>(R.id.order_action)!!.text = if (source == 2) "付款" else "领取"
        } else if (orderStatus == 4) {
            findViewById<View>(R.id.bottom_view)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.order_close)!!.apply {
                visibility = View.VISIBLE
                setBackgroundResource(R.drawable.shape_round_font_oragne_line_bg)
                setTextColor(resources.getColor(R.color.font_orange))
                text = "查看物流"
            }
            findViewById<TextView>(R.id.order_action)!!.text = "确定签收"
        } else {
            findViewById<View>(R.id.bottom_view)!!.visibility = View.GONE
        }
    }

    override fun onHookClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.order_action -> {
                if (orderStatus == 2) {
                    // Source 2 goes to the cashier. When the order has goods it passes the first
                    // product's name, id and image; otherwise it passes only the order id and
                    // source. Other sources open order confirmation.
                    if (source == 2) {
                        val goods = orderData?.goods
                        if (!goods.isNullOrEmpty()) {
                            val goodsName = goods[0].goodsName
                            val orderGoodsId = goods[0].goodsId
                            val img = goods[0].imgUrl
                            PageRouter.openCashierWithGoods(this,orderId?:"", goodsName?:"", orderGoodsId?:"", img)
                        } else {
                            PageRouter.openCashier(this, orderId?:"", source)
                        }
                    } else {
                        PageRouter.openOrderConfirm(this, orderId?:"", source)
                    }
                } else if (orderStatus == 4) {
                    confirmDialog.setText("确认收到该商品？")
                    confirmDialog.show()
                }
            }
            R.id.order_close -> {
                // order_close means cancel in status 2 and logistics in status 4, matching the
                // labels set in updateActionButtons. Missing courier fields are sent as empty
                // strings.
                if (orderStatus == 2) {
                    confirmDialog.setText("确认取消该订单？")
                    confirmDialog.show()
                } else if (orderStatus == 4) {
                    val shipperCode = orderData?.shipper_code?:""
                    val expressid = orderData?.expressid?:""
                    val expresscompany = orderData?.expresscompany?:""
                    PageRouter.openLogistics(this,shipperCode, expressid, expresscompany)
                }
            }
            R.id.address_container -> {
            }
        }
    }

    private fun createProductView(bean: OrderGoodBean, status: Int): View {
        val view = View.inflate(this, R.layout.item_order_market_product_layout, null)
        (view.findViewById<View>(R.id.order_product_img)!! as SimpleDraweeView).setImageURI(bean.imgUrl)
        view.findViewById<TextView>(R.id.order_product_name)!!.text = bean.goodsName
        view.findViewById<TextView>(R.id.order_product_price)!!.text = "¥" + bean.price
        view.findViewById<TextView>(R.id.order_product_num)!!.text = "x " + bean.nums
        view.findViewById<TextView>(R.id.sku_name)!!.text = bean.spec_value
        val confirmReceive = view.findViewById<TextView>(R.id.confirm_receive)!!
        // The button carries the bean under item_data and the row carries it under item_sub_data;
        // each click handler reads its own key.
        confirmReceive.setTag(R.id.item_data, bean)
        confirmReceive.setOnClickListener(orderItemClickListener)
        view.setOnClickListener(productClickHandler)
        view.setTag(R.id.item_sub_data, bean)
        // The per-item button is shown only when the order status is 5 and the item's showOrder is
        // 0.
        confirmReceive.visibility = if (status == 5 && bean.showOrder == 0) View.VISIBLE else View.GONE
        return view
    }
}
