package com.lantaren.commonlib.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.lantaren.commonlib.constants.Constants

/**
 * Opens pages through the app's routes (@Route paths), so commonlib needs no screen classes.
 */
object RouteNavigator {

    /** Web pages open in WebActivity; other links (the app:// scheme) go to the app's scheme filter. */
    fun openUrl(url: String, context: Context, extra: Bundle? = null) {
        if (StringUtils.isHttpUrl(url)) {
            openWebPage(url, context, extra)
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            .setPackage(context.packageName)
        if (extra != null) intent.putExtra("extra", extra)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun openWebPage(url: String, context: Context, extra: Bundle? = null) {
        ARouter.getInstance().build("/web/page")
            .withString(Constants.KEY_WEBVIEW_URL, url)
            .withBundle("extra", extra)
            .navigation(context)
    }

    fun openLoginPage(context: Context) {
        ARouter.getInstance().build("/platform/login").navigation(context)
    }

    fun openTaskCenter(context: Context) {
        openWebPage(Constants.URL_TASK_CENTER, context)
    }

    /** Back to the main page, on tab [index]. */
    fun navigateToMainPage(context: Context, index: Int = 0) {
        ARouter.getInstance().build("/platform/main")
            .withInt("index", index)
            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .navigation(context)
    }

    /** The cashier for an order the server knows by id. */
    fun openCashierByOrderId(context: Context, oId: String) {
        ARouter.getInstance().build("/order/cashier")
            .withString("oId", oId)
            .navigation(context)
    }

    /** The cashier for an order number with its price and title. */
    fun openCashier(context: Context, ordersn: String, price: String?, title: String?) {
        ARouter.getInstance().build("/order/cashier")
            .withString("ordersn", ordersn)
            .withString("price", price)
            .withString("title", title)
            .navigation(context)
    }

    /** The cashier for a recharge order: [title] names what is bought, [source] the order kind. */
    fun openCashier(context: Context, ordersn: String, title: String?, price: String?, source: Int) {
        ARouter.getInstance().build("/order/cashier")
            .withString("ordersn", ordersn)
            .withString("price", price)
            .withString("title", title)
            .withInt("source", source)
            .navigation(context)
    }
}
