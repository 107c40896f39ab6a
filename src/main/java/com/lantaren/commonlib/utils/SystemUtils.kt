/*
 * Groups small device helpers: status-bar height and styling, a WeChat install check, the download
 * folder, and recursive file deletion and sizing.
 */
package com.lantaren.commonlib.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Environment
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.lantaren.commonlib.BaseApplication
import com.tencent.mm.opensdk.openapi.IWXAPI
import java.io.File

object SystemUtils {

    fun getStatusBarHeight(context: Context): Int {
        // getIdentifier gives 0 when the system has no such dimen, so the height falls back to 0.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Lets the page draw under a transparent status bar (its header is padded by the bar's height);
     * dark = dark icons on a light header.
     */
    fun setStatusBarDarkMode(activity: Activity, dark: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return
        val window = activity.window
        // Clearing translucency and asking to draw bar backgrounds lets the transparent
        // statusBarColor below take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // Dark icons need API 23, so on API 21 and 22 the dark request is ignored.
        if (dark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        window.decorView.systemUiVisibility = flags
    }

    fun checkWxInstalled(context: Context, api: IWXAPI): Boolean {
        if (api.isWXAppInstalled) return true
        Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show()
        return false
    }

    /** Where downloads (the update APK) are kept. */
    fun getAppDownloadDir(): File {
        val context = BaseApplication.context
        // getExternalFilesDir returns null when shared storage is unavailable, so the app's
        // internal files folder is used instead.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            ?: File(context.filesDir, Environment.DIRECTORY_DOWNLOADS)
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    fun deleteFileOrDirectory(file: File?) {
        file?.deleteRecursively()
    }

    fun getFolderSize(file: File?): Long {
        if (file == null || !file.exists()) return 0
        // Only regular files count: a single file gives its own length, and a folder gives the sum
        // of every file beneath it.
        return file.walkTopDown().filter { it.isFile }.sumOf { it.length() }
    }
}
