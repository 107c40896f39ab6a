package com.lantaren.socketlib.wsmanager

/**
 * Close codes: the normal close sent by stop (1000, a code OkHttp accepts); the abnormal close
 * reported to listeners when there is no socket to close (1006, never sent).
 */
object WsConstants {

    private const val CODE_NORMAL_CLOSE = 1000

    private const val CODE_ABNORMAL_CLOSE = 1006

    fun getNormalCloseCode() = CODE_NORMAL_CLOSE

    fun getAbnormalCloseCode() = CODE_ABNORMAL_CLOSE
}
