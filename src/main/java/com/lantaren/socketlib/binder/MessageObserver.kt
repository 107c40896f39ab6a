/*
 * Callback interface that delivers a message result, together with its message id, to an observer.
 */
package com.lantaren.socketlib.binder

interface MessageObserver {
    fun onMessageResult(msgId: String?, data: String?)
}
