/*
 * Splash screen that asks for permissions first, then opens the AppServices connection and
 * requests version info. After that it either shows an update dialog or runs a short progress
 * countdown on txt_jump. Finally it opens MainActivity or NewbeeGuildActivity, depending on a
 * stored init flag. onResult stores updateInfo, and the dialog's dismiss listener later reads it
 * to decide between finishing and moving on. updateDialog must be built in onCreate before
 * checkPermissions runs, because the back-key, result and network callbacks all use it.
 */
package com.lantaren.platform.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ClipDrawable
import android.os.Bundle
import android.view.KeyEvent
import com.lantaren.commonlib.activity.BaseActivity
import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.utils.Logger
import com.lantaren.commonlib.utils.PermissionUtils
import com.lantaren.commonlib.utils.PrefsStore
import com.lantaren.commonlib.utils.SystemUtils
import com.lantaren.commonlib.utils.VersionInfo
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.ebusiness.AppServices
import com.lantaren.platform.R
import com.lantaren.platform.bean.UpdateInfo
import com.lantaren.platform.request.AppInfoRequest
import com.lantaren.platform.response.GetVersionConfigResponse
import com.lantaren.platform.update.UpdateDialog
import kotlinx.android.synthetic.main.activity_splash.*

/**
 * 启动屏
 */
class SplashActivity : BaseActivity() {

    /** 网络请求返回的版本信息 */
    var updateInfo: UpdateInfo? = null
        // Only onResult writes this, so it stays null until a successful version response arrives.
        private set

    // Reading this before onCreate assigns it throws UninitializedPropertyAccessException, so
    // onBackPressed, onKeyDown and onActivityResult rely on onCreate having run.
    private lateinit var updateDialog: UpdateDialog
    private var versionRequested = false
    private val permissions = arrayOf(
        "android.permission.ACCESS_NETWORK_STATE",
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.INSTALL_PACKAGES",
        "android.permission.REQUEST_INSTALL_PACKAGES",
        "android.permission.ACCESS_WIFI_STATE",
        "android.permission.ACCESS_NETWORK_STATE",
        "android.permission.READ_PHONE_STATE"
    )

