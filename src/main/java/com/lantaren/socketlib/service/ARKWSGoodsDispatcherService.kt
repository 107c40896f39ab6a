/*
 * Service that relays socket messages between bound clients and the WSHelper singleton. A client
 * sends through the binder, which keeps each distinct message in a pending list, passes it to
 * WSHelper and registers this service as the observer for its id. Results come back through
 * onMessageResult and are forwarded to whichever observer is subscribed for that id. Every pending
 * message is sent again on each onConnected. onCreate initializes WSHelper and sets this service
 * as its listener, and onStartCommand repeats that when WSHelper reports it is not initialized.
 */
package com.lantaren.socketlib.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.lantaren.socketlib.binder.MessageObserver
import com.lantaren.socketlib.binder.WsMessageBinder
import com.lantaren.socketlib.message.BaseWsMessage
import com.lantaren.socketlib.wsmanager.WsConnectionListener
import com.lantaren.socketlib.wsmanager.WSHelper

/**
 * 请求调度服务
 */
class ARKWSGoodsDispatcherService : Service(), MessageObserver, WsConnectionListener {

    /**
     * Maps a message id to one observer; subscribing again with the same id replaces the earlier
     * observer.
     */
    private val callbacks = HashMap<String, MessageObserver>()

    private val pendingMessages = ArrayList<BaseWsMessage>()

    private val binder = object : WsMessageBinder() {
        override fun sendMessage(msg: BaseWsMessage) {
            val msgId = msg.msgId
            // Messages without an id are dropped, since both results and subscriptions are routed
            // by id.
            if (msgId.isNullOrEmpty()) {
                return
            }
            // Held once, to be sent again when the socket (re)connects.
            if (!pendingMessages.contains(msg)) pendingMessages.add(msg)
            sendToManager(msg)
            // Registers this service rather than the caller, so results pass through
            // onMessageResult and its callbacks lookup.
            WSHelper.getInstance().registerObserver(msgId, this@ARKWSGoodsDispatcherService)
        }

        override fun subscribe(msgId: String?, observer: MessageObserver?) {
            if (msgId == null || msgId.isEmpty() || observer == null) {
                return
            }
            putCallback(msgId, observer)
        }

        override fun unsubscribe(msgId: String) {
            removeCallback(msgId)
        }
    }

    private fun putCallback(msgId: String, observer: MessageObserver) {
        callbacks[msgId] = observer
    }

    private fun removeCallback(msgId: String) {
        callbacks.remove(msgId)
    }

    /**
     * A result whose id has no subscribed observer is dropped without notice.
     */
    override fun onMessageResult(msgId: String?, data: String?) {
        if (msgId.isNullOrEmpty()) {
            return
        }
        val observer = callbacks[msgId]
        observer?.onMessageResult(msgId, data)
    }

    override fun onCreate() {
        super.onCreate()
        // 创建的时候重新拉起WsManager
        WSHelper.getInstance().initialize()
        WSHelper.getInstance().setListener(this)
    }

    private fun sendToManager(message: BaseWsMessage) {
        WSHelper.getInstance().send(message)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!WSHelper.getInstance().isInitialized()) {
            // 如果 WsManager 未初始化，则重新初始化
            WSHelper.getInstance().initialize()
            WSHelper.getInstance().setListener(this)
        }
        WSHelper.getInstance().onStart()
        // START_STICKY asks the system to recreate the service after it is killed, in which case
        // onStartCommand gets a null intent.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    override fun onDestroy() {
        super.onDestroy()
        callbacks.clear()
        // 停止 WebSocket 客户端。
        WSHelper.getInstance().destroy()
        // System.exit ends the whole process, so everything else running in it stops as well.
        System.exit(0) // 清理后退出进程
    }

    /**
     * This is the Context method called on this instance, not a lifecycle callback, so
     * WSHelper.onStop runs only when code calls stopService through this service.
     */
    override fun stopService(name: Intent?): Boolean {
        // 停止WsManager
        WSHelper.getInstance().onStop()
        return super.stopService(name)
    }

    companion object {
        private const val PRIORITY_LOW = 1
        private const val PRIORITY_NORMAL = 2
        private const val PRIORITY_HIGH = 3
    }

    override fun onConnected() {
        if (pendingMessages.isNotEmpty()) {
            pendingMessages.forEach {
                sendToManager(it)
            }
        }
    }

    override fun onDisconnected() {
    }

}
