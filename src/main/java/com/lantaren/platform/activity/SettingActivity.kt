/*
 * Builds the settings screen: shows the version, measures cache size in the background, confirms
 * and clears those directories, opens help and account pages, checks for updates and logs out. The
 * back button and every child of setting_container are routed to onHookClick. An update check
 * sends a request whose reply reaches onResult, which opens UpdateDialog only for a higher build
 * code. While that dialog shows a download in progress, back presses, the back key and finish()
 * are all ignored.
 */
package com.lantaren.platform.activity

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lantaren.commonlib.activity.BaseActivity
import com.lantaren.commonlib.bean.EventMessage
import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.dialog.TipDialog
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.utils.Logger
import com.lantaren.commonlib.utils.RouteNavigator
import com.lantaren.commonlib.utils.SystemUtils
import com.lantaren.commonlib.utils.UserManager
import com.lantaren.commonlib.utils.VersionInfo
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.ebusiness.constant.EConstant
import com.lantaren.platform.R
import com.lantaren.platform.bean.UpdateInfo
import com.lantaren.platform.request.AppInfoRequest
import com.lantaren.platform.response.GetVersionConfigResponse
import com.lantaren.platform.update.UpdateDialog
import org.greenrobot.eventbus.EventBus

class SettingActivity: BaseActivity() {

    /**
     * Built once in setupViews and reused for every clear-cache click.
     */
    private lateinit var cacheDialog: TipDialog
    private lateinit var updateDialog: UpdateDialog
    /**
     * Holds the last update reply, stored even when it is not newer.
     */
    private var updateInfo: UpdateInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        setupViews()
        setupListeners()
    }

    private fun setupViews() {
        val currentVersion = findViewById<TextView>(R.id.current_version)
        currentVersion.setText("V" + VersionInfo.versionName)

        val cacheSizeTxt = findViewById<TextView>(R.id.cache_size)
        // The same three directories are measured here and deleted on confirm, so the shown size
        // matches what gets cleared.
        val appDownloadDir = SystemUtils.getAppDownloadDir()
        val cacheFile = getExternalCacheDir()
        val externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val sizeCalculator = CacheSizeCalculator(appDownloadDir, cacheFile, externalFilesDir, cacheSizeTxt)
        // Measuring runs off the UI thread, and the calculator posts its text back to
        // cacheSizeTxt.
        Thread(sizeCalculator).start()

        cacheDialog = TipDialog(this)
        cacheDialog.setText("删除缓存后，图片等将重新下载，确定删除吗")
        cacheDialog.setCallback(object : TipDialog.Callbacks.ConfirmListener {
            override fun cancel() {
                cacheDialog.dismiss()
            }

            override fun onConfirm() {
                showProgress()
                // Deletion runs on its own thread. The result is posted through a view, so
                // dismissing progress and updating text happen on the UI thread.
                Thread(object : Runnable {
                    override fun run() {
                        SystemUtils.deleteFileOrDirectory(appDownloadDir)
                        SystemUtils.deleteFileOrDirectory(cacheFile)
                        SystemUtils.deleteFileOrDirectory(externalFilesDir)
                        currentVersion.post(object : Runnable {
                            override fun run() {
                                dismissProgress()
                                ERKToast.showToast(this@SettingActivity, "清除成功")
                                // "0B" is written directly instead of measuring the directories
                                // again.
                                cacheSizeTxt.setText("0B")
                            }
                        })
                    }
                }).start()
                // The dialog closes at once while deletion continues behind the progress
                // indicator.
                cacheDialog.dismiss()
            }
        })

        updateDialog = UpdateDialog(this)

    }

    private fun setupListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        val container = findViewById<LinearLayout>(R.id.setting_container)
        // Every direct child becomes clickable, so a new row only needs a matching id case in
        // onHookClick. Children without a case do nothing.
        for (i in 0 until container.getChildCount()) {
            val child = container.getChildAt(i)
            child.setOnClickListener(this)
        }
    }

    override fun onHookClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.user_message -> RouteNavigator.openWebPage(EConstant.URL_SETTING_AVATAR, this)
            R.id.txt_newbee_guide -> RouteNavigator.openWebPage(EConstant.URL_NEWBEE_GUIDE, this)
            R.id.user_protect -> RouteNavigator.openWebPage(Constants.URL_SERVER + "/web/aggrement/r_help.html", this)
            R.id.help_center -> RouteNavigator.openWebPage(EConstant.URL_HELP_CENTER, this)
            R.id.change_password -> RouteNavigator.openWebPage(EConstant.URL_CHANGE_PASSWORD, this)
            R.id.clear_cache -> cacheDialog.show()
            R.id.check_update -> checkUpdate()
            R.id.about_me -> startActivity(Intent(this, AboutActivity::class.java))
            R.id.login_out -> {
                // Listeners are told through EventBus, then the session is cleared and the screen
                // closed.
                EventBus.getDefault().post(EventMessage(EventMessage.LOGOUT.getCode()))
                UserManager.logout()
                finish()
            }
        }
    }

    private fun checkUpdate() {
        // Progress stays up until onResult dismisses it.
        showProgress()
        sendRequest(AppInfoRequest(), GetVersionConfigResponse(), this)
    }

    override fun onResult(response: BaseResponse) {
        dismissProgress()
        // Any failed response shows its own message and stops here.
        if (!response.isSuccess()) {
            ERKToast.showToast(this, response.msg)
            return
        }
        if (response is GetVersionConfigResponse) {
            val info: UpdateInfo? = response.updateInfo
            updateInfo = info
            // A null reply or an equal or lower build code counts as current. For example, server
            // 42 against installed 42 shows the toast, while 43 opens the dialog.
            if (info == null || info.versionBuildCode <= VersionInfo.versionCode) {
                Logger.logDebug("newVersion :" + (if (info != null) info.versionBuildCode else null) + " oldVersion:" + VersionInfo.versionCode)
                ERKToast.showToast(this, "已经是最新版本了")
                return
            }
            Logger.logDebug("newVersion :" + info.versionBuildCode + " oldVersion:" + VersionInfo.versionCode)
            updateDialog.setUpdateInfo(info)
            updateDialog.show()

        }
    }

    override fun onBackPressed() {
        // Back is swallowed only while the update dialog is both showing and downloading.
        if (updateDialog.isShowing()) {
            if (updateDialog.isDownloadInProgress()) return
        }
        super.onBackPressed()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key before the default handling can call onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (updateDialog.isShowing()) {
                if (updateDialog.isDownloadInProgress()) return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun finish() {
        // Guarding finish() as well means the back arrow and logout cannot close the screen during
        // a download.
        if (updateDialog.isShowing()) {
            if (updateDialog.isDownloadInProgress()) return
        }
        super.finish()
    }
}
