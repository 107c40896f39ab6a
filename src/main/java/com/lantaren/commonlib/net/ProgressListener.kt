/*
 * Callbacks for one download: total size, progress, failures and saved path.
 */
package com.lantaren.commonlib.net

interface ProgressListener {
    fun onStart(max: Long)
    fun onProgress(progress: Long, total: Long)
    fun onError(reason: String)
    fun onFileSaved(path: String)

    fun onHttpError(statusCode: Int, reason: String)
}
