package com.lantaren.commonlib.net

import java.io.File

/**
 * The url overrides the one declared by BaseRequest.
 */
open class DownloadRequest(
    override val url: String,
    val listener: ProgressListener? = null,
    val file: File,
    private val resumable:Boolean = false
):BaseRequest()
