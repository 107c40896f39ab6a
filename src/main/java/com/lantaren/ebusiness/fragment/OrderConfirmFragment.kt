/*
 * Shows an order-confirmation web page, hands it a caller-supplied parameter string and lets it
 * open a cashier screen. newInstance packs the confirm URL and the raw string into the arguments,
 * and onCreate copies the string into param, which getConfirmParam sends back as data. goCashier
 * reads an order id from the page's JSON and starts an Intent built on it. Both handlers reply
 * with a success, code and message object.
 */
package com.lantaren.ebusiness.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.alibaba.fastjson.JSON
import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.fragment.WebFragment
import com.lantaren.ebusiness.constant.EConstant
import com.github.lzyzsd.jsbridge.BridgeWebView
import org.json.JSONObject

class OrderConfirmFragment: WebFragment() {

    companion object{
        /**
         * Values go into the arguments bundle so onCreate can read them back, including after the
         * system recreates the fragment.
         */
        fun newInstance(params: String): WebFragment {
            val webFragment = OrderConfirmFragment()
            val bundle = Bundle()
            bundle.putString(Constants.KEY_WEBVIEW_URL, EConstant.URL_ORDER_CONFIRM)
            bundle.putString("param", params)
            webFragment.arguments = bundle
            return webFragment
        }
    }

    var param: String? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // arguments!! throws if the fragment was built without newInstance's bundle.
        param = arguments!!.getString("param")

    }

    override fun registerHandlers(webview: BridgeWebView) {
        super.registerHandlers(webview)

        // Hands the order parameters over to the confirm page
        webview.registerHandler("getConfirmParam") { _, function ->
            run {
                val obj = JSONObject()
                obj.put("success", true)
                obj.put("code", 0)
                obj.put("message", "成功")
                // param is stored as a plain string, not parsed JSON; when it is null,
                // JSONObject.put drops the data key.
                obj.put("data", param)
                function.onCallBack(obj.toString())
            }
        }
        // Opens the cashier page for the order id sent by the page
        webview.registerHandler("goCashier") { data, function ->
            run {
                Log.d(TAG, "调用了去收银台,$data")
                val obj = JSONObject()
                // Whether the parsed payload has oId decides between a code 0 reply and a code 1
                // reply.
                val dataObj = JSON.parseObject(data)
                if(dataObj.containsKey("oId")){
                    val oId = dataObj.getString("oId")
                    // The Intent carries only a data URI and no component, so the system picks the
                    // target activity by matching the URI.
                    val intent = Intent().apply {
                        this.data = Uri.parse("erk://m.lantaren.com/order/cashier?oId=$oId")
                    }
                    activity.startActivity(intent)
                    obj.put("success", true)
                    obj.put("code", 0)
                    obj.put("message", "成功")
                }else{
                    obj.put("success", false)
                    obj.put("code", 1)
                    obj.put("message", "参数错误:没有OId")
                }
                // Both branches fill obj before this single reply.
                function.onCallBack(obj.toString())
            }
        }

    }
}
