package com.lantaren.letaoguan.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.lantaren.commonlib.bean.EventMessage
import com.lantaren.commonlib.utils.WechatManager
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * 微信支付回调页：支付结果以 PAY_SUCCESS / PAY_CANCEL / PAY_FAIL 发给收银台
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        if (!WechatManager.instance.wxApi.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            val type = when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> EventMessage.PAY_SUCCESS
                BaseResp.ErrCode.ERR_USER_CANCEL -> EventMessage.PAY_CANCEL
                else -> EventMessage.PAY_FAIL
            }
            EventBus.getDefault().post(EventMessage(type))
        }
        finish()
    }
}
