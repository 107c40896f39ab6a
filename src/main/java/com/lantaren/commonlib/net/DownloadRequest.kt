package com.lantaren.commonlib.net

import java.io.File

/**
 * The url is the one BaseRequest declares.
 */
open class DownloadRequest(
    private val fileUrl: String,
    val listener: ProgressListener? = null,
    val file: File,
    private val resumable:Boolean = false
):BaseRequest() {
    override fun getUrl(): String = fileUrl
}
