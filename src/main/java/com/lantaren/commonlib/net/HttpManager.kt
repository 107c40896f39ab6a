/*
 * Builds and enqueues OkHttp requests for the app. execute reads a BaseRequest's requestType and
 * routes its params to one builder: a form, multipart, text, single or multi-file upload, or a GET
 * with a query string. Each builder ends in postBody, getRequest or a direct enqueue on the one
 * lazily built client, with a ResponseCallback carrying the result to the observer. FORM and GET
 * sign the params through SignUtils and send timestamp and sign headers, while STRING puts the
 * sign in the body. downloadFile uses a separate client whose network interceptor adds progress
 * reporting, and it saves the body through DownloadCallback.
 */
package com.lantaren.commonlib.net

import android.util.Log

import com.alibaba.fastjson.JSON
import com.lantaren.commonlib.utils.SignUtils
import com.lantaren.commonlib.utils.VersionInfo

import java.io.File
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * 网络请求类
 */
object HttpManager {

    // 配置请求客户端
    val client: OkHttpClient by lazy {
        // Each connect, read and write waits at most 3 seconds; the whole call has no cap
        // (callTimeout 0), so an upload that keeps moving may take longer.
        OkHttpClient.Builder()
            .addInterceptor(LoggingInterceptor())
            .readTimeout(3000, TimeUnit.MILLISECONDS)
            .callTimeout(0,TimeUnit.MILLISECONDS)
            .connectTimeout(3000, TimeUnit.MILLISECONDS)
            .writeTimeout(3000, TimeUnit.MILLISECONDS)
            .build()
    }

    /**
     * Returns the single lazy client; the first access builds it along with its
     * LoggingInterceptor.
     */
    fun getHttpClient(): OkHttpClient {
        return client
    }

    /**
     * Post形式、自定义请求体
     */
    fun postBody(url: String, requestBody: RequestBody, callback: Callback, headers: Headers? = null) {
        // Order matters here: headers() replaces every header already on the builder, so
        // User-Agent has to be added after it or it would be lost.
        val request = Request.Builder()
            .apply {
                headers?.let {
                    headers(headers)
                }
            }
            .addHeader("User-Agent", "Erk-android/${VersionInfo.versionName}")
            .post(requestBody)
            .url(url)
            .build()
        // enqueue returns at once, and callback runs later on an OkHttp dispatcher thread.
        getHttpClient().newCall(request).enqueue(callback)
    }

    /**
     * Same as postBody but sends a GET. The caller's headers come first, then User-Agent is added.
     */
    fun getRequest(url: String, callback: Callback, headers: Headers?) {
        val request = Request.Builder()
            .apply {
                headers?.let {
                    headers(headers)
                }
            }
            .addHeader("User-Agent", "Erk-android/${VersionInfo.versionName}")
            .get()
            .url(url)
            .build()
        getHttpClient().newCall(request).enqueue(callback)

    }

    /**
     * 使用FormData提交请求
     * @param url String
     * @param hashMap HashMap<String, Any>
     * @param callback Callback
     */

    fun postForm(url: String, hashMap: HashMap<String, Any>, callback: Callback) {
        //时间戳，如果没有设置默认为当前
        val timestamp = hashMap["timestamp"]?.toString().let {
            // Uses the map's timestamp when it is present and non-empty, otherwise the current
            // millis. Unlike the GET branch of execute, a generated value is not put into hashMap,
            // so it appears only in the header and is not part of the signed string or the form
            // body.
            if (it.isNullOrEmpty()) System.currentTimeMillis().toString() else it
        }

        val sign = SignUtils.sign(SignUtils.buildQueryString(hashMap))

        val header = Headers.Builder()
            .add("timestamp", timestamp)
            .add("sign", sign)
            .build()
        // Every value, whatever its type, goes into the form as its toString().
        val iterator = hashMap.entries.iterator()
        val builder = FormBody.Builder()
        while (iterator.hasNext()) {
            val next = iterator.next()
            builder.add(next.key, next.value.toString())
        }
        val formBody = builder.build()
        postBody(url, formBody, callback, header)
    }

