/*
 * Process-wide mutable version, debug flag and channel values, starting from fixed defaults.
 */
package com.lantaren.commonlib.utils

object VersionInfo {
    /**
     * 内部版本号
     */
     var versionCode: Int = 101
    /**
     * 外部版本号
     */
     var versionName: String = "V1.0.1"
    /**
     * 是否开启调试
     */
     var isDebugEnabled: Boolean = false

    // 渠道
     var channelId: Int = 0
}
