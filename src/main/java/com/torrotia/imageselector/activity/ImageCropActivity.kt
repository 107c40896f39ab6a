/*
 * Shows an image file in a crop view and returns the cropped file to the caller. onCreate reads
 * the path and CropOptions from the launching intent, applies the focus settings to the view,
 * wires the buttons, then decodes the image scaled down toward screen size. OK asks the view to
 * save the crop, and the view answers through onSaveSuccess or onSaveFailure. Success sends the
 * saved path back with RESULT_OK, and the decoded bitmap is kept so onDestroy can recycle it.
 */
package com.torrotia.imageselector.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import com.lantaren.commonlib.activity.BaseActivity
import com.lantaren.commonlib.widget.ERKToast
import com.torrotia.imageselector.R
import com.torrotia.imageselector.ImageSelector
import com.torrotia.imageselector.bean.CropOptions
import com.torrotia.imageselector.util.ImageUtils
import com.torrotia.imageselector.widget.CropImageView
import kotlinx.android.synthetic.main.activity_image_crop.*
import java.io.File

class ImageCropActivity :
    BaseActivity(),
    CropImageView.OnBitmapSaveCompleteListener {
    private lateinit var cropImageUrl: String
    private lateinit var cropOptions: CropOptions
    private var sourceBitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_crop)
        // The extras must be read first, because setupCropViews and loadCropImage use cropOptions
        // and cropImageUrl.
        readIntentExtras()
        setupCropViews()
        bindListeners()
        loadCropImage()
    }

    private fun readIntentExtras() {
        // With no options extra, the builder's defaults are used.
        cropOptions = intent?.getParcelableExtra(ImageSelector.cropOptionsKey) ?: CropOptions.Builder().build()
        cropImageUrl = intent?.getStringExtra(ImageSelector.cropImgUrlKey) ?: ""
        if (cropImageUrl.isEmpty()) finish()
    }

    private fun setupCropViews() {
        tv_des.setText(R.string.ip_photo_crop)
        btn_ok.setText(R.string.ip_complete)
        cv_crop_image.setFocusStyle(cropOptions.style)
        cv_crop_image.setFocusWidth(cropOptions.focusWidth)
        cv_crop_image.setFocusHeight(cropOptions.focusHeight)
    }

    private fun bindListeners() {
        btn_back.setOnClickListener(this)
        btn_ok.setOnClickListener(this)
        cv_crop_image.setOnBitmapSaveCompleteListener(this)
    }

    override fun onHookClick(v: View) {
        when (v.id) {
            R.id.btn_back -> finish()
            // The save result arrives asynchronously through onSaveSuccess or onSaveFailure, not
            // as a return value.
            R.id.btn_ok -> cv_crop_image.saveBitmapToFile(
                File(cacheDir, "/ImageSelector/cropTemp/"),
                cropOptions.outputWidth,
                cropOptions.outputHeight,
                cropOptions.showFrame,
            )
        }
    }

    private fun loadCropImage() {
        val options = BitmapFactory.Options()
        // First pass only reads the image bounds
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(cropImageUrl, options)
        val displayMetrics = resources.displayMetrics
        // The sample size is computed against the screen's pixel size, so large photos decode at
        // reduced memory.
        options.inSampleSize = calculateInSampleSize(options, displayMetrics.widthPixels, displayMetrics.heightPixels)
        options.inJustDecodeBounds = false
        sourceBitmap = BitmapFactory.decodeFile(cropImageUrl, options)
        // Before display, the bitmap is rotated by the degree ImageUtils reports for the file.
        cv_crop_image.setImageBitmap(cv_crop_image.rotateBitmap(sourceBitmap, ImageUtils.getRotateDegree(cropImageUrl)))
    }

    /**
     * Divides the longer side by its matching limit with integer division, or returns 1 when the
     * image already fits; for example, 4000x3000 against 1080x1920 gives 4000 / 1080 = 3.
     */
    fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int,
    ): Int {
        val width = options.outWidth
        val height = options.outHeight
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                return width / reqWidth
            } else {
                return height / reqHeight
            }
        } else {
            return 1
        }
    }

    override fun onSaveSuccess(file: File) {
        if (file.exists()) {
            // Reusing the launching intent sends its extras back with the result, with the crop
            // key now holding the saved file's path.
            val intent = intent ?: Intent()
            intent.putExtra(
                ImageSelector.cropImgUrlKey,
                file.absolutePath,
            )
            setResult(RESULT_OK, intent)
            this@ImageCropActivity.finish()
        }
    }

    override fun onSaveFailure(file: File) {
        ERKToast.showToast(this, "")
    }

    override fun onDestroy() {
        if (sourceBitmap == null || !sourceBitmap!!.isRecycled) sourceBitmap?.recycle()
        // Detaches this activity from the view before teardown.
        cv_crop_image.setOnBitmapSaveCompleteListener(null)
        super.onDestroy()
    }
}
