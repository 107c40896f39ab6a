/*
 * OkHttp callback that fills in a BaseResponse and delivers it on the main thread to an observer
 * that is held only weakly. Transport failures and non-200 replies mark the response as failed and
 * give it a code. A 200 reply is parsed from JSON into a new object of the same class, and the
 * original request is copied onto it. Before delivery, result codes 4001 and 4003 show a toast and
 * then log out or navigate.
 */
package com.lantaren.commonlib.net

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.fastjson.JSON
import com.lantaren.commonlib.BaseApplication
import com.lantaren.commonlib.utils.RouteNavigator
import com.lantaren.commonlib.utils.UserManager
import com.lantaren.commonlib.widget.ERKToast
import java.io.IOException
import java.lang.ref.WeakReference
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * 网络请求回调
 *
 */
open class ResponseCallback(baseResponse: BaseResponse, observer: ResponseObserver) : Callback {

    var baseResponse: BaseResponse = baseResponse
        private set

    /**
     * The observer is held weakly, so a destroyed fragment or activity can be collected, and its
     * result is then dropped.
     */
    var observerRef: WeakReference<ResponseObserver>? = WeakReference(observer)
        private set

    companion object {
        val handler: Handler by lazy {
            Handler(Looper.getMainLooper())
        }
    }

    override fun onFailure(call: Call?, e: IOException?) {
        baseResponse = baseResponse.apply {
            setSuccess(false)
            // 300 marks a failure reported through an IOException rather than through an HTTP
            // status.
            code = 300
            msg = "网络错误"
        }

        handler.post {
            observerRef?.get()?.onResult(baseResponse)
        }
    }

    override fun onResponse(call: Call?, response: Response?) {
        var tmpResponse = baseResponse

        if (response != null && response.code() == 200) {
            // These preset values stay if the body is missing or parsing throws, and the observer
            // then gets code 200 with isSuccess false, since isSuccess needs code 0.
            tmpResponse = tmpResponse.apply {
                setSuccess(false)
                code = response.code()
                msg = "网络错误"
            }

            if (response.isSuccessful) {
                try {
                    val body = response.body()
                    val bodyStr = body?.string()
                    Log.d("com.lantaren.commlib", "response body:" + bodyStr)

                    tmpResponse = JSON.parseObject(bodyStr, baseResponse.javaClass)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        } else {
            // The unread body is closed, so its connection goes back to the pool.
            response?.close()
            tmpResponse = tmpResponse.apply {
                setSuccess(false)
                code = response?.code() ?: 500
                msg = "网络错误"
            }
        }

        // 设置请求
        tmpResponse.run {
            // Parsing creates a fresh object, so the request link is copied back from the original
            // response.
            request = baseResponse.request
        }

        // 统一处理错误信息
        handler.post {
            when (tmpResponse.result) {
                4001 -> {
                    val context = BaseApplication.getActivityContext()
                    ERKToast.showToast(context, tmpResponse.msg)
                    UserManager.logout()
                }
                4003 -> {
                    val context = BaseApplication.getActivityContext()
                    ERKToast.showToast(context, tmpResponse.msg)
                    RouteNavigator.openTaskCenter(context)
                }
            }
            observerRef?.get()?.onResult(tmpResponse)
        }
    }
}
