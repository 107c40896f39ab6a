package com.lantaren.commonlib.utils

import android.util.Log

/**
 * Logcat wrapper: debug messages only while VersionInfo.isDebugEnabled, errors always.
 */
object Logger {

    private const val TAG = "com.lantaren.commonlib"

    fun log(msg: String?) = logDebug(msg)

    fun d(msg: String?) = logDebug(msg)

    fun logDebug(msg: String?) {
        if (VersionInfo.isDebugEnabled) Log.d(TAG, msg ?: "null")
    }

    fun logError(msg: String?) {
        Log.e(TAG, msg ?: "null")
    }
}
