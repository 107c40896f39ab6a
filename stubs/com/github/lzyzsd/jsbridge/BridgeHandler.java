// Stand-in for JsBridge's BridgeHandler (not served): answers a page's call made under the name it
// was registered with in BridgeWebView.registerHandler.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
