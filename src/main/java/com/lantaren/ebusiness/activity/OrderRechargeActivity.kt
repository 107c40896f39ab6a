/*
 * Shows a recharge screen that loads options from the server, lays them out three per row as
 * selectable buttons, and turns the chosen option into an order that opens the cashier. The flow
 * is onCreate, then requestRechargeCenter, then onResult, which calls buildRechargeItems; a tap
 * then goes through submitRechargeOrder and back to onResult. The selected button is kept in
 * currentView, and its item_data tag is read both when the order is sent and when the order
 * response arrives. The takeMoney and coinName values from the center response feed the evaluation
 * text and the cashier title.
 */
package com.lantaren.ebusiness.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.lantaren.commonlib.activity.BaseActivity
import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.commonlib.utils.RouteNavigator
import com.lantaren.commonlib.utils.UserManager
import com.lantaren.commonlib.widget.CustomSwipeLayout
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.commonlib.widget.FlowLayout
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.dialog.AuctionWebDialog
import com.lantaren.ebusiness.request.RechargeOrderRequest
import com.lantaren.ebusiness.request.RechargeSettingRequest
import com.lantaren.ebusiness.response.GenerateRechargeOrderResponse
import com.lantaren.ebusiness.response.GetRechargeCenterResponse
import com.lantaren.ebusiness.response.RechargeChildInfo

@Route(path = "/order/voucher")
class OrderRechargeActivity : BaseActivity() {

