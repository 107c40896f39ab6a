package com.lantaren.commonlib.bean

/**
 * The logged-in member, kept by UserManager as JSON in prefs.
 */
data class UserInfo(
    var uid: String? = null,
    var usersign: String? = null,
    var userSignId: String? = null,
    var userName: String? = null,
    var avatar: String? = null
) : BaseBean()
