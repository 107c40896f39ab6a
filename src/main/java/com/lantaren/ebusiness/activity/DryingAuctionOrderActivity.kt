/*
 * Lets the user pick images, which are shown in a row of up to four slots, enter text and submit
 * it as a post. On submit, the images are compressed and uploaded one request each. Once every
 * upload answer has arrived, the collected urls are sent with the text and the launch fields in a
 * SendAuctionTopicRequest. The ImageSelector singleton returns picks through a callback that
 * replaces selectedImages and redraws the slots. submit and onResult share uploadCount and
 * uploadedUrls to detect the last upload answer. A successful post posts an EventMessage, sets
 * RESULT_OK and finishes.
 */
package com.lantaren.ebusiness.activity

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.common.image.util.helper.ImageHelper
import com.common.image.util.helper.ListCallback
import com.lantaren.commonlib.activity.BaseActivity
import com.lantaren.commonlib.bean.EventMessage
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.requests.ImageUploadRequest
import com.lantaren.commonlib.response.UploadImageResponse
import com.lantaren.commonlib.utils.DisplayUtils
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.request.SendAuctionTopicRequest
import com.lantaren.ebusiness.response.SendAuctionTopicResponse
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.torrotia.imageselector.ImageSelector
import com.torrotia.imageselector.bean.ImageBean

import org.greenrobot.eventbus.EventBus

import java.io.File

/**
 *  @desc: 发布晒单
 */
@Route(path = "/auction/drying")
class DryingAuctionOrderActivity : BaseActivity() {

    /**
     * Filled from the intent by ARouter's inject in initImageLayout; passed as "" when null in
     * sendAuctionTopic.
     */
    @Autowired
    @JvmField
    var oId: String? = null
    @Autowired
    @JvmField
    var source: Int = 1
    @Autowired
    @JvmField
    var goodsId:String?=null
    @Autowired
    @JvmField
    var skuId:String?=null

    /**
     * Last list returned by the picker; it is also passed back to the picker so the current picks
     * start selected.
     */
    var selectedImages: List<ImageBean>? = null
    private var imageSpacing = 0
    private var imageSize = 0
    /**
     * Number of existing image files sent for compression; onResult compares the count of
     * collected urls against it.
     */
    private var uploadCount = 0
    /**
     * Urls gathered from upload answers, cleared at the start of each upload round.
     */
    val uploadedUrls = arrayListOf<String>()

