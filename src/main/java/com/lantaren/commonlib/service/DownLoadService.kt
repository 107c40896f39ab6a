/*
 * Bound Android service that runs one file download through HttpManager and lets clients pause or
 * cancel it through its binder. The binder keeps the latest okhttp Call and its request. Unbinding
 * or destroying the service cancels a call that is still live. onCancel also deletes the request's
 * target file or folder.
 */
package com.lantaren.commonlib.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.lantaren.commonlib.net.DownloadRequest
import com.lantaren.commonlib.net.HttpManager
import com.lantaren.commonlib.utils.Logger
import java.io.File
import okhttp3.Call

class DownLoadService : Service() {

    private var binder = DownloadBinder()

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        if (!binder.isCanceled()){
            binder.onPause()
        }
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        if (!binder.isCanceled()){
            binder.onPause()
        }
        super.onDestroy()
    }

    inner class DownloadBinder : DownloadBinderBase(){
        private var call: Call? = null
        private var downloadRequest: DownloadRequest? = null

        override fun startDownload(downloadRequest: DownloadRequest) {
             // Each start replaces the stored call, so pause and cancel reach only the latest
             // download.
             call = HttpManager.downloadFile(downloadRequest)
            this.downloadRequest = downloadRequest
        }

        fun onPause() {
            call?.cancel()
        }

        fun isCanceled(): Boolean {
            // With no call yet this reports true, so the service's unbind and destroy hooks skip
            // pausing.
            return call?.isCanceled()?:true
        }

        override fun onCancel() {
            onPause()
            Logger.log("取消下载")
            downloadRequest?.file?.let { deleteRecursively(it) }
        }

        fun deleteRecursively(file: File) {
            if (file.exists()) {
                if (file.isFile) file.delete() else {
                    for (f in file.listFiles()) deleteRecursively(f)
                    file.delete()
                }
            }
        }
    }
}
