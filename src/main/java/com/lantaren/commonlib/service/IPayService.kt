/*
 * ARouter provider interface for paying an order from an Activity with an optional PayResult
 * callback, and for opening a payment URL.
 */
package com.lantaren.commonlib.service

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.lantaren.commonlib.bean.PayResult

interface IPayService : IProvider {
    fun payOrder(
        orderId: String,
        activity: Activity,
        callback: ((result: PayResult) -> Unit)?)

    fun openPayUrl(context: Context, url: String)


}
