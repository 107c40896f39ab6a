/*
 * Keeps one OkHttp WebSocket open to a configured URL, tracks its state in the status field, and
 * reconnects after failures with a delay that grows. Callers use start and stop; tryConnect checks
 * the network and the status, marks the attempt CONNECTING and hands off to connectWebSocket,
 * which asks OkHttp for a socket served by the inner listener. The listener stores the socket and
 * marks it CONNECTED on open. On failure it resets the status and schedules a retry on the
 * main-thread Handler. Every listener event goes to a single WebSocketCallback and is posted to
 * the main thread when it arrives on another thread.
 */
package com.lantaren.socketlib.wsmanager

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import com.lantaren.commonlib.BaseApplication
import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.TrustAllManager
import com.lantaren.commonlib.utils.Logger
import com.lantaren.socketlib.wsmanager.listener.WebSocketCallback
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * Instances come only from Builder; a client given there is reused, and connectWebSocket creates
 * one lazily when none was given.
 */
class WebSocketManager private constructor(builder: Builder) {
    private var callback: WebSocketCallback? = null
    private var autoReconnect: Boolean
    private var okHttpClient: OkHttpClient? = null
    /**
     * Set by stop and cleared by start; while true, scheduleReconnect does nothing, so a late
     * failure cannot undo a deliberate stop.
     */
    private var stopped = false
    /**
     * The guard read by tryConnect, scheduleReconnect and sendInternal; onOpen sets CONNECTED,
     * while onFailure and disconnect set DISCONNECTED.
     */
    private var status: WsStatus = WsStatus.DISCONNECTED
    /**
     * Counts the retries scheduled since the last reset and scales their delay; resetConnection,
     * which onOpen calls, sets it back to 0.
     */
    private var reconnectCount = 0
    var webSocket: WebSocket? = null // 可能为null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Kept as one shared instance so that resetConnection can remove a pending retry with
     * removeCallbacks; it notifies the callback before connecting again.
     */
    private val reconnectRunnable = Runnable {
        if (null != callback) {
            callback!!.onReconnect()
        }
        tryConnect()
    }
    private val url: String?

    init {
        url = builder.url
        autoReconnect = builder.autoReconnect
        okHttpClient = builder.okHttpClient
    }

    private val connectLock = ReentrantLock()
    private val socketEventListener: SocketEventListener = SocketEventListener()

    /**
     * Set true in onOpen and false on closing, closed or failure; it is kept apart from status and
     * is not read in this class.
     */
    var connected = false

    /**
     * 断线重连
     */
    fun scheduleReconnect() {
        // 不需要重连
        if (!autoReconnect || stopped) {
            return
        }
        // An attempt is already in flight, so no second one is queued.
        if (status == WsStatus.CONNECTING) {
            return
        }
        status = WsStatus.RECONNECT
        // The delay grows linearly and is capped, e.g. count 0 gives 0 ms, 1 gives 2000 ms, 5
        // gives 10000 ms, and 10 or more gives 20000 ms.
        val delay = reconnectCount * RECONNECT_BASE_DELAY
        mainHandler.postDelayed(
            reconnectRunnable,
            if (delay > RECONNECT_MAX_DELAY) RECONNECT_MAX_DELAY else delay
        )
        // The count is raised after the delay is computed, so the first retry after a reset runs
        // at once.
        reconnectCount++
        Logger.logDebug("重连中:第" + reconnectCount + "次")
    }

    /**
     * 主动关闭长链接
     */
    private fun disconnect() {
        // Nothing is open, so no close code is sent and the callback gets no event.
        if (status === WsStatus.DISCONNECTED) {
            return
        }
        // close returns false when the socket is already closing or gone, and a null socket also
        // lands here; in either case listeners are told of an abnormal close themselves. It runs
        // before resetConnection, which drops the socket.
        if (webSocket?.close(
                WsConstants.getNormalCloseCode(),
                "正常关闭"
            ) != true
        ) {
            if (null != callback) {
                callback!!.onClosing(WsConstants.getAbnormalCloseCode(), "非正常关闭")
            }
        }
        // Cancels any pending retry, cancels the socket and zeroes the retry count.
        resetConnection()
        // 取消OkHttpClient调度器中的全部请求
        if (okHttpClient != null && okHttpClient!!.dispatcher() != null) {
            okHttpClient!!.dispatcher()!!.cancelAll()
        }
        webSocket = null
        // Ending in DISCONNECTED lets a later start pass the guard in tryConnect.
        status = WsStatus.DISCONNECTED
    }

