/*
 * Lets the user pick one image, compresses it and uploads it, then reports the result to a
 * ResponseObserver. uploadImage sets a callback on the shared ImageSelector and then opens the
 * picker. The first chosen path is compressed, and CompressCallback either uploads the file or
 * gives the observer a prebuilt failure response.
 */
package com.lantaren.ebusiness.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.image.util.helper.FileCallback
import com.common.image.util.helper.ImageHelper
import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.HttpManager
import com.lantaren.commonlib.net.ResponseCallback
import com.lantaren.commonlib.net.ResponseObserver
import com.lantaren.commonlib.response.UploadImageResponse
import com.lantaren.commonlib.service.IUploadImageService
import com.torrotia.imageselector.ImageSelector
import java.io.File

@Route(path = "/image/upload")
class UploadImageService : IUploadImageService{


    /**
     * 压缩结果进行封装
     */
    class CompressCallback(private val observer: ResponseObserver) : FileCallback {

        /**
         * The failure response is built once per instance with code 300; onSuccess overwrites its
         * message when the file is missing.
         */
        private val failResponse = UploadImageResponse()

        init {
            failResponse.setSuccess(false)
            failResponse.code = 300
            failResponse.msg = "压缩图片失败"
        }
        override fun onError(e: Throwable?) {
            observer.onResult(failResponse)
        }

        override fun onSuccess(file: File?) {
            if(file==null||!file.exists()){
                failResponse.msg = "图片不存在"
                observer.onResult(failResponse)
                return
            }
            // Both a successful upload and an upload error reach the observer through
            // ResponseCallback.
            HttpManager.uploadFile(Constants.URL_UPLOAD_IMAGE_ULR,file, ResponseCallback(UploadImageResponse(), observer))
        }

    }

    override fun init(context: Context?) {
    }

    override fun uploadImage(context: Context, observer: ResponseObserver) {
        val compressCallback = CompressCallback(observer = observer)

        // This is set before the picker opens, and the shared selector keeps only the latest
        // callback. An empty selection tells the observer nothing.
        ImageSelector.getInstance().callback = {
            if(it.isNotEmpty()) {
                ImageHelper.compressFile(it[0].path, compressCallback)
            }
        }
        ImageSelector.getInstance().startImageGrid(context, null, maxSelectedNum = 1)
    }


}
