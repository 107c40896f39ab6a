/*
 * Runs payments in two ways. payOrder runs an Alipay PayTask on a worker thread and sends its
 * result map to the main thread through a Handler, which wraps the map and passes it to the stored
 * callback. openPayUrl sends a WeChat PayReq built from order JSON, but only when WeChat is
 * installed. init must run first because it creates the Handler; if it has not run, payment
 * results are dropped without a callback.
 */
package com.lantaren.letaoguan.service

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.lantaren.commonlib.bean.AuthResult
import com.lantaren.commonlib.bean.PayResult
import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.service.IPayService
import com.lantaren.commonlib.utils.SystemUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信，支付宝支付统一接口
 */
@Route(path = "/service/pay")
class PayService : IPayService {

    /**
     * A new instance replaces this one on every openPayUrl call, and sendPayRequest uses whichever
     * was created last.
     */
    private var wxApi : IWXAPI? = null

    var handler: Handler? = null
        private set

    companion object {
        val PAY_FLAG = 1
        val AUTH_FLAG = 2
    }

    /**
     * Each payOrder call overwrites this, so only the most recent caller receives a result.
     */
    var payCallback : ((PayResult) -> Unit)? = null
        private set

    override fun init(context: Context?) {
        // The null check makes repeated init calls keep the first Handler.
        if (handler == null) {
            handler = object : Handler(Looper.getMainLooper()){

                override fun handleMessage(msg: Message) {

                    when(msg.what){
                        PAY_FLAG -> {
                            @Suppress("UNCHECKED_CAST")
                            PayResult(msg.obj as? Map<String, String> ?: return).run {
                                payCallback?.invoke(this)
                            }
                        }
                        AUTH_FLAG -> {
                            @Suppress("UNCHECKED_CAST")
                            AuthResult(msg.obj as? Map<String, String> ?: return, true).run {
                                payCallback?.invoke(this)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun payOrder(payInfo: String, activity: Activity, callback: ((PayResult) -> Unit)?) {
        payCallback = callback
        PayTask(activity).run {
            // payV2 blocks until the Alipay flow finishes, so it runs off the calling thread.
            Thread {
                val result = payV2(payInfo, true)
                val message : Message = Message.obtain().apply {
                    what = PAY_FLAG
                    obj = result
                }
                handler?.sendMessage(message)
            }.start()
        }
    }

    override fun openPayUrl(context: Context, orderInfo: String) {

        wxApi = WXAPIFactory.createWXAPI(context, Constants.WX_APP_ID)
        wxApi!!.registerApp(Constants.WX_APP_ID)
        if (SystemUtils.checkWxInstalled(context, wxApi!!)) {
            /**
             * 有微信的情况下才做业务的
             * */
            sendPayRequest(orderInfo)
        }
    }

    private fun sendPayRequest(orderInfo: String) {
        // The case-sensitive replace renames every "package" in the text, so a key such as
        // "package" binds to PayReq's packageValue field, for example {"package":"x"} becomes
        // {"packageValue":"x"}.
        val javabean = JSON.parseObject(orderInfo.replace("package", "packageValue", false), PayReq::class.java)
        wxApi?.sendReq(javabean)
    }
}
