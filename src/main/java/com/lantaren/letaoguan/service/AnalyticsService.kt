/*
 * Routes the "/service/analytics" service to StatService. Web view tracking is passed straight
 * through to it. Initialisation does nothing.
 */
package com.lantaren.letaoguan.service

import android.content.Context
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.alibaba.android.arouter.facade.annotation.Route
import com.baidu.mobstat.StatService
import com.lantaren.commonlib.service.IAnalyticService

@Route(path = "/service/analytics")
class AnalyticsService : IAnalyticService {

    override fun trackWebView(context: Context, webview: WebView, chromeClient: WebChromeClient) {
        StatService.trackWebView(context, webview, chromeClient)
    }

    override fun init(context: Context?) {
    }
}
