/*
 * Receives a deep-link URI and copies the parameters parsed from it, as strings, into the "extra"
 * bundle or a new one. The /web/page path opens a web page, and every other path goes to ARouter
 * with that bundle. It finishes itself in every branch and never sets a layout.
 */
package com.lantaren.platform.activity

import android.net.Uri
import android.os.Bundle
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.lantaren.commonlib.activity.BaseActivity
import com.lantaren.commonlib.constants.Constants
import com.lantaren.commonlib.utils.RouteNavigator
import com.lantaren.commonlib.utils.StringUtils

class SchameFilterActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent.data
        val uriString = uri.toString()
        val params: Map<String, String> = StringUtils.parseParams(uriString)
        var bundle = getIntent().getBundleExtra("extra")
        if (bundle == null) {
            bundle = Bundle()
        }
        // A parameter whose key matches an existing extra overwrites it.
        for ((key, value) in params) {
            bundle.putString(key, value)
        }

        when (uri.path) {
            "/web/page" -> {
                // The url parameter is checked and opened in decoded form. A missing, empty or
                // non-matching url is dropped with no message.
                val path = params["url"]
                // only the app's own servers' pages open in its web container
                if (path != null && path.isNotEmpty() && listOf(Constants.URL_SERVER, Constants.URL_WECORE, Constants.URL_MARKET)
                        .any { Uri.decode(path).startsWith("$it/") }) {
                    RouteNavigator.openWebPage(Uri.decode(path), this)
                }
                finish()
            }
            else -> {
                ARouter.getInstance().build(uri).with(bundle).navigation(this, object : NavCallback() {
                    override fun onArrival(postcard: Postcard?) {
                        finish()
                    }
                })
                // Finishing here closes the activity whether or not the route arrives, so the
                // finish in onArrival repeats it.
                finish()
            }
        }

    }
}
