/*
 * Enumerates four named connection states, CONNECTED through RECONNECT, as plain enum constants.
 */
package com.lantaren.socketlib.wsmanager

/**
 * ================================================
 * 状态枚举
 * ================================================
 */
enum class WsStatus {
    CONNECTED,
    CONNECTING,
    DISCONNECTED,
    RECONNECT
}
