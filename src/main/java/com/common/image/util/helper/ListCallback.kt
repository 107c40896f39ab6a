/*
 * Receives the result of compressing a list of images: the output files or one error.
 */
package com.common.image.util.helper

import java.io.File

interface ListCallback {
    fun onError(t: Throwable?)
    fun onSuccess(files: List<File>?)
}
