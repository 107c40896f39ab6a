/*
 * ARouter provider interface that logs in with a WeChat code and reports through a
 * ResponseObserver.
 */
package com.lantaren.commonlib.service

import com.alibaba.android.arouter.facade.template.IProvider
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.net.ResponseObserver

interface ILoginByWechatService : IProvider {
    fun login(code: String, callback: ResponseObserver, response: BaseResponse?)
}
