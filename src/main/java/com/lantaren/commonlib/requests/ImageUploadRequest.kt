package com.lantaren.commonlib.requests

import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.net.BaseRequest
import com.lantaren.commonlib.net.RequestType
import com.lantaren.commonlib.utils.UserManager
import java.io.File

class ImageUploadRequest(private var files: List<File>) : BaseRequest() {

    override fun getUrl(): String {
            // Read on every access, so the uid reflects the user logged in at send time; with no
            // user it is empty and the request still goes out with "uid=".
            val uid = UserManager.userInfo?.uid ?: ""
            return Constants.URL_UPLOAD_IMAGE_ULR + "&uid=$uid"
        }

        init {
            requestType = RequestType.FILE
            // each file is sent under its position in the list as the parameter name
            for ((index, file) in files.withIndex()) {
                // Keys run "0", "1", … in list order; an empty list adds no file parameters.
                putParam(index.toString(), file)
            }
        }

}
