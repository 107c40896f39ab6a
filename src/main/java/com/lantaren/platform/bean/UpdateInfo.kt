package com.lantaren.platform.bean

import com.lantaren.commonlib.bean.BaseBean

/**
 * 应用程序版本更新信息以及新版本apk下载信息
 */
data class UpdateInfo constructor(
    /** 版本显示名称 */
    var versionName: String? = null,
    /** apk名称 */
    var fileName: String? = null,
    /** 文件MD5校验码 */
    var md5: String? = null,
    /** apk下载地址 */
    var downloadUrl: String? = null,
    /** 文件大小 */
    var fileSize: Long = 0,
    /** 版本更新显示标题 */
    var title: String? = null,
    /** 是否需要强制更新 */
    var isForce: Boolean = false,
    /** 版本序号，用以判断是否有新版本 */
    var versionBuildCode: Int = 0,
    /** 版本更新日志 */
    var versionDesc: String? = null
) : BaseBean() {
}
