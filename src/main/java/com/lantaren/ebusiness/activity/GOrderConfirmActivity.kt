/*
 * Shows an order confirmation screen in one of two modes, chosen by the "source" extra. With 2, it
 * loads goods for comma-separated SKU ids and quantities, builds the order items JSON, and creates
 * an order that opens the cashier. With any other value, it loads an auction order by "oId" and
 * claims it. Every network call goes through sendRequest with this activity as receiver, and every
 * reply arrives in onResult, which branches on the response type. The address is fetched on every
 * onResume, and the share content filled from the goods or auction data is passed on to the
 * cashier or result page.
 */
package com.lantaren.ebusiness.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lantaren.commonlib.activity.BaseActivity
import com.lantaren.commonlib.bean.PayResult
import com.lantaren.commonlib.dialog.TipDialog
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.utils.RouteNavigator
import com.lantaren.commonlib.utils.ShareContent
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.bean.AddressInfo
import com.lantaren.ebusiness.bean.ListGoodInfo
import com.lantaren.ebusiness.constant.EConstant
import com.lantaren.ebusiness.request.BatchSkuRequest
import com.lantaren.ebusiness.request.ConfirmGetRequest
import com.lantaren.ebusiness.request.CreateOrderRequest
import com.lantaren.ebusiness.request.GetAddressRequest
import com.lantaren.ebusiness.request.AuctionPayOrderRequest
import com.lantaren.ebusiness.response.AuctionOrderMsg
import com.lantaren.ebusiness.response.ConfirmGetAuctionResponse
import com.lantaren.ebusiness.response.ConfirmOrderResponse
import com.lantaren.ebusiness.response.GetAddressResponse
import com.lantaren.ebusiness.response.GetAuctionOrderMsgResponse
import com.lantaren.ebusiness.response.GetGoodsBySkusResponse
import com.lantaren.ebusiness.response.OrderConfirmBean
import com.lantaren.ebusiness.utils.PageRouter
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 订单确认
 */
class GOrderConfirmActivity : BaseActivity() {
    /**
     * Set only by a successful address reply; submitOrder sends an empty address id while this is
     * still null.
     */
    private var address: AddressInfo? = null

    private var skuIds: String? = null
    private var orderNums: String? = null
    /**
     * 2 selects the SKU purchase flow; any other value selects the auction claim flow keyed by
     * orderId.
     */
    private var source: Int = 2
    private var isSubmitting: Boolean = false
    /**
     * JSON array of goodsId/skuId/nums objects built by bindGoods and sent unchanged by
     * submitOrder; it stays empty until goods have been bound.
     */
    private var orderItemsJson: String = ""
    private var orderId: String = ""

    /**
     * Maps each SKU id to its quantity from the intent and is read by bindGoods; a SKU missing
     * here defaults to 1.
     */
    private val skuNumMap = HashMap<String, Int>()

    /**
     * Shown when the address reply has no address; confirming opens the address web page, and
     * cancelling closes this screen.
     */
    lateinit var confirmDialog: TipDialog

