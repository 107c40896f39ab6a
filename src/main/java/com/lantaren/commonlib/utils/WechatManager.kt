/*
 * Holds one WeChat API client for the process, which init creates and registers with the
 * configured app id; reading wxApi before init has run throws.
 */
package com.lantaren.commonlib.utils

import android.content.Context
import com.lantaren.commonlib.constants.Constants
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WechatManager private constructor() {

    companion object {
        private val manager: WechatManager by lazy { newInstance() }

        private fun newInstance() = WechatManager()

        val instance: WechatManager
            get() = manager
    }

    lateinit var wxApi: IWXAPI

    fun init(context: Context) {
        wxApi = WXAPIFactory.createWXAPI(context, Constants.WX_APP_ID, true)
        wxApi.registerApp(Constants.WX_APP_ID)
    }
}
