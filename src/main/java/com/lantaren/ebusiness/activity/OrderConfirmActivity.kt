/*
 * Order confirmation screen that reads a goods-parameters string from the intent and shows it
 * through an OrderConfirmFragment in the shared fragment container.
 */
package com.lantaren.ebusiness.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.lantaren.commonlib.R
import com.lantaren.commonlib.activity.WebActivity
import com.lantaren.ebusiness.constant.EConstant
import com.lantaren.ebusiness.fragment.OrderConfirmFragment

@Route(path = "/order/confirm")
class OrderConfirmActivity : WebActivity() {
    private var goodsParams: String? = null

    override fun readIntentExtras() {
        goodsParams = intent?.getStringExtra(EConstant.KEY_OF_GOODS_PARAMS)
    }

    override fun loadFragment() {
        // A missing extra becomes an empty string, so the fragment always gets a non-null
        // argument.
        fragment = OrderConfirmFragment.newInstance(goodsParams ?: "")
        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }
}
