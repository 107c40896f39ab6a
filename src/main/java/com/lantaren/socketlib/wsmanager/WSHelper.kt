/*
 * Singleton that links the app to the shared WebSocketManager: initialize sets the URL, installs
 * the callback and registers a connectivity receiver, and onStart then opens the socket. Incoming
 * text frames are parsed into BaseWsMessage and routed by msgId to an observer held weakly, while
 * open, close and failure events go to one optional listener and toggle the reconnecting flag.
 * destroy stops the socket, drops the listener and unregisters the receiver.
 */
package com.lantaren.socketlib.wsmanager

import android.content.IntentFilter

import com.alibaba.fastjson.JSON
import com.lantaren.commonlib.BaseApplication
import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.utils.Logger
import com.lantaren.platform.service.WsService.NetWorkBroadcastReceiver
import com.lantaren.socketlib.binder.MessageObserver
import com.lantaren.socketlib.message.BaseWsMessage
import com.lantaren.socketlib.wsmanager.listener.WebSocketCallback

import java.lang.ref.WeakReference

import okhttp3.Response

import okio.ByteString

class WSHelper private constructor() {

    private val URL_SOCKET = Constants.URL_SOCKET

    // Observers are held weakly and looked up by message id
    private var observers = hashMapOf<String, WeakReference<MessageObserver>>()

    /**
     * Only one listener is kept: setListener replaces the previous one, and onStop clears it, so
     * it must be set again after a restart.
     */
    private var listener: WsConnectionListener? = null

    /**
     * The reconnecting flag goes false only on open and true on reconnect, closing or closed; a
     * failure leaves it unchanged.
     */
    private val socketCallback = object : WebSocketCallback() {
        override fun onOpen(response: Response?) {
            listener?.onConnected()
            setReconnecting(false)
        }

        override fun onReconnect() {
            Logger.logDebug("重连中.....")
            setReconnecting(true)
        }

        override fun onClosing(code: Int, reason: String?) {
            setReconnecting(true)
            listener?.onDisconnected()
        }

        override fun onClosed(code: Int, reason: String?) {
            setReconnecting(true)
        }

        override fun onBinaryMessage(bytes: ByteString?) {
            Logger.logDebug(bytes?.toString())
        }

        // Null or empty text, parse errors, a missing or empty msgId, and an observer already
        // garbage-collected all drop the message silently.
        override fun onTextMessage(text: String?) {
            Logger.logDebug(text)
            if (text.isNullOrEmpty()) {
                return
            }
            try {
                val msg = JSON.parseObject(text, BaseWsMessage::class.java)
                msg?.msgId?.let {
                    if (it.isNotEmpty()) {
                        // Only the observer registered last for this id is notified, since
                        // registerObserver overwrites the map entry.
                        val observer = observers[it]?.get()
                        observer?.onMessageResult(it, msg.data)
                    }
                }
            } catch (e: Exception){
                e.printStackTrace()
            }
        }

        override fun onFailure(e: Throwable?, response: Response?) {
            e?.printStackTrace()
            listener?.onDisconnected()
        }
    }

    companion object {

        /**
         * lazy is synchronized by default, so concurrent getInstance calls share one WSHelper.
         */
        private val helper by lazy {
            WSHelper()
        }

        fun getInstance(): WSHelper {
            return helper
        }

    }

    private var reconnecting: Boolean = false

    fun setReconnecting(value: Boolean) {
        this.reconnecting = value
    }

    /**
     * Set by initialize, so a later start command does not build the manager again.
     */
    private var initialized: Boolean = WebSocketManager.hasInstance

    fun setListener(value: WsConnectionListener?) {
        this.listener = value
    }

    fun clearListener() {
        this.listener = null
    }

    fun send(msg: BaseWsMessage) {
        WebSocketManager.orCreateInstance.sendMessage(JSON.toJSONString(msg))
    }

    fun registerObserver(msgId: String, observer: MessageObserver) {
        this.observers[msgId] = WeakReference(observer)
    }

    /**
     * Before initialize runs, this reflects WebSocketManager.hasInstance as it was when the
     * singleton was built.
     */
    fun isInitialized() = initialized

    /**
     * The receiver must be created before onCreate registers it.
     */
    fun initialize() {
        WebSocketManager.initialize(URL_SOCKET)
        networkReceiver = NetWorkBroadcastReceiver()
        WebSocketManager.orCreateInstance.setCallback(socketCallback)
        this.onCreate()
        initialized = true
    }

    private var networkReceiver: NetWorkBroadcastReceiver? = null

    fun onCreate() {
        val filter = IntentFilter()
        // Connectivity broadcasts go to NetWorkBroadcastReceiver.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        BaseApplication.context.registerReceiver(networkReceiver, filter)
    }

    fun onStart() {
        WebSocketManager.orCreateInstance.start()
    }

    fun onStop() {
        WebSocketManager.orCreateInstance.stop()
        this.clearListener()
    }

    fun destroy() {
        this.onStop()
        // The null check skips unregistering when initialize never ran, and clearing the field
        // makes a second destroy skip it too.
        if (networkReceiver != null) {
            BaseApplication.context.unregisterReceiver(networkReceiver)
        }
        this.networkReceiver = null
    }

}
