/*
 * Offers a bottom sheet with two WeChat share targets and passes the held ShareContent to
 * ShareManager with the chosen ShareMethod. The content setter changes the object it is given by
 * filling in a missing thumbnail, and the constructor argument goes through the same setter. Click
 * listeners are attached in onCreate after the layout is set, and a share that goes ahead closes
 * the sheet.
 */
package com.lantaren.commonlib.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import com.common.image.util.helper.ImageHelper
import com.lantaren.commonlib.R
import com.lantaren.commonlib.utils.ShareContent
import com.lantaren.commonlib.utils.ShareManager
import com.lantaren.commonlib.utils.ShareMethod
import com.lantaren.commonlib.widget.ERKToast

class ShareDialog(context: Context, shareContent: ShareContent? = null) : Dialog(context, R.style.ActionSheetDialog), View.OnClickListener {
    var shareContent: ShareContent? = null
        @JvmName("assignShareContent") set(shareContent) {
            field = shareContent
            if (shareContent != null) {
                // A null or empty thumbnail is replaced by the launcher icon converted with
                // ImageHelper.bitmapToJpeg, and the source bitmap is recycled straight after the
                // conversion.
                if (shareContent.thumbBmp?.isEmpty() != false) {
                    val bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
                    shareContent.thumbBmp = ImageHelper.bitmapToJpeg(bitmap)
                    bitmap.recycle()
                }
            }
        }

    fun setShareContent(content: ShareContent?) {
        shareContent = content
    }

    init {
        // Assigning the property rather than the backing field applies the thumbnail default to
        // constructor content as well.
        this.shareContent = shareContent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share)
        setCanceledOnTouchOutside(true)
        val dialogWindow = window
        val lp = dialogWindow?.attributes
        dialogWindow?.setWindowAnimations(R.style.BottomAnimation)
        dialogWindow?.setGravity(Gravity.BOTTOM)
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        lp?.width = wm.defaultDisplay.width
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow?.attributes = lp
        bindShareListeners()
    }

    private fun bindShareListeners() {
        // This must run after setContentView, because these views only exist once the layout is
        // set.
        findViewById<LinearLayout>(R.id.wechat_share)!!.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.wechat_timeline_share)!!.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.wechat_share -> shareVia(ShareMethod.WX)
            R.id.wechat_timeline_share -> shareVia(ShareMethod.WXCycle)
        }
    }


    private fun shareVia(shareMethod: ShareMethod) {
        // With no content, a centered toast appears and the sheet stays open.
        if (shareContent == null) {
            ERKToast.showToast(context, "分享内容为空")
            return
        }
        // The shared object itself is changed, so the chosen method stays on it after the dialog
        // closes.
        shareContent!!.shareMethod = shareMethod
        ShareManager.instance.share(shareContent!!)
        dismiss()
    }
}
