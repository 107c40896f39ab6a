/*
 * Receives events from the push SDK's service. Only two callbacks do anything: pass-through
 * messages and notification clicks. A pass-through payload is decoded as UTF-8 and parsed as a
 * JSON object, and a non-empty linkTo value is opened through RouteNavigator. A notification click
 * only logs the message id, and every other callback is empty.
 */
package com.lantaren.socketlib.service

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.lantaren.commonlib.utils.Logger
import com.lantaren.commonlib.utils.RouteNavigator
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage

/**
 * 继承 GTIntentService 接收来⾃个推PushService的各种事件﹐
 */
class ARKPushIntentService : GTIntentService() {

    /**
     * 接收 个推PushService 传递过来的ClientID参数
     */
    override fun onReceiveClientId(context: Context?, clientId: String?) {
    }

    /**
     * 接收透传消息，msg.getPayload()是消息内容；包含 linkTo 时打开对应链接
     */
    override fun onReceiveMessageData(context: Context?, msg: GTTransmitMessage?) {
        // Returns early on a null or empty payload or a null context, because openUrl needs a
        // context to navigate with.
        if (msg == null || msg.payload == null || msg.payload.isEmpty() || context == null) {
            return
        }

        val payloadText = String(msg.payload, Charsets.UTF_8)
        Logger.logDebug("透传 msgId: $payloadText")
        // a payload that is not a JSON object carries no link
        val payload = try { JSON.parseObject(payloadText) } catch (e: JSONException) { null } ?: return
        // Opens a link only when the key exists and its value is a non-empty string, so a null or
        // empty linkTo value is ignored.
        if (payload.containsKey("linkTo")) {
            val url = payload.getString("linkTo")
            if (url?.isNotEmpty() == true) {
                RouteNavigator.openUrl(url, context)
            }
        }
    }

    /**
     * 云推送平台回传应用在线状态。
     */
    override fun onReceiveOnlineState(context: Context?, online: Boolean) {
    }

    /**
     * 通知消息到达
     */
    override fun onNotificationMessageArrived(
            context: Context?,
            msg: GTNotificationMessage?
    ) {
    }

    /**
     * 通知消息被点击
     */
    override fun onNotificationMessageClicked(context: Context?, msg: GTNotificationMessage?) {
        // Logging is the only action taken on a click, and a null message is skipped.
        if (msg != null) {
            Logger.logDebug("推送 msgId: ${msg.messageId}")
        }
    }

    /**
     * 命令回执
     */
    override fun onReceiveCommandResult(context: Context?, cmdMessage: GTCmdMessage?) {
    }

    /**
     * 接收推送服务进程 pid
     */
    override fun onReceiveServicePid(context: Context?, pid: Int) {
    }
}
