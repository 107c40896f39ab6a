/*
 * Receives the result of compressing one image: the output file or the error.
 */
package com.common.image.util.helper

import java.io.File

interface FileCallback {
    fun onError(t: Throwable?)
    fun onSuccess(file: File?)
}
