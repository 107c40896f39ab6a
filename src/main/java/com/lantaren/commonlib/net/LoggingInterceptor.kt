/*
 * Interceptor on the shared client that logs each request's URL, headers and body, passes the
 * request down the chain, then logs the response's URL, status code and the elapsed milliseconds.
 */
package com.lantaren.commonlib.net

import android.util.Log

import okhttp3.Interceptor
import okhttp3.Response

class LoggingInterceptor : Interceptor {
    /**
     * A null chain or null request returns null without proceeding.
     */
    override fun intercept(chain: Interceptor.Chain?): Response? {
        var response: Response? = null
        chain?.let { chain ->
            chain.request()?.let {
                chain.connection()
                //log
                Log.d(
                    TAG,
                    "request sending\n url:${it.url()}  \n ${it.headers()}" +
                            "\n requestContent:[${it.body()?.toString()}]"
                )
                //log
                val startTime = System.currentTimeMillis()
                // An exception from proceed propagates, so the response log line is written only
                // when a response arrives.
                response = chain.proceed(it)

                //log
                Log.d(
                    TAG,
                    "receive response \n url: ${response?.request()?.url()}" +
                            "\n ${response?.code()}" +
                            "/time:${System.currentTimeMillis() - startTime}ms"
                )
                //log
            }
        }


        return response
    }

    companion object {
        private val TAG = "com.lantaren.commonlib"
    }
}
