/*
 * Defines a WebSocket listener base class whose hooks for opening, text and binary messages,
 * closing, closed, failure and reconnect all have empty default bodies, so a subclass overrides
 * only the events it needs.
 */
package com.lantaren.socketlib.wsmanager.listener

import okhttp3.Response
import okio.ByteString

abstract class WebSocketCallback {

    /**
     * 连接成功
     */
    open fun onOpen(response: Response?){}

    /**
     * 接收到消息
     */
    open fun onBinaryMessage(bytes: ByteString?) {

    }
    open fun onTextMessage(text: String?) {

    }

    /**
     * 连接关闭中
     */
    open fun onClosing(code: Int, reason: String?) {}
    /**
     * 连接已关闭
     */
    open fun onClosed(code: Int, reason: String?) {}

    /**
     * 失败
     */
    open fun onFailure(t: Throwable?, response: Response?){}

    /**
     * 重连
     */
    open fun onReconnect() {

    }

}