    override fun initStatusBar() {
        SystemUtils.setStatusBarDarkMode(this, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Dismissing the dialog during a forced update closes the splash without moving on; any
        // other dismissal continues to the next screen.
        updateDialog = UpdateDialog(this).apply {
            setOnDismissListener { di: DialogInterface ->
                if (this@SplashActivity.updateInfo != null && this@SplashActivity.updateInfo!!.isForce) {
                    finish()
                } else {
                    goToNext(this@SplashActivity)
                }
            }
        }
        checkPermissions()
    }

    /** 检查权限 */
    private fun checkPermissions() {
        // The loop stops at the first missing permission, so allGranted ends true only if every
        // entry in the array is already held.
        var allGranted = false
        for (permission in permissions) {
            allGranted = PermissionUtils.hasPermission(this, permission)
            if (!allGranted) {
                break
            }
        }
        if (allGranted) {
            connectAndCheckVersion()
        } else {
            permissionHelper?.requestPermissions(
                this,
                permissions,
                object : PermissionUtils.MultiPermissionListener {
                    override fun onRationalePermissions(permissions: List<String>?) {
                        // Only the first permission of the list is passed to the rationale dialog;
                        // an empty string is used when the list is null.
                        permissionHelper?.showRationaleDialog(
                            this@SplashActivity, permissions?.get(0) ?: ""
                        )
                    }

                    override fun onGrantedPermissions(permissions: List<String>?) {
                        connectAndCheckVersion()
                    }

                    // Denial still continues startup, so the app proceeds without the denied
                    // permissions.
                    override fun onDeniedPermissions(permissions: List<String>?) {
                        connectAndCheckVersion()
                    }
                })
        }
    }

    /** 连接长链并发起版本号请求；部分权限被拒时两个回调都会到达，只执行一次 */
    private fun connectAndCheckVersion() {
        // A second call returns here, so the connection and the version request happen once per
        // activity.
        if (versionRequested) {
            return
        }
        versionRequested = true
        AppServices.getInstance().connect(applicationContext)
        requestVersionConfig(this)
    }

    /** 发起版本号请求 */
    private fun requestVersionConfig(activity: SplashActivity) {
        // The reply comes back through onResult as the GetVersionConfigResponse instance passed
        // here.
        sendRequest(AppInfoRequest(), GetVersionConfigResponse(), activity)
    }

    /** 网络请求结果回调 */
    override fun onResult(response: BaseResponse) {
        // On a failed request the server message is shown and startup continues with no update
        // check.
        if (!response.isSuccess) {
            ERKToast.showToast(this, response.msg)
            goToNext(this)
            return
        }
        if (response is GetVersionConfigResponse) {
            updateInfo = response.updateInfo
            // Example: a build code of 12 with an installed versionCode of 12 gives no update and
            // starts the countdown; 13 shows the dialog. A null updateInfo also starts the
            // countdown.
            if (updateInfo == null || updateInfo!!.versionBuildCode <= VersionInfo.versionCode) {
                Logger.logDebug(
                    "newVersion :"
                            + (if (updateInfo != null) updateInfo!!.versionBuildCode else null)
                            + " oldVersion:" + VersionInfo.versionCode
                )
                txt_jump.postDelayed(CountdownTask(), 200)
            } else {
                Logger.logDebug(
                    "newVersion :"
                            + updateInfo!!.versionBuildCode + " oldVersion:" + VersionInfo.versionCode
                )
                updateDialog.setUpdateInfo(updateInfo)
                updateDialog.show()
            }
        }
    }

    // Animates the clip level of txt_jump's background and then navigates away.
    private inner class CountdownTask : Runnable {

        /** 已计数的次数 */
        private var tickCount: Int = 0

        override fun run() {
            // a splash left with back goes nowhere
            if (isFinishing) {
                return
            }
            // With countdownSteps 17, the test 16 > ++tickCount holds for ticks 1 to 15. The first
            // tick runs at 200 ms and each later one follows after 100 ms. Tick 16 falls through
            // at about 1700 ms and navigates.
            if (countdownSteps - 1 > ++tickCount) {
                // Level is tickCount * (10000 / 16) = tickCount * 625, reaching 9375 at tick 15. A
                // background that is not a ClipDrawable is left unchanged.
                txt_jump.background.also { (it as? ClipDrawable)?.level = (tickCount * (10000 / (countdownSteps - 1))) }
                txt_jump.postDelayed(this, 100)
            } else {
                // Clears any pending post of this runnable before leaving, so it cannot run again
                // after navigation.
                txt_jump.removeCallbacks(this)
                goToNext(this@SplashActivity)
            }
        }
    }

    // A result code other than RESULT_OK also dismisses the update dialog. That fires its dismiss
    // listener, which either finishes the splash or moves to the next screen.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            ERKToast.showToast(this, "")
        } else if (resultCode == Activity.RESULT_CANCELED) {
            ERKToast.showToast(this, "")
            updateDialog.dismiss()
        } else {
            ERKToast.showToast(this, "")
            updateDialog.dismiss()
        }
    }

    override fun onBackPressed() {
        // Back is ignored while the dialog shows an ongoing download; onKeyDown applies the same
        // check.
        if (updateDialog.isShowing && updateDialog.isDownloadInProgress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (updateDialog.isShowing && updateDialog.isDownloadInProgress()) {
                // Returning true consumes the back key so the base class does not handle it.
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun goToNext(activity: SplashActivity) {
        // The flag defaults to false, so a fresh install goes to the guide screen.
        if (PrefsStore.instance.getBoolean(Constants.KEY_APP_IS_INIT, false)) { // 已经初始化
            activity.startActivity(Intent(this, MainActivity::class.java))
        } else { // 第一次运行进入
            activity.startActivity(Intent(this, NewbeeGuildActivity::class.java))
        }
        // Finishing removes the splash from the back stack, so pressing back on the next screen
        // does not return here.
        activity.finish()
    }

    companion object {

        /** 倒计时的次数 */
        val countdownSteps = 17

        /** 安装升级包的请求码 */
        const val REQUEST_CODE_INSTALL = 1001
    }
}
