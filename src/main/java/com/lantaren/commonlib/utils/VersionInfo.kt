package com.lantaren.commonlib.utils

/**
 * Mutable build info shared through the process.
 */
object VersionInfo {
    /**
     * 内部版本号
     */
     var VERSION_CODE: Int = 101
    /**
     * 外部版本号
     */
     var VERSION_NAME: String = "V1.0.1"
    /**
     * 是否开启调试
     */
     var debugEnabled: Boolean = false

    // 渠道
     var channelId: Int = 0
}
