package com.lantaren.commonlib.utils

import android.content.Context
import android.os.Build
import android.webkit.CookieManager
import android.webkit.CookieSyncManager

/**
 * Keeps the login cookies of the web pages. putCookie records them here; syncCookies writes them
 * all into the WebView's cookie store for a page, since WebActivity wipes that store when it closes.
 */
object CookieHelper {

    val cookieMap: MutableMap<String, String> = HashMap()

    /** A null value removes the cookie. */
    fun putCookie(name: String, value: String?) {
        if (value == null) cookieMap.remove(name) else cookieMap[name] = value
    }

    fun setCookie(url: String, context: Context, name: String, value: String?) {
        CookieManager.getInstance().setCookie(url, "$name=${value ?: ""}")
        flush(context)
    }

    fun syncCookies(url: String, context: Context) {
        val manager = CookieManager.getInstance()
        manager.setAcceptCookie(true)
        for ((name, value) in cookieMap) {
            manager.setCookie(url, "$name=$value")
        }
        flush(context)
    }

    @Suppress("DEPRECATION")
    private fun flush(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush()
        } else {
            CookieSyncManager.createInstance(context).sync()
        }
    }
}
