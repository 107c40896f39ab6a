package com.lantaren

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import com.lantaren.commonlib.constants.Constants
import com.lantaren.ebusiness.constant.EConstant
import com.lantaren.stubserver.StubServer
import org.robolectric.Shadows.shadowOf
import java.time.Duration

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

    /**
     * The system's part of a permission request: what the manifest asks for is granted, anything
     * else (INSTALL_PACKAGES, which only system apps get) is denied.
     */
    fun answerPermissions(activity: Activity) {
        val request = shadowOf(activity).lastRequestedPermission ?: return
        shadowOf(activity).nextStartedActivityForResult // the system's permission screen
        shadowOf(activity).nextStartedActivity
        val declared = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions!!.toSet()
        val granted = request.requestedPermissions.filter { it in declared }
        shadowOf(activity.application).grantPermissions(*granted.toTypedArray())
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            request.requestedPermissions.map { if (it in declared) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }.toIntArray())
    }

    /**
     * Runs the main looper, its clock moving with the real one, until [done] holds or [timeoutMs]
     * passes; answers [done].
     */
    fun idleUntil(timeoutMs: Long = 15000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }
}