    /**
     * Multipart Post请求
     */

    fun postMultipart(url: String, hashMap: HashMap<String, Any>, callback: Callback) {
        val fileType = MediaType.parse("multipart/form-data; charset=utf-8")
        val multipartBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        hashMap.entries.forEach {
            val key = it.key
            val value = it.value
            // A File is always sent under the part name "file", whatever its key, and its file
            // name is kept.
            if (value is File) {
                val fileBody = RequestBody.create(fileType, value)
                multipartBodyBuilder.addFormDataPart("file", value.name, fileBody)
            } else if (value is MutableIterable<*>) {

                // Collections are spread into indexed fields. For example, ids=[7, 9] becomes
                // ids[0]=7 and ids[1]=9.
                value.forEachIndexed { index, item ->
                    multipartBodyBuilder.addFormDataPart("$key[$index]", item.toString())
                }
            } else {
                multipartBodyBuilder.addFormDataPart(
                    key,
                    value.toString()
                )
            }
        }

        val body = multipartBodyBuilder.build()
        // No headers are passed, so a multipart post carries no timestamp or sign.
        postBody(url, body, callback)
    }

    /**
     * Post方式提交字符传，通常用于提交JSON方式给服务器
     */
    fun postText(url: String, params: String, callback: Callback) {
        // The body is declared as text/x-markdown. The whole content is written to the log before
        // sending.
        val textType = MediaType.parse("text/x-markdown;charset=utf-8")
        val fileBody = RequestBody.create(textType, params)
        Log.d("com.eruke.commlib", "url:$url \n content: $params")
        postBody(url, fileBody, callback)

    }

    /**
     * Multipart 上传文件
     * @param url String
     * @param file File
     * @param callback Callback
     */
    fun uploadFile(url: String, file: File, callback: Callback) {
        val fileType = MediaType.parse("multipart/form-data; charset=utf-8")
        val multipartBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val fileBody = RequestBody.create(fileType, file)
        multipartBodyBuilder.addFormDataPart("file", file.name, fileBody)
        val body = multipartBodyBuilder.build()
        postBody(url, body, callback)
    }

    /**
     * Files become parts file[0], file[1] and so on. The request is built directly rather than
     * through postBody, with only the User-Agent header added.
     */
    fun uploadFiles(url: String, files: List<File>, callback: Callback) {
        val fileType = MediaType.parse("multipart/form-data; charset=utf-8")
        val multipartBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        files.forEachIndexed { index, file ->
            val fileBody = RequestBody.create(fileType, file)
            multipartBodyBuilder.addFormDataPart("file[$index]", file.name, fileBody)
        }
        val body = multipartBodyBuilder.build()
        val request = Request.Builder()
            .addHeader("User-Agent", "Erk-android/${VersionInfo.versionName}")
            .post(body)
            .url(url)
            .build()
        getHttpClient().newCall(request).enqueue(callback)

    }

