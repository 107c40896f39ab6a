/*
 * Reuses the parent's intent handling and replaces only onResp, which maps a pay response's error
 * code to a payment event. Other response types post nothing, and the activity finishes after
 * every response.
 */
package com.lantaren.letaoguan.wxapi

import com.lantaren.commonlib.bean.EventMessage
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.greenrobot.eventbus.EventBus

/**
 * 微信支付回调页（收发同登录回调页）：支付结果以 PAY_SUCCESS / PAY_CANCEL / PAY_FAIL 发给收银台
 */
class WXPayEntryActivity : WXEntryActivity() {

    override fun onResp(resp: BaseResp?) {
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Any code other than OK or user cancel counts as a failure.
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
