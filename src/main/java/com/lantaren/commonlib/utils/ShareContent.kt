/*
 * Builds the data for a WeChat share: method, type, title, description, link, thumbnail and
 * mini-program fields. Several accessors fill in defaults. An unset link becomes the home page
 * link, and an empty title or description falls back to fixed text. Setting an http icon URL loads
 * the image, and its bytes become the thumbnail. Links add the signed-in user's id when
 * UserManager reports a login.
 */
package com.lantaren.commonlib.utils

import android.graphics.BitmapFactory
import com.lantaren.commonlib.bean.BaseBean
import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.ByteArrayCallback
import com.common.image.util.helper.ImageHelper

data class ShareContent(
     var shareMethod: ShareMethod = ShareMethod.WX,
     var shareType: Int = ShareConfig.webpage
) : BaseBean() {

    // 缩略图，超过 32 KB 时读取会压缩
    var thumbBmp: ByteArray? = null
        get() = if (field == null || field!!.isEmpty()) {
            field
        } else {
            // Thumbnails over 32 KB are recompressed to that size on read and the smaller
            // bytes are cached in the field, so later reads skip the work.
            if (32768 < field!!.size) {
                try {
                    // If decoding or scaling throws or returns null, the oversized bytes are kept
                    // unchanged.
                    val bitmap = ImageHelper.scaleBitmap(BitmapFactory.decodeByteArray(field, 0, field!!.size), 32)
                    if (bitmap != null) {
                        field = ImageHelper.bitmapToJpeg(bitmap)
                        bitmap.recycle()
                    }
                } catch (e: Exception) {
                }
            }
            field
        }

    //分享网址链接为空时，默认使用首页链接
    var linkUrl: String? = null
        get() {
            // Only the first read with a null field builds the link, and the result is then
            // cached, so a later login adds no shareUserId.
            if (field == null) {
                var buffer = StringBuffer()
                buffer.append(Constants.URL_SERVER)
                buffer.append("/web/index.html#/home?shareSource=APP")

                if (UserManager.isLoggedIn()) {
                    buffer.append("&shareUserId=").append(UserManager.userInfo?.userSignId)
                }

                field = buffer.toString()
            }
            return field
        }

    // 设置有效地址后加载图标作为缩略图
    var iconUrl: String? = null
        set(value) {
            field = value
            if (StringUtils.isHttpUrl(value)) {
                // The loaded bytes reach thumbBmp through imageObserver, which ignores null or
                // empty data.
                ImageHelper.loadImage(value!!, imageObserver)
            }
        }

    private var imageObserver = object : ByteArrayCallback {
        override fun onData(data: ByteArray?) {
            if (data != null && data.isNotEmpty()) {
                thumbBmp = data
            }
        }
    }

    var title: String? = "欢购屋"
        set(value) {
            // Null or empty input restores the default title.
            field = if (value.isNullOrEmpty()) {
                "欢购屋"
            } else {
                value
            }
        }

    var dec: String? = "好玩刺激的夺宝商城，购物的同时，还有海量Iphone等硬货等您来免费抢，满满的都是惊喜。"
        set(value) {
            // Null or empty input restores the default description.
            field = if (value.isNullOrEmpty()) {
                "好玩刺激的夺宝商城，购物的同时，还有海量Iphone等硬货等您来免费抢，满满的都是惊喜。"
            } else {
                value
            }
        }

     var userName: String? = null
     var path: String? = null
     var miniProgramType: Int = 0

    // 大分享图
    var bigImg: ByteArray? = null

    // 大分享图
    var bigImgPath: String? = null

    var musicDataUrl: String? = null
    var tempUrl: String? = null

    /**
     * 设置商品链接
     *
     * @param goodsId 商品id
     * @param source 1 使用 /product/p 链接，其他使用 /product/m 链接
     * @param perid  期数id，仅 source 为 1 时使用
     */
    fun setProductLinkTo(goodsId: String, source: Int = 2, perid: Int? = null) {
        var buffer = StringBuffer()
        // Example: goodsId 42, source 1, perid 7, logged out gives URL_SERVER plus
        // /web/index.html#/product/p?gId=42&shareSource=APP&perId=7. The default source 2 gives
        // /product/m without perId.
        if (source == 1) {
            buffer.append(Constants.URL_SERVER)
            buffer.append("/web/index.html#/product/p?gId=")
            buffer.append(goodsId)
            buffer.append("&shareSource=APP")

            // perId is added only for a positive period; null or zero leaves it out.
            if (perid != null && perid > 0) {
                buffer.append("&perId=").append(perid);
            }

            if (UserManager.isLoggedIn()) {
                buffer.append("&shareUserId=").append(UserManager.userInfo?.userSignId)
            }
        } else {
            buffer.append(Constants.URL_SERVER)
            buffer.append("/web/index.html#/product/m?gId=")
            buffer.append(goodsId)
            buffer.append("&shareSource=APP")

            if (UserManager.isLoggedIn()) {
                buffer.append("&shareUserId=").append(UserManager.userInfo?.userSignId)
            }
        }
        // A non-null link set here bypasses the getter's home-page default.
        linkUrl = buffer.toString()
    }


}
