/*
 * Shows an update prompt. On confirm it either installs a saved package whose signature matches
 * the update info, or downloads a new package through a bound download service and installs that.
 * setUpdateInfo stores the info and starts binding, and the connection callback hands back the
 * binder that the confirm click uses to start the download. The progress listener updates the bar,
 * saves the file path to preferences, checks the file and launches the system installer. The
 * downloadInProgress flag, set by the listener, stops dismiss from closing the dialog and makes
 * unbinding cancel the transfer.
 */
package com.lantaren.platform.update

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.support.v4.content.FileProvider
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.DownloadRequest
import com.lantaren.commonlib.net.ProgressListener
import com.lantaren.commonlib.service.DownLoadService
import com.lantaren.commonlib.service.DownloadBinderBase
import com.lantaren.commonlib.utils.CryptoUtils
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.commonlib.utils.Logger
import com.lantaren.commonlib.utils.PrefsStore
import com.lantaren.commonlib.utils.SystemUtils
import com.lantaren.commonlib.utils.VersionInfo
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.platform.R
import com.lantaren.platform.activity.SplashActivity
import com.lantaren.platform.bean.UpdateInfo

import java.io.File

/**
 * 自定义对话框
 */
class UpdateDialog(private val hostContext: Context) : Dialog(hostContext), View.OnClickListener{

    /**
     * the downloads operation service
     * */
    private var downloadService : DownloadBinderBase? = null

    /**
     * True only between onServiceConnected and unbindDownloadService, so unbindService is not
     * called for a connection that was never made or was already released.
     */
    private var bound = false

    private var downloadStarted = false

    /**
     * While true, dismiss is ignored and unbinding cancels the download, so every failure path
     * clears it before calling dismiss.
     */
    private var downloadInProgress = false

    private var apkPath : String? = null

    private var updateInfo : UpdateInfo? = null

    /**
     * the method to set the service instance
     * */
    fun setDownloadService(downloadService : DownloadBinderBase?) {
        this.downloadService = downloadService
    }

    /**
     * the method to set the bound state
     * */
    fun setBound(bound : Boolean) {
        this.bound = bound
    }

    /**
     * the method to set the state of download status
     * */
    fun setDownloadInProgress(downloadInProgress: Boolean) {
        this.downloadInProgress = downloadInProgress
    }

