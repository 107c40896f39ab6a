// Stand-in for Baidu Mobile Stats' StatService (not served): no statistics server is here, so it
// records nothing and sends nothing; a tracked WebView keeps the chrome client it is given.
package com.baidu.mobstat;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class StatService {
    private StatService() {
    }

    public static void setDebugOn(boolean on) {
    }

    public static void setAppKey(String appKey) {
    }

    public static void setStartType(boolean autoStart) {
    }

    public static void autoTrace(Context context) {
    }

    public static void trackWebView(Context context, WebView webView, WebChromeClient chromeClient) {
        webView.setWebChromeClient(chromeClient);
    }
}
