/*
 * Background service that keeps a shared WebSocket connection. onCreate sets up the
 * WebSocketManager singleton and attaches a logging callback, onStartCommand asks WSHelper to
 * start and requests a sticky restart, and onDestroy stops the connection. A nested receiver
 * starts or stops the same singleton as connectivity changes, and SocketListener only logs what
 * the socket reports.
 */
package com.lantaren.platform.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Handler
import android.os.IBinder
import android.telephony.TelephonyManager
import com.lantaren.commonlib.utils.Logger
import com.lantaren.socketlib.wsmanager.WebSocketManager
import com.lantaren.socketlib.wsmanager.WSHelper
import com.lantaren.socketlib.wsmanager.listener.WebSocketCallback
import okhttp3.Response
import okio.ByteString

class WsService : Service() {

    /**
     * socket 监听
     */
    private val socketListener: WebSocketCallback = SocketListener()

    /**
     * 服务器地址链接格式
     */
    private val URL_SOCKET = "ws://192.168.31.203:9501"

    override fun onCreate() {
        super.onCreate()
        // Initialization happens only when no instance exists, so a recreated service reuses the
        // existing manager. The callback is set each time onCreate runs.
        if (!WebSocketManager.hasInstance) {
            // 先初始化WebSocketManager
            WebSocketManager.initialize(URL_SOCKET)
        }
        // 设置WebSocket消息监听
        WebSocketManager.orCreateInstance.setCallback(socketListener)
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        WSHelper.getInstance().onStart()
        // START_STICKY lets the system recreate the service after killing it. onStartCommand is
        // then called again, possibly with a null intent, which is never read here.
        return START_STICKY
    }

    override fun onDestroy() {
        // The connection is stopped before the service itself is torn down.
        WebSocketManager.orCreateInstance.stop()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Returning null means clients cannot bind; the service only works when started.
        return null
    }


    companion object {

        private var handler: Handler = Handler()

        private const val HEARTBEAT_INTERVAL_MS = (30 * 1000).toLong()
    }

    /**
     * Connectivity policy: the socket runs only on Wi-Fi or LTE mobile data. It stops with no
     * active or connected network, on any other mobile type, on any other network type, or when
     * the context is null.
     */
    class NetWorkBroadcastReceiver : BroadcastReceiver() {

        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context == null) {
                WebSocketManager.orCreateInstance.stop()
                return
            }
            val manager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = manager.activeNetworkInfo
            if (info == null || !info.isConnected) { //没有连接到网络
                WebSocketManager.orCreateInstance.stop()
            } else {
                // For example, a 3G connection reports a mobile type but not NETWORK_TYPE_LTE, so
                // the socket is stopped.
                if (info.type == ConnectivityManager.TYPE_MOBILE) {//当前使用2G/3G/4G网络
                    if ((context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkType == TelephonyManager.NETWORK_TYPE_LTE) {//4G
                        WebSocketManager.orCreateInstance.start()
                    } else {
                        WebSocketManager.orCreateInstance.stop()
                    }
                } else if (info.type == ConnectivityManager.TYPE_WIFI) {//当前使用无线网络
                    WebSocketManager.orCreateInstance.start()
                } else {
                    WebSocketManager.orCreateInstance.stop()
                }
            }
        }

    }


    /**
     * Only reconnects, text, binary messages and failures are logged; open, closing and closed
     * events are ignored.
     */
    class SocketListener : WebSocketCallback() {

        override fun onReconnect() {
            Logger.log("重连中.....")
        }

        override fun onOpen(response: Response?) {
        }

        override fun onBinaryMessage(bytes: ByteString?) {
            // Logs the ByteString's toString form, not decoded text.
            Logger.log(bytes?.toString())
        }

        override fun onClosing(code: Int, reason: String?) {
        }

        override fun onTextMessage(text: String?) {
            Logger.log(text)
        }

        override fun onClosed(code: Int, reason: String?) {
        }

        override fun onFailure(t: Throwable?, response: Response?) {
            // A failure only prints its stack trace; no reconnect is started from here.
            t?.printStackTrace()
        }

    }


}
