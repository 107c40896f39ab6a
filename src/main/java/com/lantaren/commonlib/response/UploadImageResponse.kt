/*
 * Maps an image-upload reply with location, naming, size and error fields, and judges success only
 * from the state text.
 */
package com.lantaren.commonlib.response

import com.lantaren.commonlib.net.BaseResponse

class UploadImageResponse : BaseResponse() {

    var state: String? = null

    var url: String? = null

    var name: String? = null

    var filename: String? = null

    var ext: String? = null

    var is_image: Int = 1

    var attachment: String? = null

    var width: Int = 0

    var height: Int = 0

    var error: String? = null

    override fun setSuccess(success: Boolean) {

    }

    override fun isSuccess(): Boolean {
        // True only when state is exactly SUCCESS; null or any other text counts as failure.
        return state == "SUCCESS"
    }
}
