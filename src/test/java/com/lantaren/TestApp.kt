package com.lantaren

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import com.lantaren.commonlib.constants.Constants
import com.lantaren.ebusiness.constant.EConstant
import com.lantaren.stubserver.StubServer
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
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

    /** The next activity the app started, waiting for it. */
    fun nextStarted(): Intent {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        return shadowOf(app).nextStartedActivity
    }

    /**
     * The WeChat app's part: its answer [resp] sent to the app's [entry] activity through the
     * SDK's message channel, and that activity opened by it.
     */
    fun answerFromWechat(entry: Class<out Activity>, resp: BaseResp) {
        val app = RuntimeEnvironment.getApplication()
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = entry.name
            bundle = Bundle().also { resp.toBundle(it) }
        })
        Robolectric.buildActivity(entry, nextStarted().putExtra("wx_token_key", "com.tencent.mm.openapi.token")).setup()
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
