package com.lantaren.commonlib.bean

import com.alibaba.fastjson.JSON
import com.lantaren.commonlib.utils.ShareContent

/**
 * A payment answer. resultStatus is the payment service's code (9000 paid; 8000 and 6004 still
 * processing; anything else failed or cancelled); reallyStatus is what the result page shows:
 * 1 paid, 0 processing, 2 failed. toString() is the JSON that the result page parses.
 */
open class PayResult() : BaseBean() {

    var resultStatus: String? = null
    var result: String? = null
    var memo: String? = null

    var reallyStatus: Int = 0
    var reallyMsg: String? = null
    var reallyTitle: String? = null
    var shareContent: ShareContent? = null

    constructor(resultStatus: String) : this() {
        this.resultStatus = resultStatus
        reallyStatus = when (resultStatus) {
            "9000" -> 1
            "8000", "6004" -> 0
            else -> 2
        }
    }

    constructor(rawResult: Map<String, String>) : this(rawResult["resultStatus"] ?: "") {
        result = rawResult["result"]
        memo = rawResult["memo"]
        reallyMsg = memo
    }

    override fun toString(): String = JSON.toJSONString(this)
}
