/*
 * Sums the sizes of three directories on whatever thread runs it and formats the total as whole
 * MB, KB or bytes. It then posts the text back to the given TextView, so the view is only touched
 * on its UI thread.
 */
package com.lantaren.platform.activity

import android.widget.TextView
import com.lantaren.commonlib.utils.SystemUtils
import java.io.File

class CacheSizeCalculator(
    private val appDownloadDir: File,
    private val cacheFile: File,
    private val externalFilesDir: File,
    private val cacheSizeTxt: TextView) : Runnable {
    override fun run() {
        var size: Long
        size = SystemUtils.getFolderSize(appDownloadDir)
        size += SystemUtils.getFolderSize(cacheFile)
        size += SystemUtils.getFolderSize(externalFilesDir)
        val content: String
        // Both thresholds are strict and the division truncates. Exactly 1048576 bytes shows
        // "1024KB", and 3,500,000 bytes shows "3MB".
        if (size > 1024 * 1024) {
            size = size / (1024 * 1024)
            content = String.format("%dMB", size)
        } else if (size > 1024) {
            size = size / 1024
            content = String.format("%dKB", size)
        } else {
            content = String.format("%dB", size)
        }
        cacheSizeTxt.post(object : Runnable {
            override fun run() {
                cacheSizeTxt.setText(content)
            }
        })
    }

}