    /**
     * Index of the selected option, kept across rebuilds so a refresh reselects the same slot; it
     * starts at 0, so the first option is preselected on first load.
     */
    var currentPosition: Int = 0
    /**
     * The selected recharge button; its item_data tag holds the RechargeChildInfo used for the
     * order.
     */
    var currentView: View? = null
    private var takeMoney: String = ""
    private var coinName: String = ""
    /**
     * Assigned inside a post callback, so a protect or help tap before that callback runs would
     * hit an uninitialized lateinit property.
     */
    private lateinit var rechargeDialog: AuctionWebDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_recharge)
        setupAgreementCheckbox()
        bindClickListeners()
        requestRechargeCenter()
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.iv_back)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.agree_btn)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.recharge_protect)!!.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.go_recharge_help)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.btn_confirm)!!.setOnClickListener(this)
        // Pull to refresh repeats the center request, and the item list is rebuilt when it
        // returns.
        findViewById<CustomSwipeLayout>(R.id.refresh_layout)!!.setOnRefreshListener {
            requestRechargeCenter()
        }
    }

    override fun onHookClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.agree_btn -> {
                // Toggles the agreement and makes the confirm button's enabled state follow it;
                // for example, selected true becomes false and confirm is disabled.
                val isSelected = findViewById<TextView>(R.id.agree_btn)!!.isSelected
                findViewById<TextView>(R.id.agree_btn)!!.isSelected = !isSelected
                findViewById<TextView>(R.id.btn_confirm)!!.isEnabled = !isSelected
            }
            R.id.recharge_protect -> {
                // One dialog is shared by both links; each tap loads its own page into it before
                // showing it.
                rechargeDialog.loadUrl(Constants.URL_SERVER + "/web/aggrement/r_service.html")
                rechargeDialog.show()
            }
            R.id.go_recharge_help -> {
                rechargeDialog.loadUrl(Constants.URL_SERVER + "/web/aggrement/r_help.html")
                rechargeDialog.show()
            }
            R.id.btn_confirm -> {
                // A logged-out user is sent to login and nothing is submitted; they must tap
                // confirm again afterwards.
                if (!UserManager.isLoggedIn()) {
                    UserManager.launchLogin(this)
                    return
                }
                submitRechargeOrder()
            }
        }
    }

    private fun submitRechargeOrder() {
        // Returns without any message when nothing is selected or the option has no kilometre
        // value.
        val info = currentView?.getTag(R.id.item_data) as? RechargeChildInfo ?: return
        val kilometre = info.kilometre ?: return
        sendRequest(RechargeOrderRequest(kilometre), GenerateRechargeOrderResponse(), this)
    }

    private fun requestRechargeCenter() {
        sendRequest(RechargeSettingRequest(), GetRechargeCenterResponse(), this)
    }

    private fun setupAgreementCheckbox() {
        findViewById<TextView>(R.id.agree_btn)!!.isSelected = true
        // The dialog is created once the view is attached
        findViewById<TextView>(R.id.agree_btn)!!.post {
            rechargeDialog = AuctionWebDialog(this)
        }
    }

    override fun onResult(response: BaseResponse) {
        super.onResult(response)
        // Only the center request is tied to pull to refresh, so the spinner is stopped only for
        // that failure.
        if (!response.isSuccess) {
            if (response is GetRechargeCenterResponse) {
                findViewById<CustomSwipeLayout>(R.id.refresh_layout)!!.isRefreshing = false
            }
            ERKToast.showToast(this, response.msg)
            return
        }

        when (response) {
            is GetRechargeCenterResponse -> {
                findViewById<CustomSwipeLayout>(R.id.refresh_layout)!!.isRefreshing = false
                coinName = response.coinName
                takeMoney = response.takeMoney
                val list = response.rechargeList
                // An empty or null list leaves the previously built buttons on screen, because the
                // container is cleared only inside buildRechargeItems.
                if (!list.isNullOrEmpty()) {
                    buildRechargeItems(list)
                }
            }
            is GenerateRechargeOrderResponse -> {
                val orderNo = response.outOrderno
                if (orderNo.isNullOrEmpty()) {
                    ERKToast.showToast(this, "")
                    return
                }
                // The selection is read again when the response arrives, so a change made while
                // the request was in flight decides the price; with no selection the price falls
                // back to "0".
                val info = currentView?.getTag(R.id.item_data) as? RechargeChildInfo
                val kilometre = info?.kilometre ?: "0"
                RouteNavigator.openCashier(this, orderNo, price = kilometre, title = "${takeMoney}", source = 3)
            }
        }
    }

    private fun buildRechargeItems(list: List<RechargeChildInfo>) {
        val container = findViewById<FlowLayout>(R.id.recharge_container)!!
        container.removeAllViews()
        val itemSpacing = DisplayUtils.dp2px(this, 10f)
        val screenWidth = DisplayUtils.getScreenWidth(this)
        val totalPadding = DisplayUtils.dp2px(this, 40f)
        // Three items per row
        val itemWidth = (screenWidth - totalPadding) / 3

        val clickListener = View.OnClickListener { view ->
            if (currentView == view) return@OnClickListener
            val info = view?.getTag(R.id.item_data) as? RechargeChildInfo ?: return@OnClickListener
            currentView?.isSelected = false
            view.isSelected = true
            currentView = view
            // The position comes from the item_position tag set below and falls back to 0.
            currentPosition = view.getTag(R.id.item_position) as? Int ?: 0
            updateEvaluation(info)
        }

        for (i in list.indices) {
            val info = list[i]
            // The third item is always marked as hot
            if (i == 2) {
                // This sets the flag on the list's own object, so it stays set on that instance.
                info.isHot = true
            }
            val itemView = View.inflate(this, R.layout.layout_recharge_item, null)
            val itemLayoutParams = FlowLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            itemLayoutParams.setHorizontalSpacing(itemSpacing)
            // Rows are spaced twice as far apart as columns.
            itemLayoutParams.setVerticalSpacing(itemSpacing * 2)
            container.addView(itemView, itemLayoutParams)

            val rechargeBtn = itemView.findViewById<TextView>(R.id.txt_recharge)!!
            rechargeBtn.text = "${info.kilometre}${info.kilmoney}"
            rechargeBtn.setTag(R.id.item_position, i)
            rechargeBtn.setTag(R.id.item_data, info)
            rechargeBtn.setOnClickListener(clickListener)

            // Reapplies the remembered selection and sets the evaluation text for it during the
            // build.
            if (i == currentPosition) {
                rechargeBtn.isSelected = true
                currentView = rechargeBtn
                updateEvaluation(info)
            }
            if (info.isHot) {
                itemView.findViewById<TextView>(R.id.hot_tag)!!.visibility = View.VISIBLE
            }
        }
    }

    private fun updateEvaluation(info: RechargeChildInfo) {
        // Combines the option's kilometre and kilmoney values with takeMoney and coinName from the
        // last successful center response.
        findViewById<TextView>(R.id.evaluation_text)!!.text = "${info.kilometre}${takeMoney}${info.kilmoney}${coinName}"
    }
}
