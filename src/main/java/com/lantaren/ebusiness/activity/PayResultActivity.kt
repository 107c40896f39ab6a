/*
 * Shows the outcome of a payment. It reads a JSON pay result (or just a status code) and a JSON
 * share payload from the launching intent, then picks the icon, text color and message by status.
 * parseIntent must run before initView, because initView reads the lateinit payResult. A success
 * status also posts a pay-success event on the default EventBus. The buttons go to the main page,
 * open the share dialog, or close the screen with or without an OK result.
 */
package com.lantaren.ebusiness.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.lantaren.commonlib.activity.BaseActivity
import com.lantaren.commonlib.bean.EventMessage
import com.lantaren.commonlib.bean.PayResult
import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.dialog.ShareDialog
import com.lantaren.commonlib.utils.RouteNavigator
import com.lantaren.commonlib.utils.ShareContent
import com.lantaren.commonlib.utils.UserManager
import com.lantaren.ebusiness.R
import org.greenrobot.eventbus.EventBus

@Route(path = "/order/payResult")
class PayResultActivity : BaseActivity() {

    private lateinit var shareDialog: ShareDialog
    lateinit var payResult: PayResult

    private lateinit var shareContent:ShareContent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_result)
        parseIntent()
        initView()
    }

    private fun parseIntent() {
        val data = intent?.getStringExtra("payResult")
        // Created before either share branch so that both branches can assign
        // shareDialog.shareContent.
        shareDialog = ShareDialog(this)
        val shareContentStr = intent?.getStringExtra("shareContent")
        if (!shareContentStr.isNullOrEmpty()) {
            val content = JSON.parseObject(shareContentStr, ShareContent::class.java)
            shareDialog.shareContent = content
        } else {
            initShareContent()
        }
        if (!data.isNullOrEmpty()) {
            payResult = JSON.parseObject(data, PayResult::class.java)
        } else {
            // Used only when no JSON result was passed. A missing status defaults to "2", so a
            // bare launch shows the failure state; the string must be numeric for toInt.
            val status = intent?.getStringExtra("status") ?: "2"
            payResult = PayResult()
            payResult.reallyStatus = status.toInt()
        }
    }

    private fun initView() {
        findViewById<TextView>(R.id.pay_after_action1)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.pay_after_action2)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.img_right)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back)!!.setOnClickListener(this)

        // These defaults match the waiting state, so any status other than 1 or 2 keeps the
        // waiting icon and yellow text.
        var drawableId = R.drawable.vector_pay_waitting
        var textColorId = resources.getColor(R.color.font_yellow)
        when (payResult.reallyStatus) {
            0 -> {
                drawableId = R.drawable.vector_pay_waitting
                textColorId = resources.getColor(R.color.font_yellow)
            }
            1 -> {
                drawableId = R.drawable.vector_pay_success
                textColorId = resources.getColor(R.color.font_green)
                val msg = payResult.reallyMsg
                if (msg.isNullOrEmpty()) {
                    payResult.reallyMsg = "支付成功"
                }
                // Posted every time onCreate builds the screen with status 1, including after the
                // activity is recreated.
                EventBus.getDefault().post(EventMessage(EventMessage.paySuccessType()))
            }
            2 -> {
                drawableId = R.drawable.vector_pay_fail
                textColorId = resources.getColor(R.color.font_red)
                val msg = payResult.reallyMsg
                if (msg.isNullOrEmpty()) {
                    payResult.reallyMsg = "支付失败"
                }
            }
        }
        findViewById<TextView>(R.id.pay_status_txt)!!.setTextColor(textColorId)
        findViewById<ImageView>(R.id.pay_status_img)!!.setImageResource(drawableId)
        // Status 0 or an unknown status with no message falls back to the processing text, while
        // statuses 1 and 2 always have a message by this point.
        findViewById<TextView>(R.id.pay_status_txt)!!.text = payResult.reallyMsg ?: "支付处理中"
    }

    override fun onHookClick(v: View) {
        when (v.id) {
            R.id.img_right -> {
                // Only this button reports RESULT_OK to the caller; iv_back finishes with the
                // default canceled result.
                setResult(Activity.RESULT_OK)
                finish()
            }
            R.id.pay_after_action1 -> {
                RouteNavigator.navigateToMainPage(this)
            }
            R.id.pay_after_action2 -> {
                shareDialog.show()
            }
            R.id.iv_back -> finish()
        }
    }

    /**
     * Builds the fallback share payload when the intent carried none. Example link: URL_SERVER +
     * "/web/index.html#/home?shareSource=APP", with "&shareUserId=<userSignId>" appended only for
     * a logged-in user.
     */
    private fun initShareContent() {
        shareContent = ShareContent()
        shareContent.title = "星河商城免费夺宝"
        shareContent.dec = "好玩刺激的夺宝商城，购物的同时，还有海量Iphone等硬货等您来免费抢，满满的都是惊喜。"
        val sb = StringBuffer()
        sb.append(Constants.URL_SERVER)
        sb.append("/web/index.html#/home")
        sb.append("?")
        sb.append("shareSource=APP")
        if (UserManager.isLoggedIn()) {
            val shareUserId = UserManager.userInfo?.userSignId
            sb.append("&shareUserId=")
            sb.append(shareUserId)
        }
        shareContent.linkUrl = sb.toString()
        shareDialog.shareContent = shareContent
    }
}