    lateinit var shareContent: ShareContent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_confirm)
        // The share content and dialog are created before parseIntent starts any request, because
        // onResult uses both.
        shareContent = ShareContent()
        confirmDialog = TipDialog(this)
        confirmDialog.setText("暂无收货地址，请添加!")
        confirmDialog.setCallback(object : TipDialog.Callbacks.ConfirmListener {
            override fun cancel() {
                finish()
            }

            override fun onConfirm() {
                RouteNavigator.openWebPage(EConstant.URL_SETTING_ADDRESS, this@GOrderConfirmActivity)
                confirmDialog.dismiss()
            }
        })
        parseIntent()
        bindClicks()
    }


    /**
     * Reads the extras and starts the first request for the chosen flow, closing the activity when
     * the required id extra is missing or empty.
     */
    private fun parseIntent() {

        //数据来源
        source = intent?.getIntExtra("source", 2) ?: 2

        if (source == 2) {
            skuIds = intent?.getStringExtra("skuIds")
            orderNums = intent?.getStringExtra("nums")
            if (skuIds.isNullOrEmpty()) {
                finish()
                return
            }


            // Pairs quantities with SKU ids by position: for skuIds "a,b,c" and nums "2,5", a gets
            // 2, b gets 5 and c falls back to 1, and a repeated SKU id keeps the last quantity.
            skuNumMap.clear()
            val skuArr = skuIds!!.split(",")
            if (skuArr.isNotEmpty()) {
                val numArr: MutableList<String> = if (orderNums.isNullOrEmpty()) {
                    mutableListOf()
                } else {
                    orderNums!!.split(',').toMutableList()
                }
                val numSize = numArr.size
                skuArr.indices.forEach {
                    val num = if (it < numSize) numArr[it].toInt() else 1
                    skuNumMap[skuArr[it]] = num
                }
            }
            requestGoodsBySkus(skuIds ?: "")
        } else {
            orderId = intent?.getStringExtra("oId") ?: ""
            if (orderId.isNullOrEmpty()) {
                finish()
                return
            }
            requestAuctionOrder(orderId)
            // The confirm button stays disabled until the auction order reply has been bound.
            findViewById<TextView>(R.id.confirm_order)!!.isEnabled = false
        }

    }

    private fun requestAuctionOrder(orderId: String) {
        sendRequest(AuctionPayOrderRequest(orderId), GetAuctionOrderMsgResponse(), this)
    }

    /**
     * Sends the claim for the auction order with the trimmed remark; the ConfirmGetAuctionResponse
     * reply then opens the result page.
     */
    private fun confirmAuction() {
        val remarkText = findViewById<EditText>(R.id.edt_remark)!!
        val remark = remarkText.text.toString().trim()
        sendRequest(ConfirmGetRequest(orderId, remark), ConfirmGetAuctionResponse(), this)
    }

    private fun bindClicks() {
        findViewById<ImageView>(R.id.iv_back)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.confirm_order)!!.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.address_container)!!.setOnClickListener(this)
    }

    /**
     * The confirm button routes by source, so the same button creates an order in the SKU flow and
     * claims in the auction flow.
     */
    override fun onHookClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.confirm_order -> {
                if (source == 2) {
                    submitOrder()
                } else {
                    confirmAuction()
                }
            }
            R.id.address_container -> RouteNavigator.openWebPage(EConstant.URL_SETTING_ADDRESS, this)
        }
    }

    /**
     * Unlike confirmAuction, this shows a progress indicator, which onResult dismisses when the
     * reply arrives.
     */
    private fun submitOrder() {
        isSubmitting = true
        val remarkText = findViewById<EditText>(R.id.edt_remark)!!
        val remark = remarkText.text.toString().trim()
        val addressId = address?.id ?: ""
        showProgress()
        sendRequest(CreateOrderRequest(remark, addressId, orderItemsJson), ConfirmOrderResponse(), this)
    }

    private fun requestAddress() {
        sendRequest(GetAddressRequest(), GetAddressResponse(), this)
    }

    private fun requestGoodsBySkus(skuIds: String) {
        sendRequest(BatchSkuRequest(skuIds), GetGoodsBySkusResponse(), this)
    }

    /**
     * Every reply clears the submitting flag and dismisses progress first, and a failed reply only
     * shows its message, so no flow advances on failure.
     */
    override fun onResult(response: BaseResponse) {
        isSubmitting = false
        dismissProgress()
        if (!response.isSuccess) {
            ERKToast.showToast(this, response.msg)
            return
        }
        if (response is GetAddressResponse) {
            // A missing reply body or an address without an id counts as no address and shows the
            // dialog instead of binding.
            if (response.data == null || response.data!!.id.isNullOrEmpty()) {
                confirmDialog.show()
                return
            }
            bindAddress(response.data!!)
            this.address = response.data
        } else if (response is GetGoodsBySkusResponse) {
            if (!response.goods.isNullOrEmpty()) {
                //Title用于分享
                val listGoodInfo = response.goods?.get(0)
                shareContent.title = listGoodInfo?.goods_name
                shareContent.setProductLinkTo(listGoodInfo?.goods_id ?: "")
                shareContent.iconUrl = listGoodInfo?.img_url
                bindGoods(response.goods!!)
            }
        } else if (response is ConfirmOrderResponse) {
            val data: OrderConfirmBean? = response.data
            // Only a reply carrying an order id leads on to payment; otherwise the screen stays as
            // it is.
            if (data?.id != null)
                openPayment(data.id!!, data.source)
        }else  if (response is GetAuctionOrderMsgResponse){
            val orderMsg: AuctionOrderMsg? = response.data
            if (orderMsg != null) {
                //绑定商品
                bindAuctionOrder(orderMsg)
                //分享需要的数据
                shareContent.title = orderMsg.name
                shareContent.iconUrl = orderMsg.logo
                shareContent.dec = "【免费】中了一个"+orderMsg.name+"，快来跟我一起抢夺吧！"
                //设置商品Id和分享类型和perid
                shareContent.setProductLinkTo(orderMsg.goodsid ?: "", 1, orderMsg.perid)

                findViewById<TextView>(R.id.confirm_order)!!.isEnabled =true
                findViewById<LinearLayout>(R.id.price_container)!!.visibility = View.GONE
                findViewById<TextView>(R.id.confirm_order)!!.text = "确认领取"
            }
        }else  if (response is ConfirmGetAuctionResponse){
            //确定领取
           var payResult =  PayResult()
            payResult.reallyStatus = 1
            payResult.reallyMsg = "领取成功"
            payResult.reallyTitle ="领取结果"
            payResult.shareContent = shareContent
            var intent = Intent(this,PayResultActivity::class.java)
            intent.putExtra("payResult", com.alibaba.fastjson.JSON.toJSONString(payResult))
            intent.putExtra("shareContent", com.alibaba.fastjson.JSON.toJSONString(shareContent))
            startActivity(intent)
            finish()
        }
    }

    /**
     * Serializes the share content for the cashier page and finishes, so going back from the
     * cashier skips this screen.
     */
    private fun openPayment(orderId: String, source: Int) {
       val content = JSON.toJSONString(shareContent)
        PageRouter.openCashier(this, orderId, source, content)
        finish()
    }

    /**
     * Adds one auction item row, always counted as a single piece, and shows finalmoney as the
     * order price.
     */
    private fun bindAuctionOrder(orderMsg: AuctionOrderMsg) {
        val productItem = View.inflate(this, R.layout.layout_auction_order_confirm_item, null)
        productItem.findViewById<SimpleDraweeView>(R.id.auction_product_img)!!.setImageURI(orderMsg.logo)
        productItem.findViewById<TextView>(R.id.auction_product_price)!!.text = "¥" + orderMsg.oldprice
        productItem.findViewById<TextView>(R.id.good_name)!!.text = orderMsg.name
        //底部小计
        val productPrice = orderMsg.finalmoney
        val buffer = SpannableStringBuilder()
        val colorSpan = ForegroundColorSpan(resources.getColor(R.color.font_red))
        val numColor = ForegroundColorSpan(resources.getColor(R.color.font_red))
        val countStr = "共计 " + 1 + " 件商品,小计：¥" + productPrice
        // Offsets 3 to 4 cover the single "1" digit that follows the three-character prefix.
        buffer.append(countStr).setSpan(numColor, 3, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        buffer.setSpan(colorSpan, buffer.length - productPrice.toString().length - 1, buffer.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        var productContainer = findViewById<LinearLayout>(R.id.product_container)!!
        productContainer.addView(productItem)
        findViewById<TextView>(R.id.evaluation_text)!!.visibility = View.GONE
        findViewById<TextView>(R.id.order_price)!!.text = "¥" + productPrice
    }


    @SuppressLint("SetTextI18n")
    private fun bindGoods(list: List<ListGoodInfo>) {
        // Running total of price times quantity across all rows, e.g. 2 × 12.5 plus 1 × 3.0 gives
        // 28.0.
        var goodsPrice = 0.0f
        val jsonArr = com.alibaba.fastjson.JSONArray()
        val productContainer = findViewById<LinearLayout>(R.id.product_container)!!
        list.forEach {
            val skuId = it.sku_id ?: ""
            val productItem = View.inflate(this, R.layout.layout_order_confirm_product_item, null)
            productItem.tag = it
            productItem.findViewById<SimpleDraweeView>(R.id.product_img)!!.setImageURI(it.img_url)
            //商品价格
            val productPrice = (it.price ?: "0").toFloat()
            productItem.findViewById<TextView>(R.id.product_name)!!.text = it.goods_name
            productItem.findViewById<TextView>(R.id.product_price)!!.text = "¥" + productPrice
            //商品规格
            productItem.findViewById<TextView>(R.id.sku_name)!!.text = it.spec_value
            //商品数量
            val countInt = skuNumMap[skuId] ?: 1
            val jsonItem = JSONObject()
            jsonItem["goodsId"] = it.goods_id
            jsonItem["skuId"] = it.sku_id
            jsonItem["nums"] = countInt
            jsonArr.add(jsonItem)
            productItem.findViewById<TextView>(R.id.product_num)!!.text = "x$countInt"
            // Summed as decimals, so 3 × 19.9 gives 59.7 and not the float product 59.699997.
            goodsPrice = (goodsPrice.toBigDecimal() + productPrice.toBigDecimal() * countInt.toBigDecimal()).toFloat()
            productContainer.addView(productItem)
        }
        // Stored for submitOrder, which sends it unchanged.
        orderItemsJson = jsonArr.toJSONString()
        //底部小计
        val buffer = SpannableStringBuilder()
        val colorSpan = ForegroundColorSpan(resources.getColor(R.color.font_red))
        val numColor = ForegroundColorSpan(resources.getColor(R.color.font_red))
        val countStr = "共计 " + list.size + " 件商品,小计：¥" + goodsPrice
        // The count span starts after the three-character prefix and covers the digits of the
        // size, so 12 items colours offsets 3 to 5. The price span starts one character before the
        // total to include the currency sign, so a total of 25.5 colours the last five characters,
        // "¥25.5".
        buffer.append(countStr).setSpan(numColor, 3, 3 + list.size.toString().length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        buffer.setSpan(colorSpan, buffer.length - goodsPrice.toString().length - 1, buffer.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.evaluation_text)!!.text = buffer
        findViewById<TextView>(R.id.order_price)!!.text = "¥" + goodsPrice
    }

    private fun bindAddress(address: AddressInfo) {
        findViewById<TextView>(R.id.order_receive_user)!!.text = address.addressname
        findViewById<TextView>(R.id.order_phone)!!.text = address.mobile
        findViewById<TextView>(R.id.order_address)!!.text = "收货地址：" + address.province + address.city + address.county + address.addressdata
    }

    /**
     * Fetching the address on every resume refreshes it after the user returns from the address
     * web page opened by the dialog or the address row.
     */
    override fun onResume() {
        super.onResume()
        requestAddress()
    }
}