    /**
     * Every visible slot, whether it holds an image or the add button, opens the picker.
     */
    private val imageClickAction: (View) -> Unit = {
        openPicker()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auction_drying_order)
        imageSpacing = DisplayUtils.dp2px(this, 10f)
        initImageLayout()
        bindListeners()
    }

    private fun initImageLayout() {
        ARouter.getInstance().inject(this)
        // Four images with five gaps of spacing share the screen width. For example, a 1080 px
        // screen with 30 px spacing gives (1080 - 150) / 4 = 232 px per image.
        imageSize = (DisplayUtils.getScreenWidth(this) - imageSpacing * 5) / 4
        var imgLayoutParams: ViewGroup.LayoutParams? = findViewById<LinearLayout>(R.id.auction_img)!!.layoutParams
        if (imgLayoutParams == null) {
            imgLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageSize)
        }
        // The row is one image tall plus spacing above and below.
        imgLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT; imgLayoutParams.height = imageSize + imageSpacing * 2
        findViewById<LinearLayout>(R.id.auction_img)!!.layoutParams = imgLayoutParams
        // With no images, the first slot shows the add button and the other three are hidden.
        showImages(null)
    }

    private fun bindListeners() {
        findViewById<ImageView>(R.id.iv_back)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.btn_send_auction)!!.setOnClickListener(this)
        // The callback lives on a singleton and holds this activity, so onDestroy sets it back to
        // null.
        ImageSelector.getInstance().callback = {
            selectedImages = it
            showImages(it)
        }
    }

    private fun openPicker() {
        ImageSelector.getInstance().startImageGrid(this, selectedImages)
    }

    private fun showImages(images: List<ImageBean>?) {
        // Deferred to the row's message queue, so the slots are updated after the current UI work
        // finishes.
        findViewById<LinearLayout>(R.id.auction_img)!!.post {
            val addImg = Uri.parse("android.resource://$packageName/mipmap/${R.mipmap.icon_address}")
            var index = 0
            val imageCount = images?.size ?: 0
            // Only the first four picks get a slot; further picks are still uploaded on submit.
            val showStaticCount = minOf(4, imageCount)
            // Selected images
            while (index < showStaticCount) {
                // Expects the row to hold at least four SimpleDraweeView children in order.
                val imgView = findViewById<LinearLayout>(R.id.auction_img)!!.getChildAt(index) as SimpleDraweeView
                imgView.controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://${images!![index].path}"))
                        .setLocalThumbnailPreviewsEnabled(true)
                        .setResizeOptions(ResizeOptions(imageSize, imageSize))
                        .build())
                    .setTapToRetryEnabled(true)
                    .setOldController(imgView.controller)
                    .build()
                imgView.setOnClickListener { imageClickAction(it) }
                imgView.visibility = View.VISIBLE
                ++index
            }
            // Add picture button
            if (index < 4) {
                val imgView = findViewById<LinearLayout>(R.id.auction_img)!!.getChildAt(index) as SimpleDraweeView
                imgView.setImageURI(addImg)
                imgView.setOnClickListener { imageClickAction(it) }
                imgView.visibility = View.VISIBLE
            }
            // Hide unused areas
            for (i in imageCount + 1..3) {
                val imgView = findViewById<LinearLayout>(R.id.auction_img)!!.getChildAt(i) as SimpleDraweeView
                imgView.visibility = View.INVISIBLE
            }
        }
    }

    override fun onHookClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.btn_send_auction -> submit()
        }
    }

    private fun submit() {
        // Catches both a null and an empty selection.
        if (selectedImages?.isEmpty() != false) {
            ERKToast.showToast(this, "")
            return
        }
        val content = findViewById<EditText>(R.id.auction_content)!!.text.toString()
        if (content.trim().isEmpty()) {
            ERKToast.showToast(this, "")
            return
        }
        // Picks whose file no longer exists are dropped before compression.
        val paths = arrayListOf<String>()
        for (imageBean in selectedImages!!) {
            val file = File(imageBean.path)
            if (file.exists()) paths.add(imageBean.path)
        }
        uploadCount = paths.size
        // If none of the files exist, nothing is uploaded and no message is shown.
        if (uploadCount == 0) return
        showProgress()
        ImageHelper.compressList(paths, object : ListCallback {
            override fun onSuccess(files: List<File>?) {
                if (files == null || files.isEmpty()) {
                    dismissProgress()
                    return
                }
                // Drops urls from an earlier round, so the size check in onResult counts only this
                // round's answers.
                uploadedUrls.clear()
                // one file a request: each answer carries the url of one image
                files.forEach { sendRequest(ImageUploadRequest(listOf(it)), UploadImageResponse(), this@DryingAuctionOrderActivity) }
            }

            override fun onError(e: Throwable?) {
                e?.printStackTrace()
                ERKToast.showToast(this@DryingAuctionOrderActivity, "")
                dismissProgress()
            }
        })
    }

    /**
     * Upload answers are checked one by one; any other failed answer stops the progress and shows
     * the server message.
     */
    override fun onResult(response: BaseResponse) {
        val isImageUpload = response is UploadImageResponse
        if (!isImageUpload && !response.isSuccess) {
            dismissProgress()
            ERKToast.showToast(this, response.msg)
            return
        }
        if (isImageUpload) {
            val uploadImageResponse = response as UploadImageResponse
            if (response.isSuccess) {
                // Falls back to the filename, then to "", so every successful answer adds one
                // entry and the count can still reach uploadCount.
                uploadedUrls.add(uploadImageResponse.url ?: uploadImageResponse.filename ?: "")
                // The post is sent only when the number of successful uploads equals uploadCount;
                // a failed upload adds nothing, so the post is not sent.
                if (uploadedUrls.size == uploadCount) {
                    dismissProgress(); sendAuctionTopic()
                }
            } else {
                dismissProgress()
                ERKToast.showToast(this, "")
            }
        } else if (response is SendAuctionTopicResponse) {
            ERKToast.showToast(this, "")
            EventBus.getDefault().post(EventMessage(EventMessage.getEventCode()))
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun sendAuctionTopic() {
        val content = findViewById<EditText>(R.id.auction_content)!!.text.toString().trim()
        // The post uses the urls in the order their answers were added.
        sendRequest(SendAuctionTopicRequest(uploadedUrls, oId ?: "", content,goodsId,skuId,source), SendAuctionTopicResponse(), this)
    }

    override fun onDestroy() {
        ImageSelector.getInstance().callback = null
        super.onDestroy()
    }
}
