/*
 * Opens the login web page in the shared web activity and completes WeChat login. A
 * wechatLoginEvent carrying a string code triggers a server request, and a successful response
 * stores the returned uid before closing. Events without params or without a code are ignored.
 */
package com.lantaren.platform.activity

import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.lantaren.commonlib.activity.WebActivity
import com.lantaren.commonlib.bean.EventMessage
import com.lantaren.commonlib.bean.UserInfo
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.requests.WechatLoginRequest
import com.lantaren.commonlib.response.WeChatLoginResponse
import com.lantaren.commonlib.utils.CookieHelper
import com.lantaren.commonlib.utils.UserManager
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.ebusiness.constant.EConstant
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * ARouter registers this activity under this path, so other modules can open it without a class
 * reference.
 */
@Route(path = "/platform/login")
class LoginWebActivity : WebActivity() {

    override fun readIntentExtras() {
        url = EConstant.URL_LOGIN
    }

    /**
     * Events are delivered on the main thread, so the request and any toasts start from the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: EventMessage) {
        if (event.eventType == EventMessage.wechatLoginEvent){
            val params = event.params
            if ( params!=null){
                val code = params["code"] as? String
                if (code!=null){
                    loginWithWeChatCode(code)
                }
            }
        }
    }

    /**
     * 微信返回code调用服务器登录接口
     */
    private fun loginWithWeChatCode(code: String) {
        sendRequest(WechatLoginRequest(code),WeChatLoginResponse(),this)
    }

    override fun onResult(response: BaseResponse) {
        if (!response.isSuccess){
            ERKToast.showToast(this,response.msg)
            return
        }
        if (response is WeChatLoginResponse){
            val uid = response.data?.uid
            // A null or empty uid counts as failure even when the response reports success; it
            // shows an error toast and leaves the page open.
            if (uid!=null && uid.isNotEmpty()){
                UserManager.updateUserInfo(UserInfo(uid = uid))
                // The same uid is also written to the cookie store under a fixed name.
                CookieHelper.putCookie("8ece___fastauction_uid", uid)
                ERKToast.show(this,"微信登录成功", Toast.LENGTH_SHORT, false)
                finish()
            }else{
                ERKToast.show(this, "微信登录失败", Toast.LENGTH_SHORT, true)
            }
        }
    }
}
