/*
 * Receives connection events from WSHelper: connected on open, disconnected on closing or failure.
 */
package com.lantaren.socketlib.wsmanager

interface WsConnectionListener {

    fun onConnected()

    fun onDisconnected()
}
