/*
 * Sets up the app's third-party services when a process starts. Analytics and crash reporting
 * start in every process, and crash uploads come only from the main one. Everything else runs only
 * in the main process: login cookies, push, version info, WeChat, the Fresco image pipeline and
 * ARouter. In debuggable builds, applyEnvironmentConfig first replaces the server environment and
 * URLs with values saved in preferences. Routing is set up last, and route groups are registered
 * before ARouter.init.
 */
package com.lantaren.letaoguan

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Process
import android.text.TextUtils
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Root$$app`
import com.alibaba.android.arouter.routes.`ARouter$$Root$$arouterapi`
import com.alipay.sdk.app.EnvUtils
import com.baidu.mobstat.StatService
import com.lantaren.commonlib.BaseApplication
import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.utils.CookieHelper
import com.lantaren.commonlib.utils.PrefsStore
import com.lantaren.commonlib.utils.UserManager
import com.lantaren.commonlib.utils.VersionInfo
import com.lantaren.commonlib.utils.WechatManager
import com.lantaren.ebusiness.constant.EConstant
import com.lantaren.socketlib.service.ARKPushIntentService
import com.lantaren.socketlib.service.ARKPushService
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.igexin.sdk.PushManager
import com.tencent.bugly.crashreport.CrashReport
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

class MainApplication : BaseApplication() {

    companion object {}

    override fun onCreate() {

        // Baidu statistics are configured before super.onCreate runs.
        StatService.setDebugOn(false)
        StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY")

        StatService.setStartType(true)
        StatService.autoTrace(this)
        super.onCreate()
        val context = applicationContext
        val packageName = context.packageName
        // The name is read from /proc; null means it couldn't be read.
        val processName = getProcessName(Process.myPid())

        val strategy = CrashReport.UserStrategy(context)
        strategy.setUploadProcess(processName == null || processName == packageName)
        // The debug flag passed here is VersionInfo's value at this point, because onCreate only
        // assigns it from the debuggable flag further down.
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", VersionInfo.isDebugEnabled, strategy)

        // Secondary processes stop here, so push, WeChat, Fresco and ARouter start only in the
        // main process; a name that can't be read counts as the main process, as for crash reports.
        if (processName != null && packageName != processName) {
            return
        }
        if (UserManager.isLoggedIn()) {
            // If userInfo is null, both cookies are set to empty strings.
            val usersign = UserManager.userInfo?.usersign ?: ""
            val uid = UserManager.userInfo?.uid ?: ""
            CookieHelper.putCookie("8ece___fastauction_usersign", usersign)
            CookieHelper.putCookie("8ece___fastauction_uid", uid)
        }
        PushManager.getInstance().initialize(this,
            ARKPushService::class.java)
        PushManager.getInstance().registerPushIntentService(this,
            ARKPushIntentService::class.java)
        VersionInfo.versionCode = 100
        VersionInfo.versionName = "1.0.0"
        // This decides whether the debug-only block below runs.
        VersionInfo.isDebugEnabled = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

        WechatManager.instance
            .init(this)

        initImagePipeline()

        // ARouter logging, debug mode and the saved environment override apply only to debuggable
        // builds.
        if (VersionInfo.isDebugEnabled) {
            ARouter.openLog()
            ARouter.openDebug()
            applyEnvironmentConfig()
        }

        registerRoutes()
        ARouter.init(this)
    }

    /**
     * ARouter finds the route tables that kapt generates by scanning the installed APK's dex files;
     * registering them here makes the app's routes and ARouter's own services (looked up inside
     * init) known wherever the app runs.
     */
    private fun registerRoutes() {
        val groups = HashMap<String, Class<out IRouteGroup>>()
        `ARouter$$Root$$arouterapi`().loadInto(groups)
        `ARouter$$Root$$app`().loadInto(groups)
        for ((name, group) in groups) {
            // newInstance needs a public no-argument constructor on each group class; any
            // exception it throws escapes from onCreate.
            LogisticsCenter.addRouteGroupDynamic(name, group.newInstance())
        }
    }

    private fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/" + pid + "/" + "cmdline"))
            var processName = reader.readLine()
            // readLine returns null on an empty file, and that null is returned unchanged.
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            return null
        } finally {
            try {
                // A failed close is only printed, so the name read above is still returned.
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }

        }
    }

    private fun applyEnvironmentConfig() {
        val defaultEnvironment = VersionInfo.channelId
        // The saved environment defaults to the current channelId and is written back into it.
        val environment = PrefsStore.instance
            .getInt("environment", defaultEnvironment)

        VersionInfo.channelId = environment

        Constants.changeEnvironment(environment)

        // Environment 1 also switches the Alipay SDK to its sandbox.
        if (environment == 1) {
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX)
        }

        // changeEnvironment runs first, so a URL saved in preferences overrides the one it set; a
        // missing key keeps that URL.
        Constants.URL_SERVER = PrefsStore.instance
            .getString("apiUrl") ?: Constants.URL_SERVER
        Constants.URL_WECORE = PrefsStore.instance
            .getString("wecoreUrl") ?: Constants.URL_WECORE
        Constants.URL_SOCKET = PrefsStore.instance
            .getString("wsUrl") ?: Constants.URL_SOCKET
        Constants.URL_MARKET = PrefsStore.instance
            .getString("marketUrl") ?: Constants.URL_MARKET
        // Runs after all four URLs are final, so it sees the overrides.
        EConstant.reInitConstans()
    }

    private fun initImagePipeline() {
        val context: Context = this
        val tmpDiskCacheConfig = DiskCacheConfig.newBuilder(context)
            .setBaseDirectoryName("temp/img")
            .setBaseDirectoryPath(externalCacheDir) //缓存图片基路径
            .build()

        val config = ImagePipelineConfig.newBuilder(context)
            .setMainDiskCacheConfig(tmpDiskCacheConfig)
            .setDownsampleEnabled(true)
            .build()

        Fresco.initialize(context, config)
    }


}
