package com.lantaren

import android.os.Looper
import com.lantaren.commonlib.constants.Constants
import com.lantaren.ebusiness.constant.EConstant
import com.lantaren.stubserver.StubServer
import org.robolectric.Shadows.shadowOf

/**
 * The server stand-in, one for the whole test run (the app keeps URLs it has built), and the app
 * pointed at it through its own server settings, as DebugActivity sets them.
 */
object TestApp {

    val server: StubServer by lazy {
        StubServer.start().also {
            Constants.URL_SERVER = it.urlServer()
            Constants.URL_WECORE = it.urlWecore()
            Constants.URL_SOCKET = it.urlSocket()
            Constants.URL_MARKET = it.urlMarket()
            EConstant.reInitConstans()
        }
    }

    /** Runs the main looper until [done] holds or [timeoutMs] passes; answers [done]. */
    fun idleUntil(timeoutMs: Long = 5000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }
}
