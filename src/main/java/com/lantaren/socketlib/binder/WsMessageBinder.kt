/*
 * Binder handed to bound clients so they can send socket messages and subscribe or unsubscribe
 * observers by message id.
 */
package com.lantaren.socketlib.binder

import android.os.Binder
import com.lantaren.socketlib.message.BaseWsMessage

abstract class WsMessageBinder : Binder() {
    abstract fun sendMessage(msg: BaseWsMessage)
    abstract fun unsubscribe(msgId: String)
    abstract fun subscribe(msgId: String?, observer: MessageObserver?)
}
