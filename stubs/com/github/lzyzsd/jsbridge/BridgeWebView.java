// Stand-in for JsBridge's BridgeWebView (not served), with a protocol of its own. Once a page has
// loaded, the page calls window.WebViewJavascriptBridge.callHandler(name, data, callback) (and gets
// a "WebViewJavascriptBridgeReady" event on document when that is ready). The script passes the
// call to handlePageCall, a JavaScript interface method of this view ("AndroidJsBridge"), which runs
// the handler registered under that name on the main thread; the answer the handler gives its
// CallBackFunction goes back to the page's callback through evaluateJavascript.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private static final String SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var n=0,calls={};window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,callback){var id='';if(callback){id='cb'+(++n);calls[id]=callback;}"
            + "AndroidJsBridge.handlePageCall(name,data==null?null:typeof data=='string'?data:JSON.stringify(data),id);},"
            + "_answer:function(id,data){var f=calls[id];delete calls[id];if(f)f(data);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "AndroidJsBridge");
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /** Puts the bridge script into the loaded page; BridgeWebViewClient calls it when a page finishes. */
    void injectBridge() {
        evaluateJavascript(SCRIPT, null);
    }

    /**
     * A page's call: runs the handler registered under name with data; its answer goes to the
     * page's callback callbackId (none when empty). Called by the page's script on the JavaScript
     * thread; a call from the main thread is run at once.
     */
    @JavascriptInterface
    public void handlePageCall(final String name, final String data, final String callbackId) {
        onMain(() -> {
            BridgeHandler handler = handlers.get(name);
            if (handler != null) handler.handler(data, answer -> {
                if (callbackId != null && !callbackId.isEmpty()) onMain(() -> evaluateJavascript(
                        "window.WebViewJavascriptBridge._answer(" + JSONObject.quote(callbackId) + ","
                                + JSONObject.quote(answer) + ");", null));
            });
        });
    }

    private void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) action.run();
        else main.post(action);
    }
}
