/*
 * ARouter provider interface whose implementation receives a context, a WebView and its
 * WebChromeClient to track that view.
 */
package com.lantaren.commonlib.service

import android.content.Context
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.alibaba.android.arouter.facade.template.IProvider

interface IAnalyticService : IProvider {
    fun trackWebView(context: Context, webview: WebView, chromeClient: WebChromeClient)
}
