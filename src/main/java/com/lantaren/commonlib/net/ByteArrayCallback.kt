/*
 * Callback with a single method that receives a byte array, which may be null.
 */
package com.lantaren.commonlib.net

interface ByteArrayCallback {
    fun onData(data: ByteArray?)
}
