/*
 * Web page fragment that inflates its own layout and hands it to initWebView, and whose loadUrl
 * override does nothing. When a login-success EventMessage arrives on the main thread, it reloads
 * the web view with the fragment's url.
 */
package com.lantaren.platform.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lantaren.commonlib.bean.EventMessage
import com.lantaren.commonlib.fragment.WebFragment
import com.lantaren.commonlib.widget.FixedScrollBridgeWebView
import com.lantaren.platform.R
import com.github.lzyzsd.jsbridge.BridgeWebView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserFragment : WebFragment() {
    companion object {
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {


        rootView = inflater.inflate(R.layout.fragment_user, container, false)
        initWebView(rootView!!)
        return rootView!!
    }


    override fun loadUrl(webview: BridgeWebView) {
    }

    /**
     * 在这个地方需要处理消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: EventMessage) {


        if (event.eventType == EventMessage.TYPE_LOGIN_SUCCESS) {
            // 登陆成功之后，需要刷新
            Log.e(WebFragment.TAG, "登陆成功,刷新")
            // rootView is null before onCreateView runs, so an event arriving then reloads
            // nothing; a missing web_view id is skipped the same way.
            rootView?.let {
                it.findViewById<FixedScrollBridgeWebView>(R.id.web_view)?.apply {
                    loadUrl(this@UserFragment.url)
                }
            }
        }
    }

}