    fun execute(request: BaseRequest, response: BaseResponse, observer: ResponseObserver) {
        // Set before dispatch so the callback can read which request produced the response.
        response.request = request
        when(request.requestType) {
            RequestType.FORM ->{
                postForm(request.getUrl(),request.params,ResponseCallback(response,observer))
            }
            RequestType.FILE ->{
                // Each File value gets its own upload call, and every call shares the same
                // response object and observer. Params that are not Files are not sent, and with
                // no File at all nothing is enqueued.
                request.params.forEach { it ->
                    if (it.value is File) {
                        uploadFile(request.getUrl(), it.value as File, ResponseCallback(response,observer))
                    }

                }

            }
            RequestType.MUTI ->{
                postMultipart(request.getUrl(),request.params,ResponseCallback(response,observer))
            }
            RequestType.JSON ->{
                // Params are serialized to a JSON string by fastjson and sent through postText, so
                // the body carries postText's text/x-markdown type.
                postText(request.getUrl(),JSON.toJSONString(request.params),ResponseCallback(response,observer))
            }
            RequestType.FILES ->{
                // All File values go into one multipart body. With none,
                // MultipartBody.Builder.build throws, since a multipart body needs at least one
                // part.
                val files = mutableListOf<File>()
                request.params.forEach {
                    if (it.value is File) {
                        files.add(it.value as File)
                    }
                }
                uploadFiles(request.getUrl(),files,ResponseCallback(response,observer))
            }
            RequestType.STRING ->{
                val params = request.params
                // The body is the query string with the sign appended: a query q becomes
                // "q&sign=s", and empty params give just "sign=s". No timestamp is added on this
                // path.
                var url = SignUtils.buildQueryString(request.params)
                val sign = SignUtils.sign(url)
                if (params.size > 0) {
                    url = "$url&sign=$sign"
                } else {
                    url = "sign=$sign"
                }
                postText(request.getUrl(), url, ResponseCallback(response,observer))
            }
            RequestType.GET ->{
                val getUrl = StringBuffer(request.getUrl())
                // Continues an existing query. For example, "/p?x=1" gets "&" and "/p" gets "?".
                getUrl.append(if (getUrl.contains("?")) "&" else "?")
                var i = 0
                var timestamp = request.params["timestamp"]?.toString()
                if (timestamp==null || timestamp.isEmpty()) {
                    timestamp = System.currentTimeMillis().toString()
                    // Writing the timestamp into request.params, before the URL is built and
                    // signed, puts it in the query, the signed string and the header alike. This
                    // also changes the caller's map.
                    request.params["timestamp"] = timestamp
                }
                request.params.entries.forEach {
                    val key = it.key
                    val value = it.value
                    // i marks the first entry, so no "&" is placed right after the "?" or "&"
                    // added above.
                    if (i != 0) {
                        getUrl.append("&")
                    }
                    getUrl.append(key)
                    getUrl.append("=")
                    // Values are URL-encoded (a space as %20), so the server reads the value that was signed.
                    getUrl.append(URLEncoder.encode(value.toString(), "UTF-8").replace("+", "%20"))
                    i++
                }


                // The sign is computed over the raw, unencoded params, timestamp included, and is
                // sent as a header rather than in the URL.
                val sign = SignUtils.sign(SignUtils.buildQueryString(request.params))

                val header = Headers.Builder()
                    .add("timestamp", timestamp)
                    .add("sign", sign)
                    .build()

                getRequest(
                    getUrl.toString(),
                    ResponseCallback(response,observer),
                    header
                )
            }

        }

    }

    fun downloadFile(downRequest: DownloadRequest): Call {
        // Unlike the other requests, this one has no User-Agent, and its client has none of the
        // shared client's interceptor or 3-second timeouts.
        val request: Request = Request.Builder()
            .url(downRequest.getUrl())
            .build()

        val listener = downRequest.listener
        val interceptor = object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                // Runs for each network response and swaps the body for a ProgressResponseBody.
                // Reads made by DownloadCallback through byteStream then report progress.
                val originalResponse = chain.proceed(chain.request())
                return originalResponse.newBuilder()
                    .body(ProgressResponseBody(originalResponse, 0, listener))
                    .build()
            }
        }

        val call = OkHttpClient.Builder()
            .addNetworkInterceptor(interceptor)
            .build().newCall(request)


        // DownloadCallback calls onStart again with the real size once headers arrive, so the
        // listener sees onStart twice: 0 first, then the total.
        listener?.onStart(0)
        call.enqueue(DownloadCallback(listener, 0, downRequest.file))
        // The Call is returned so the caller can cancel it. DownloadCallback reports nothing for a
        // cancelled call.
        return call
    }
}
