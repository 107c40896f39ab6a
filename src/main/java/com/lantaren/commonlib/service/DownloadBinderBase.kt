/*
 * Binder contract that download clients call to start a request or cancel it.
 */
package com.lantaren.commonlib.service

import android.os.Binder
import com.lantaren.commonlib.net.DownloadRequest

abstract class DownloadBinderBase : Binder() {

    abstract fun startDownload(downloadRequest: DownloadRequest)

    abstract fun onCancel()
}