    /**
     * return the progress status
     * */
    fun isDownloadInProgress() : Boolean {
        return downloadInProgress
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_update)
        setCanceledOnTouchOutside(false)
        val attributes = window?.attributes
        // Takes four fifths of the screen width, for example 1080 px gives 864 px.
        attributes?.width = DisplayUtils.getScreenWidth(context) * 4/5
        attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = attributes
        initButtons()
        showUpdateInfo()
    }

    /**根据需要显示相关信息*/
    private fun showUpdateInfo() {
        findViewById<TextView>(R.id.dialog_content).apply {
            text = updateInfo?.versionDesc
        }
        findViewById<TextView>(R.id.dialog_title).apply {
            // Falls back to the version name when no title is given.
            text = updateInfo?.title ?: "${updateInfo?.versionName}"
        }
    }

    fun setUpdateInfo(value : UpdateInfo?){
        updateInfo = value
        // Binding is asynchronous, so downloadService stays null until onServiceConnected runs.
        bindDownloadService()
    }

    fun bindDownloadService() {
        context.bindService(Intent(context, DownLoadService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    fun unbindDownloadService() {
        // only a running download is cancelled: a finished one keeps its apk for the installer
        if (downloadInProgress) {
            downloadService?.onCancel()
        }
        if (bound) {
            context.unbindService(serviceConnection)
            bound = false
        }
    }

    /**=============================ProgressListener implements=================================*/
    /**
     * the progress listener
     * */
    private val progressListener = object : ProgressListener {

        override fun onStart(total: Long) {
            Logger.logError("start:max::$total:")
            findViewById<TextView>(R.id.progress_count).apply {
                post { text = "0/$total" }
            }
            setDownloadInProgress(true)
        }

        override fun onProgress(bytesRead: Long, total: Long) {
            // Needs a positive total because of the Long division; for example 512 of 2048 bytes
            // gives 25.
            val percent = (bytesRead * 100 / total).toInt()
            findViewById<ProgressBar>(R.id.progress_bar).apply {
                progress = percent
            }
            findViewById<TextView>(R.id.progress_txt).run {

                // The text updates are posted to the view so that they run on the UI thread.
                post {
                    text = "$percent%"
                    this@UpdateDialog.findViewById<TextView>(R.id.progress_count).apply {
                        text = "$bytesRead/$total"
                    }
                }
            }
        }

        override fun onFileSaved(path: String) {
            // The saved path is what getSavedApkFile reads later, so a verified package can be
            // installed without downloading it again.
            if (path.isNotEmpty()) {
                PrefsStore.instance.putString(Constants.KEY_CURRENT_APK_NAME, path)
            }
            val apkFile = File(path)
            // Installs only a non-empty file whose signature matches the update info. Otherwise it
            // clears the flag first, because dismiss would not close the dialog while a download
            // is marked in progress.
            if (apkFile.exists() && apkFile.length() > 0 && matchesExpectedSignature(apkFile)) {
                startInstall(apkFile)
            } else {
                setDownloadInProgress(false)
                ERKToast.showToast(context, "")
                dismiss()
            }
            // Also cleared after a successful start of the installer, so a later dismiss or unbind
            // neither blocks nor cancels.
            setDownloadInProgress(false)
        }

        override fun onHttpError(code: Int, message: String) {
            setDownloadInProgress(false)
            ERKToast.showToast(context, "")
            dismiss()
        }

        override fun onError(message: String) {
            setDownloadInProgress(false)
            ERKToast.showToast(context, "")
            dismiss()
        }

    }

    private val serviceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {

            setDownloadService(service as? DownloadBinderBase)
            setBound(true)
        }

        // Does nothing, so bound and downloadService keep their values after the service drops.
        override fun onServiceDisconnected(name: ComponentName?) {

        }

    }

    /**=========================================================================================*/

    fun initButtons() {
        findViewById<TextView>(R.id.dialog_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.dialog_cancel).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.dialog_confirm -> {
                // The update info must be set and must have a download URL, otherwise the click
                // does nothing.
                if (!downloadStarted) {
                    updateInfo?.let {
                        if (it.downloadUrl != null) { //如果安装包最新，则直接安装
                            // Downloads when no saved file matches the expected signature. The
                            // progress views replace the buttons, and a missing file name falls
                            // back to "lantaren_<versionName>_<currentTimeMillis>".
                            if (!isApkUpToDate(it)) {
                                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.progess_count_contianer).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.bt_container).visibility = View.GONE
                                downloadService?.startDownload(DownloadRequest(it.downloadUrl!!, progressListener, createApkFile(it.fileName?:"lantaren_${VersionInfo.versionName}_${System.currentTimeMillis()}")))
                            } else {
                                // isApkUpToDate returns true only when getSavedApkFile found an
                                // existing file, so the non-null assertion holds here.
                                startInstall(getSavedApkFile()!!)
                            }
                        }
                    }
                }
            }

            R.id.dialog_cancel -> {
                dismiss()
            }
        }
    }

    /**
     * 安装apk文件
     */
    private fun startInstall(apkFile: File) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                val contentUri : Uri = FileProvider.getUriForFile(context, "com.lantaren.letaoguan.fileProvider", apkFile)
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // the dialog's own context wraps the activity that opened it, which gets the result
            val currentContext = hostContext
            if (currentContext is Activity) {
                // The request code lets the host activity see when the installer returns.
                currentContext.startActivityForResult(intent, SplashActivity.REQUEST_CODE_INSTALL)
            } else {
                currentContext.startActivity(intent)
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
            ERKToast.showToast(context, "")
            dismiss()
        }
    }


    /**
     * 安装包是否最新
     * @param info 升级包信息
     * *
     * @return 升级包是否最新
     */
    private fun isApkUpToDate(info: UpdateInfo): Boolean {
        val apkFile = getSavedApkFile()
        if (apkFile != null && apkFile.exists()) {
            val apkMd5 = CryptoUtils.getApkSignature(apkFile.absolutePath)
            // Compares the info's md5 field with the value that getApkSignature returns for the
            // saved file.
            return info.md5 == apkMd5
        }
        return false
    }

    /**
     * 下载完成的安装包与升级信息中的校验值是否一致
     */
    private fun matchesExpectedSignature(apkFile: File): Boolean {
        val expected = updateInfo?.md5
        // When the update info gives no expected value, every non-empty downloaded file is
        // accepted.
        if (expected.isNullOrEmpty()) {
            return true
        }
        return expected == CryptoUtils.getApkSignature(apkFile.absolutePath)
    }

    override fun dismiss() {
        // Keeps the dialog open during a download, which is why the listener clears the flag
        // before calling dismiss.
        if (isShowing && downloadInProgress) {
            return
        }
        super.dismiss()
        // Unbinding happens only after the dialog has closed, so it never cancels a download that
        // dismiss refused to interrupt.
        unbindDownloadService()
    }

    /**
     * 创建apk文件
     * @param apkName apk包名称
     * *
     * @return 创建结果
     */
    fun createApkFile(apkName: String): File {
        val apkFileDir : File = SystemUtils.getAppDownloadDir()
        if (!apkFileDir.exists()) {
            apkFileDir.mkdirs()
        }

        // createTempFile adds random characters between the name and ".apk", so repeated downloads
        // do not overwrite each other. It also needs a prefix of at least three characters.
        val apkFile : File= File.createTempFile(apkName, ".apk", apkFileDir)
        apkPath = apkFile.absolutePath
        return apkFile
    }

    /**
     * 获得Apk文件

     *
     * @return apk文件
     */
    fun getSavedApkFile(): File? {
        // Returns null when no path has been stored, when the stored path is empty, or when the
        // file has since been removed.
        val apkPath : String? = PrefsStore.instance.getString(Constants.KEY_CURRENT_APK_NAME)
        if (apkPath == null || apkPath.isEmpty()) {
            return null
        }
        val apkFile : File = File(apkPath)
        if (!apkFile.exists()) {
            return null
        }
        return apkFile
    }
}
