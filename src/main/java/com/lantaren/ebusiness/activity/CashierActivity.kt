/*
 * Cashier screen that shows one order and starts its payment. On create it reads routed extras,
 * then either fetches order detail by oId (market or auction request, chosen by source) or shows
 * the passed ordersn, title and price directly. Replies arrive in onResult, which fills the views,
 * stores orderNumber and fee, and picks which pay buttons to show. Pay buttons send a pay-string
 * or WeChat order request with orderNumber, the reply goes to the routed pay service, and a
 * success opens PayResultActivity, as does a PAY_SUCCESS event.
 */
package com.lantaren.ebusiness.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.lantaren.commonlib.activity.BaseActivity
import com.lantaren.commonlib.bean.EventMessage
import com.lantaren.commonlib.bean.PayResult
import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.service.IPayService
import com.lantaren.commonlib.utils.PermissionUtils
import com.lantaren.commonlib.utils.RouteNavigator
import com.lantaren.commonlib.utils.ShareContent
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.request.OrderDetailRequest
import com.lantaren.ebusiness.request.OrderMarketDetailRequest
import com.lantaren.ebusiness.request.PayOrderRequest
import com.lantaren.ebusiness.request.WechatPayRequest
import com.lantaren.ebusiness.response.GetAuctionOrderDataResponse
import com.lantaren.ebusiness.response.GetOrderDataResponse
import com.lantaren.ebusiness.response.GetPayStringResponse
import com.lantaren.ebusiness.response.GetWXOrderResponse
import kotlinx.android.synthetic.main.activity_cashier.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/order/cashier")
class CashierActivity : BaseActivity() {
    /**
     * Share data built from the title, iconUrl and goodsId extras; used only when no shareContent
     * extra was passed.
     */
    private var shareContentData: ShareContent? = null
    @JvmField
    @Autowired(name = "shareContent")
    var shareContent: String? = null
    /**
     * Order number sent by both pay requests; set from ordersn or from the loaded order detail.
     */
    private var orderNumber: String? = null
    /**
     * Set only from a GetOrderDataResponse; stays 0 on the other paths.
     */
    private var fee: Float = 0f
    @Autowired
    @JvmField
    var oId: String? = null
    /**
     * Picks which detail request loads the order, and is also sent with each pay request and in
     * the lebe pay URL; 2 means the market detail request.
     */
    @Autowired
    @JvmField
    var source = 2
    @Autowired
    @JvmField
    var ordersn: String? = null
    @Autowired
    @JvmField
    var price: String? = null
    @Autowired
    @JvmField
    var title: String? = null
    /**
     * Decides how a pay-string reply is handled in onResult; it starts as ALIPAY.
     */
    private var payType = PayType.ALIPAY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cashier)
        // Injection must come before the checks below, which read oId, source and ordersn.
        ARouter.getInstance().inject(this)

        // With an oId the order is loaded from the server; source 2 uses the market detail
        // request, any other value the auction detail request.
        if (!oId.isNullOrEmpty()) {
            if (source == 2) {
                loadOrderData()
            }else
                loadAuctionOrderData()

        } else {
            // Without oId or ordersn there is no order to pay, so the screen closes before
            // listeners or permissions are set up.
            if (ordersn.isNullOrEmpty()) {
                finish()
                return
            }
            orderNumber = ordersn
            orderNo.text = ordersn
            product_name.text = title
            product_name_container.visibility = View.VISIBLE
            fee_price.text = String.format("", price)
        }

        bindClickListeners()
        val permissions = arrayOf(
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // stops at the first permission that is not granted
        var hasAllPermissions = false
        for (permission in permissions) {
            hasAllPermissions = PermissionUtils.hasPermission(this, permission)
            if (!hasAllPermissions) {
                break
            }
        }
        // Any missing permission triggers a request; a rationale or a denial closes the cashier,
        // and a grant changes nothing.
        if (!hasAllPermissions) {
            permissionHelper?.requestPermissions(this, permissions, object : PermissionUtils.MultiPermissionListener{
                override fun onRationalePermissions(deniedPermissions: MutableList<String>?) {
                    finish()
                }

                override fun onDeniedPermissions(deniedPermissions: MutableList<String>?) {
                    finish()
                }

                override fun onGrantedPermissions(grantedPermissions: MutableList<String>?) {
                }
            })
        }

        // A shareContent extra wins; otherwise share data is built only when a title extra exists,
        // and goodsId adds a product link only when present.
        if (shareContent.isNullOrEmpty()) {
            val productTitle = intent.getStringExtra("title")
            val productImage = intent?.getStringExtra("iconUrl")
            val goodsId = intent?.getStringExtra("goodsId")
            if (!productTitle.isNullOrEmpty() ){
                shareContentData = ShareContent()
                shareContentData!!.title = productTitle
                if (!goodsId.isNullOrEmpty()) shareContentData!!.setProductLinkTo(goodsId)

                shareContentData!!.iconUrl = productImage
            }
        }
    }

    fun bindClickListeners() {
        pay_by_ailipay.setOnClickListener(this)
        pay_by_wechat.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        pay_by_lebe.setOnClickListener(this)
    }

    fun loadOrderData() {
        // A null oId is sent as an empty string; the reply comes back to onResult as a
        // GetOrderDataResponse.
        sendRequest(OrderMarketDetailRequest(oId ?: ""), GetOrderDataResponse(), this)
    }

    fun loadAuctionOrderData() {
        sendRequest(OrderDetailRequest(oId?:""), GetAuctionOrderDataResponse(), this)
    }

    /**
     * Handles each reply sent with this activity as callback, dispatching on the response type; a
     * failed reply only shows its message.
     */
    override fun onResult(response: BaseResponse) {
        if (!response.isSuccess) {
            ERKToast.showToast(this, response.msg, Toast.LENGTH_SHORT, true)
            return
        }
        if (response is GetOrderDataResponse) {
            //读取订单信息
            val data = response.data
            if (null != data) {
                orderNumber = data.outOrderno
                fee = data.fee
                orderNo.text = data.outOrderno
                auction_fee_container.visibility = View.VISIBLE
                action_price.text = String.format("", data.auctioncoin)
                fee_price.text = String.format("", data.fee)
                total_price.text = String.format("", data.totalFee)
                total_price_container.visibility = View.VISIBLE
                // A zero or negative fee shows only the lebe button, e.g. fee 0; a fee such as
                // 12.5 hides lebe and shows WeChat and Alipay.
                if (data.fee <= 0) {
                    pay_by_lebe.visibility = View.VISIBLE
                    pay_by_wechat.visibility = View.GONE
                    pay_by_ailipay.visibility = View.GONE
                }else {
                    pay_by_lebe.visibility = View.GONE
                    pay_by_wechat.visibility = View.VISIBLE
                    pay_by_ailipay.visibility = View.VISIBLE
                }

            }
        } else if (response is GetAuctionOrderDataResponse) {
            val data = response.data
            if (null != data) {
                // Auction detail sets orderNumber but leaves fee at 0 and the pay buttons as laid
                // out.
                orderNumber = data.ordersn
                orderNo.text = data.ordersn
                product_name.text = data.title
                product_name_container.visibility = View.VISIBLE
                fee_price.text = String.format("", data.fee)
            }
        } else if (response is GetPayStringResponse) {
            //读取付款链接
            val data = response.data
            // An empty pay string cannot be paid, so the reply's message is shown instead.
            if (data.isNullOrEmpty()) {
                ERKToast.showToast(this, response.msg)
                return
            }
            val activity = this
            // The pay service is looked up through ARouter on each reply and cast, so the route
            // must resolve to an IPayService.
            val payService : IPayService  = ARouter.getInstance().build("/service/pay")
                .navigation() as IPayService
            when (payType) {
                PayType.ALIPAY -> {
                    payService.payOrder(
                        data,
                        activity
                    ) {
                            // reallyStatus 1 opens the result page; any other status shows
                            // reallyMsg, or an empty text when it is null.
                            if (it.reallyStatus == 1) {
                                startPayResultActivity(it)
                            }else {
                                ERKToast.showToast(activity, it.reallyMsg  ?: "")
                            }
                    }
                }
                PayType.WXPAY -> {
                    payService.openPayUrl(activity, data)
                }
            }
        } else if (response is GetWXOrderResponse) {
            val payService : IPayService  = ARouter.getInstance().build("/service/pay")
                .navigation() as IPayService
            // A WeChat order reply with no data is ignored.
            val data = response.data ?: return
            payService.openPayUrl(this, data)
        }
    }

    /**
     * Opens PayResultActivity with the result text and share content, then closes the cashier,
     * which makes isFinishing true for later pay events.
     */
    private fun startPayResultActivity(payResult: PayResult) {
        val intent = Intent(this, PayResultActivity::class.java)
        intent.putExtra("payResult", payResult.toString())
        // Share JSON is built lazily and stored in shareContent, so a later call reuses it.
        if (shareContent.isNullOrEmpty() && shareContentData != null) {
            shareContent= JSON.toJSONString(shareContentData)
        }
        intent.putExtra("shareContent", shareContent)

        startActivity(intent)
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: EventMessage) {
        val type = event.eventType

        // Once the result page is open (this screen finishing), its own pay-success post is not
        // answered with a second result page.
        if (type == EventMessage.PAY_SUCCESS && !isFinishing) {
            // The event carries no result, so a fixed PayResult is passed on.
            startPayResultActivity(PayResult("9000"))
        } else if (type == EventMessage.PAY_CANCEL) {
            ERKToast.showToast(this, "")
        } else if (type == EventMessage.PAY_FAIL) {
            ERKToast.showToast(this, "")
        }
    }

    fun requestPayment(type: PayType) {
        // Sends the order number, the pay type's value and source; an unset order number goes as
        // an empty string.
        sendRequest(PayOrderRequest(orderNumber ?: "", type.value, source), GetPayStringResponse(), this)
    }

    fun requestWechatOrder() {
        sendRequest(WechatPayRequest(orderNumber ?: "", source), GetWXOrderResponse(), this)
    }

    override fun onHookClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.pay_by_ailipay -> requestPayment(PayType.ALIPAY)
            R.id.pay_by_wechat -> requestWechatOrder()
            R.id.pay_by_lebe -> {
                // Lebe payment runs on a web page; e.g. oId A1 and source 2 give URL_SERVER
                // followed by /web/index.html#/pay/lebe?oId=A1&source=2.
                val payUrl = Constants.URL_SERVER + "/web/index.html#/pay/lebe?oId="+oId+"&source="+source
                val bundle = Bundle()
                // shareContent travels with the URL so the web flow has it, and the cashier then
                // closes.
                bundle.putString("shareContent", shareContent)

                RouteNavigator.openUrl(payUrl, this, bundle)
                finish()
            }
            else -> {

            }
        }
    }
}
