package com.lantaren.socketlib.wsmanager

/**
 * Exposes the fixed codes 16 and 17 through getters.
 */
object WsConstants {

    private const val CODE_16 = 16

    private const val CODE_17 = 17

    fun getCode16() = CODE_16

    fun getCode17() = CODE_17
}
