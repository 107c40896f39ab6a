/*
 * Routed service, reached through the /login/loginByWechat path, that sends a WechatLoginRequest
 * built from the WeChat code through HttpManager. The result is delivered to the given observer.
 */
package com.lantaren.platform.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.net.HttpManager
import com.lantaren.commonlib.net.ResponseObserver
import com.lantaren.commonlib.requests.WechatLoginRequest
import com.lantaren.commonlib.response.WeChatLoginResponse
import com.lantaren.commonlib.service.ILoginByWechatService

@Route(path = "/login/loginByWechat")
class LoginByWechatService : ILoginByWechatService {
    override fun login(code: String, observer: ResponseObserver, response: BaseResponse?) {
        // With no response object supplied, a fresh WeChatLoginResponse receives the result.
        // Otherwise the caller's own response type is filled, so the observer sees whichever type
        // was chosen here.
        if (response == null) {
            HttpManager.execute(WechatLoginRequest(code), WeChatLoginResponse(), observer)
        } else {
            HttpManager.execute(WechatLoginRequest(code), response, observer)
        }
    }


    override fun init(context: Context?) {
    }

}
