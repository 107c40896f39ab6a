package com.lantaren.commonlib.utils

/**
 * Share targets used by ShareContent.
 */
enum class ShareMethod {
    WX,           //微信 （好友）
    WXCycle     //微信朋友圈
}