    private fun connectWebSocket() {
        // Lazy client with a 5 s read timeout and a 30 s ping interval, used only when the Builder
        // got no client.
        if (okHttpClient == null) {
            val builder = OkHttpClient.Builder().retryOnConnectionFailure(true)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .pingInterval(30, TimeUnit.SECONDS)
            okHttpClient = builder.build()
        }
        // A null url is passed as an empty string, which OkHttp's Request.Builder rejects by
        // throwing.
        val request = Request.Builder().url(url ?: "").build()
        okHttpClient?.dispatcher()?.executorService()
        // 取消OkHttpClient调度器中的全部请求
        if (okHttpClient != null && okHttpClient!!.dispatcher() != null) {
            okHttpClient!!.dispatcher()!!.cancelAll()
        }
        try {
            // If the thread is interrupted while it waits, the exception is swallowed and no
            // socket is requested.
            connectLock.lockInterruptibly()
            try {
                // newWebSocket returns at once and its result is not kept; the socket is stored
                // only when onOpen hands it over.
                okHttpClient?.newWebSocket(request, socketEventListener)
            } finally {
                connectLock.unlock()
            }
        } catch (e: InterruptedException) {
        }
    }

    /**
     * Called by disconnect and also by onOpen, where it drops the previous socket and the pending
     * retry before the new socket is stored.
     */
    fun resetConnection() {
        mainHandler.removeCallbacks(reconnectRunnable)
        webSocket?.cancel()
        webSocket?.close(1002, "取消连接")
        reconnectCount = 0
        webSocket = null
    }

    fun tryConnect() {
        // With no network it returns without changing status or scheduling a retry.
        if (!isNetworkAvailable) {
            return
        }
        // Prevents a duplicate connect while a socket is open or a handshake is in progress.
        if (status === WsStatus.CONNECTED || status === WsStatus.CONNECTING) {
            return
        }
        status = WsStatus.CONNECTING
        connectWebSocket()
    }

    val isNetworkAvailable: Boolean
        /**
         * @return false:网络不可用，true:可用
         */
        get() {
            // Returns false when the service is missing or when there is no active network.
            val connectivityManager =
                BaseApplication.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            if (connectivityManager != null) {
                val activeNetInfo = connectivityManager.activeNetworkInfo
                return activeNetInfo != null && activeNetInfo.isAvailable
            }
            return false
        }

    /**
     * Clears stopped before connecting so that later failures may schedule retries again.
     */
    fun start() {
        stopped = false
        tryConnect()
        Logger.logDebug("开始长链")
    }

    /**
     * Sets stopped first, so a failure that arrives during or after disconnect does not schedule a
     * retry.
     */
    fun stop() {
        stopped = true
        disconnect()
        Logger.logDebug("停止长链")
    }

    /**
     * Overwrites the guard directly and bypasses the transitions that the listener makes.
     */
    fun setStatus(status: WsStatus) {
        this.status = status
    }

    fun getCallback(): WebSocketCallback? {
        return callback
    }

    fun setCallback(callback: WebSocketCallback?) {
        this.callback = callback
    }

    /**
     * 发送消息
     *
     * @param msg
     */
    fun sendMessage(msg: String): Boolean {
        Logger.logDebug("发送数据:$msg")
        return sendInternal(msg)
    }

    /**
     * Only String and ByteString are sent. OkHttp's send returns false when the socket is closing
     * or its outgoing queue is full; that result, or any other payload type, schedules a retry.
     */
    private fun sendInternal(msg: Any): Boolean {
        if (webSocket != null && status === WsStatus.CONNECTED) {
            val send = if (msg is String) {
                webSocket!!.send(msg)
            } else if (msg is ByteString) {
                webSocket!!.send(msg)
            } else {
                false
            }
            if (!send) {
                scheduleReconnect()
            }
            return send
        }
        // When not connected, it returns false without queuing the message or scheduling a retry.
        return false
    }

