/*
 * Sends share requests to WeChat through one lazily created API client bound to the application
 * context and the configured app id. share turns a ShareContent into a WXMediaMessage with
 * buildMediaMessage and wraps it in a send request with a timestamped transaction id. The request
 * targets a chat session unless the installed WeChat supports the timeline and the share method is
 * not WX, in which case it posts to the timeline.
 */
package com.lantaren.commonlib.utils

import android.content.Context
import com.lantaren.commonlib.BaseApplication
import com.lantaren.commonlib.constants.Constants
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXMusicObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class ShareManager private constructor(context: Context) {

    companion object {
        val manager: ShareManager by lazy { newInstance() }

        private fun newInstance() = ShareManager(BaseApplication.context)

        val instance: ShareManager
            get() = manager
    }

    private val wxApi: IWXAPI = WXAPIFactory.createWXAPI(context, Constants.WX_APP_ID)

    fun share(shareContent: ShareContent) {
        val mediaMessage = buildMediaMessage(shareContent)
        val req = SendMessageToWX.Req().apply {
            transaction = buildTransaction("text")
            message = mediaMessage
            scene = SendMessageToWX.Req.WXSceneSession
        }
        // For timeline posts the title is overwritten with the description and the scene is
        // switched; a ShareMethod.WX share always stays in the session scene.
        if (wxApi.wxAppSupportAPI >= Build.TIMELINE_SUPPORTED_SDK_INT && shareContent.shareMethod != ShareMethod.WX) {//微信支持时分享到朋友圈
            mediaMessage.title = mediaMessage.description
            req.scene = SendMessageToWX.Req.WXSceneTimeline
        }
        req.userOpenId = ""
        wxApi.sendReq(req)
    }

    private fun buildMediaMessage(content: ShareContent): WXMediaMessage {
        // Picks the media object by shareType; any unmatched code, including ShareConfig.webpage
        // and unknown values, falls through to a webpage object built from linkUrl.
        val mediaObject: WXMediaMessage.IMediaObject? = when {
            content.shareType == ShareConfig.text -> WXTextObject().apply {
                text = content.title
            }
            content.shareType == ShareConfig.image -> WXImageObject().apply {
                imagePath = content.bigImgPath
                imageData = content.bigImg
            }
            content.shareType == ShareConfig.music -> WXMusicObject().apply {
                musicUrl = content.linkUrl
                musicDataUrl = content.musicDataUrl
            }
            content.shareType == ShareConfig.video -> WXVideoObject().apply {
                videoUrl = content.linkUrl
            }
            content.shareType == ShareConfig.miniProgram -> WXMiniProgramObject().apply {
                webpageUrl = content.linkUrl
                userName = content.userName
                path = content.path
                miniprogramType = content.miniProgramType
            }
            else -> WXWebpageObject().apply {
                webpageUrl = content.linkUrl
            }
        }
        return WXMediaMessage().apply {
            this.mediaObject = mediaObject
            this.title = content.title
            this.thumbData = content.thumbBmp
            this.description = content.dec
        }
    }

    /**
     * Appends the current time in milliseconds to type, so "text" at 1000 ms gives "text1000";
     * share always passes "text" whatever the content type.
     */
    private fun buildTransaction(type: String?): String {
        return "$type${System.currentTimeMillis()}"
    }
}
