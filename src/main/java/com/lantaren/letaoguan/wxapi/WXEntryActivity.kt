/*
 * Receives WeChat SDK callbacks. Each intent, whether it starts the activity or arrives later,
 * goes to the shared WechatManager API with this activity as handler, which then calls onReq or
 * onResp. Both callbacks, and an intent the API declines, end in finish(), so the screen closes
 * straight after one callback.
 */
package com.lantaren.letaoguan.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.lantaren.commonlib.bean.EventMessage
import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.utils.PrefsStore
import com.lantaren.commonlib.utils.WechatManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * 微信回调页：授权登录的code以 wechatLoginEvent 发出，由登录页完成登录
 */
open class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent() return the newest callback intent rather than the one that
        // started the activity.
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        // A false result means no callback will follow, so the activity closes here instead.
        if (!WechatManager.instance.wxApi.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    /**
     * A response is forwarded only if it is a successful auth with a matching state. Its code is
     * posted in a map under the key "code"; any other response is dropped silently.
     */
    override fun onResp(resp: BaseResp?) {
        // 只接受本次登录发出的state
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK
            && resp.state == PrefsStore.instance.getString(Constants.KEY_GO_WX_LOGIN_STATE)) {
            EventBus.getDefault().post(EventMessage(EventMessage.wechatLoginEvent, mapOf("code" to resp.code)))
        }
        finish()
    }
}