    /**
     * OkHttp calls these methods on its own threads; each one forwards to the callback through
     * mainHandler unless it already runs on the main Looper.
     */
    private inner class SocketEventListener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket?, response: Response?) {
            connected = true
            Logger.logDebug("current:" + this@WebSocketManager.webSocket?.toString() + " this " + webSocket?.toString())
            // Drops any earlier socket and zeroes the retry count before the new socket becomes
            // current.
            resetConnection()
            this@WebSocketManager.webSocket = webSocket
            status = WsStatus.CONNECTED
            callback?.let { callback ->
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    mainHandler.post { callback.onOpen(response) }
                } else {
                    callback.onOpen(response)
                }
            }

        }

        override fun onMessage(webSocket: WebSocket?, bytes: ByteString?) {
            callback?.let { callback ->
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    mainHandler.post { callback.onBinaryMessage(bytes) }
                } else {
                    callback.onBinaryMessage(bytes)
                }
            }
        }

        override fun onMessage(webSocket: WebSocket?, text: String?) {
            callback?.let { callback ->
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    mainHandler.post { callback.onTextMessage(text) }
                } else {
                    callback.onTextMessage(text)
                }
            }
        }

        /**
         * Only clears connected and forwards code and reason; closing never schedules a retry,
         * only onFailure does.
         */
        override fun onClosed(webSocket: WebSocket?, code: Int, reason: String?) {
            connected = false
            callback?.let { callback ->
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    mainHandler.post { callback.onClosing(code, reason) }
                } else {
                    callback.onClosing(code, reason)
                }
            }
            Logger.logDebug("链接关闭:" + reason + " code:" + code)
        }

        /**
         * Like onClosed, it clears connected and forwards the event without scheduling a retry.
         */
        override fun onClosing(webSocket: WebSocket?, code: Int, reason: String?) {
            connected = false
            callback?.let { callback ->
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    mainHandler.post { callback.onClosed(code, reason) }
                } else {
                    callback.onClosed(code, reason)
                }
            }
        }

        override fun onFailure(webSocket: WebSocket?, t: Throwable?, response: Response?) {
            connected = false
            Logger.logDebug("current:" + this@WebSocketManager.webSocket?.toString() + " this " + webSocket?.toString())
            Logger.logDebug("链接失败:" + t?.message)
            // The failed attempt is no longer in flight, so scheduleReconnect must not see CONNECTING.
            status = WsStatus.DISCONNECTED
            // The retry is scheduled before the callback hears of the failure, so the callback
            // sees the RECONNECT status.
            scheduleReconnect()
            callback?.let { callback ->
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    mainHandler.post { callback.onFailure(t, response) }
                } else {
                    callback.onFailure(t, response)
                }
            }
        }
    }

    /**
     * The defaults are autoReconnect true and no url or client; build passes the builder itself to
     * the private constructor.
     */
    class Builder {
        var okHttpClient: OkHttpClient? = null
            private set
        var url: String? = null
            private set
        var autoReconnect = true
            private set

        fun okHttpClient(okHttpClient: OkHttpClient): Builder {
            this.okHttpClient = okHttpClient
            return this
        }

        fun url(url: String): Builder {
            this.url = url
            return this
        }

        fun autoReconnect(autoReconnect: Boolean): Builder {
            this.autoReconnect = autoReconnect
            return this
        }

        fun build(): WebSocketManager {
            return WebSocketManager(this)
        }
    }

    companion object {
        private const val RECONNECT_BASE_DELAY = 2 * 1000L
        private const val RECONNECT_MAX_DELAY = 20 * 1000L
        val URL_SOCKET: String = Constants.URL_SOCKET
        /**
         * Public and mutable; orCreateInstance fills it when empty, and initialize replaces it
         * without stopping the old instance.
         */
        var instance: WebSocketManager? = null


        /**
         * 创建单例对象
         */
        val orCreateInstance: WebSocketManager
            get() {
                // A first access builds the instance with the default socket URL.
                if (instance == null) {
                    initialize(URL_SOCKET)
                }
                return instance!!
            }

        val hasInstance: Boolean
            get() = instance != null

        /**
         * Builds a client with a 30 s ping interval and a 5 s read timeout, and stores an
         * auto-reconnecting manager for socketUrl as the shared instance.
         */
        fun initialize(socketUrl: String) {
            val okHttpClient = OkHttpClient.Builder()
                //true:连接失败后，会尝试连接该主机地址的其他ip，如果不成功，会进行请求重试；false:连接失败后，不会重连
                .retryOnConnectionFailure(true)
                // 设置长连接主动心跳时间间隔
                .pingInterval(30, TimeUnit.SECONDS)
                .readTimeout(5 * 1000L, TimeUnit.MILLISECONDS)
                .build()
            instance = Builder().okHttpClient(okHttpClient).url(socketUrl).autoReconnect(
                true
            ).build()
        }

        private fun createSslSocketFactory(trustAllManager: TrustAllManager): SSLSocketFactory? {
            var factory: SSLSocketFactory? = null
            try {
                val sslContext = SSLContext.getInstance("SSL")
                sslContext.init(null, arrayOf(trustAllManager), SecureRandom())
                factory = sslContext.socketFactory
            } catch (e: Exception) {
            }
            return factory
        }

        private val DefaultHostnameVerifier: HostnameVerifier = object : HostnameVerifier {
            override fun verify(hostname: String?, session: SSLSession?): Boolean {
                return true
            }
        }

        private val AllowAllHostnameVerifier: HostnameVerifier = object : HostnameVerifier {
            override fun verify(hostname: String?, session: SSLSession?): Boolean {
                return true
            }
        }
    }
}
