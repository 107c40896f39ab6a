/*
 * Carries the uid and openid of a WeChat login; both default to null.
 */
package com.lantaren.commonlib.response

import com.lantaren.commonlib.bean.BaseBean

data class WeChatLoginInfo(var uid: String?=null,
                           var openid: String?=null
                            ) : BaseBean()
