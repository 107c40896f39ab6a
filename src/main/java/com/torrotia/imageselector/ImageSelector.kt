/*
 * Singleton entry point that packs arguments into intents under the shared keys in its companion
 * and launches the picker grid, preview, system camera and crop screens. getInstance returns one
 * instance held in a nested object, created on first access. takePhoto records the output file in
 * takeImageFile so the caller can read it once the camera result arrives, and cropImage returns
 * the cache file it asks the crop screen to write. The companion also builds the time-stamped file
 * names used for both camera and crop output.
 */
package com.torrotia.imageselector

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import com.lantaren.commonlib.BaseApplication
import com.torrotia.imageselector.activity.ImageCropActivity
import com.torrotia.imageselector.activity.ImageGridActivity
import com.torrotia.imageselector.activity.ImagePreviewActivity
import com.torrotia.imageselector.bean.CropOptions
import com.torrotia.imageselector.bean.ImageBean
import com.torrotia.imageselector.util.ProviderUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ImageSelector private constructor() {

    private val maxSelectedNum = 4

    private val selectedImages = ArrayList<ImageBean>()
    var callback:((images: ArrayList<ImageBean>)->Unit)?= null

    /**
     * Set by takePhoto to the file the camera is told to write, and kept until the next takePhoto
     * call.
     */
    var takeImageFile: File? = null
        private set

    companion object {
        /**
         * The screens launched here receive their arguments under these extra keys, and results
         * come back under these request codes.
         */
        val selectedListKey = "selected_list_image_key"
        val isCropKey = "is_crop_key"
        val maxSelectedNumKey = "max_selected_num_key"
        val cropOptionsKey = "crop_options_key"
        val cropImgUrlKey = "crop_img_url_key"
        val previewShowPositionKey = "preview_show_position_key"
        val previewIsEditKey = "priview_is_edit_key"

        val requestCodeTakePhoto = 17
        val requestCodeCrop = 18
        val requestCodePreview = 19

        fun getInstance(): ImageSelector {
            return SingletonHolder.selector
        }

        /**
         * Creates the folder if needed, but not the file. The name is prefix + yyyyMMdd_HHmmss +
         * suffix, so two calls in the same second with the same prefix and suffix give the same
         * path.
         */
        fun createImageFile(folder: File, prefix: String, suffix: String): File {
            if (!folder.exists() || !folder.isDirectory) {
                folder.mkdirs()
            }
            val timeFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA)
            val timeStamp = timeFormat.format(Date(System.currentTimeMillis()))
            return File(folder, prefix + timeStamp + suffix)
        }

        /**
         * Each read builds a new time-stamped path under the app's external cache temp/img folder,
         * so two reads can differ.
         */
        val cacheImageFile: File
            get() {
                val folder = File(BaseApplication.appContext.externalCacheDir, "temp/img")
                return ImageSelector.createImageFile(folder, "IMG_", ".jpg")
            }
    }

    private object SingletonHolder {
        val selector = ImageSelector()
    }

    /**
     * Selected images are passed on only when the list is an ArrayList; null or any other List
     * type sends no selection. The grid is started without a result request.
     */
    fun startImageGrid(context: Context, images: List<ImageBean>? = null, maxSelectedNum: Int = 4,
                       isCrop: Boolean = false, cropOptions: CropOptions? = null) {
        val intent = Intent(context, ImageGridActivity::class.java)
        if (images is ArrayList<*>) {
            intent.putParcelableArrayListExtra(selectedListKey, images as java.util.ArrayList<out Parcelable>)
        }
        intent.putExtra(isCropKey, isCrop)
        intent.putExtra(maxSelectedNumKey, maxSelectedNum)
        intent.putExtra(cropOptionsKey, cropOptions)
        context.startActivity(intent)
    }

    /**
     * Started for a result under requestCode when context is an Activity; otherwise it is a plain
     * start and no result comes back.
     */
    fun startPreview(context: Context, images: List<ImageBean>, isEdit: Boolean = true, showPosition: Int = 0,
                     maxSelectedNum: Int = 4, requestCode: Int = requestCodePreview) {
        val intent = Intent(context, ImagePreviewActivity::class.java)
        if (images is ArrayList<*>) {
            intent.putParcelableArrayListExtra(selectedListKey, images as java.util.ArrayList<out Parcelable>)
        }
        intent.putExtra(previewIsEditKey, isEdit)
        intent.putExtra(previewShowPositionKey, showPosition)
        intent.putExtra(maxSelectedNumKey, maxSelectedNum)
        if (context is Activity) {
            context.startActivityForResult(intent, requestCode)
        } else {
            context.startActivity(intent)
        }
    }

    /**
     * Passes plain path strings under the same selectedListKey used for ImageBean lists, with no
     * edit flag or maximum count.
     */
    fun startPreviewPaths(context: Context, images: ArrayList<String>, showPosition: Int) {
        val intent = Intent(context, ImagePreviewActivity::class.java)
        intent.putStringArrayListExtra(selectedListKey, images)
        intent.putExtra(previewShowPositionKey, showPosition)
        context.startActivity(intent)
    }

    /**
     * If no camera app resolves, nothing is launched.
     */
    fun takePhoto(activity: Activity, requestCode: Int) {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takePictureIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // 判断是否有相机
        if (takePictureIntent.resolveActivity(activity.packageManager) != null) {

            // Uses the public DCIM/camera folder when external storage is mounted, otherwise the
            // data directory. takeImageFile briefly holds that folder before the next step
            // replaces it with the file.
            takeImageFile = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                File(Environment.getExternalStorageDirectory(), "/DCIM/camera/")
            } else {
                Environment.getDataDirectory()
            }

            takeImageFile = ImageSelector.createImageFile(takeImageFile!!, "IMG_", ".png")
            if (takeImageFile != null) {
                var imageUri: Uri? = null
                // Up to API 23 a file Uri is used. Above that the file is shared through
                // FileProvider, and every activity able to handle the capture intent gets read and
                // write permission on the Uri.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    imageUri = Uri.fromFile(takeImageFile)
                } else {/**
                 * 7.0 调用系统相机拍照不再允许使用Uri方式，应该替换为FileProvider
                 */

                    //注意: 要与mainfest中provider中定义的authorities一致
                    imageUri = FileProvider.getUriForFile(activity, ProviderUtil.getFileProviderAuthority(activity), takeImageFile!!)
                    //加入uri权限
                    val resInfoList = activity.packageManager
                            .queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY)
                    for (resolveInfo in resInfoList) {
                        val packageName = resolveInfo.activityInfo.packageName
                        activity.grantUriPermission(packageName, imageUri,
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            }
            // The result reaches the activity's onActivityResult with requestCode, after which the
            // photo is expected at takeImageFile.
            activity.startActivityForResult(takePictureIntent, requestCode)
        }
    }


    /**
     * Launches the crop screen with the source path, the options (builder defaults when null) and
     * the usual crop extras. It returns the cache file given as output, so the caller knows where
     * the cropped image should land.
     */
    fun cropImage(context: Context, imgPath: String, options: CropOptions? = null, requestCode: Int = requestCodeCrop): File {

        val intent = Intent(context, ImageCropActivity::class.java)
        var uri: Uri? = null
        val cropImgFile = File(imgPath)
        // These grant flags let the launched screen read and write the data Uri.
        intent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
        // From API 24 the source is shared through FileProvider; below that a plain file Uri is
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, ProviderUtil.getFileProviderAuthority(context), cropImgFile)
        } else
            uri = Uri.fromFile(cropImgFile)

        val cropOptions = options?: CropOptions.Builder().build()
        intent.putExtra(cropImgUrlKey, imgPath)
        intent.putExtra(cropOptionsKey, cropOptions)
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", true)
        intent.putExtra("scale", true)
        // 设置宽高比例
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        // 设置裁剪图片宽高
        intent.putExtra("outputX", cropOptions.outputWidth)
        intent.putExtra("outputY", cropOptions.outputHeight)

        intent.putExtra("return-data", false)

        // Read once and reused for both the extra and the return value, because a second read of
        // cacheImageFile could produce a different name.
        val cropFile = cacheImageFile
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile))

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        intent.putExtra("noFaceDetection", false) // face detection

        // As with preview, a result comes back only when context is an Activity.
        if (context is Activity) {
            context.startActivityForResult(intent, requestCode)
        } else {
            context.startActivity(intent)
        }

        // The crop screen returns the file it wrote under cropImgUrlKey in its result.
        return cropFile
    }
}
