package com.lantaren.socketlib.wsmanager

/**
 * Close codes: code16 is the normal close sent by stop (1000, a code OkHttp accepts); code17 the
 * abnormal close reported to listeners when there is no socket to close (1006, never sent).
 */
object WsConstants {

    private const val CODE_16 = 1000

    private const val CODE_17 = 1006

    fun getCode16() = CODE_16

    fun getCode17() = CODE_17
}
