/*
 * Hosts a single category fragment in fragment_container, closes on the back button, and is
 * registered for the "/good/marketCategory" route.
 */
package com.lantaren.ebusiness.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.lantaren.commonlib.activity.BaseActivity
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.fragment.BaseCategoryFragment

/**
 * 类目详情
 */
@Route(path = "/good/marketCategory")
class MarketCategoryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_market_category)
        // Uses the framework fragmentManager and replaces any fragment already in the container
        // with a new one from BaseCategoryFragment.factory.
        fragmentManager.beginTransaction().replace(R.id.fragment_container, BaseCategoryFragment.newInstance()).commit()
        bindClicks()
    }

    private fun bindClicks() {
        findViewById<ImageView>(R.id.iv_back)!!.setOnClickListener(this)
    }

    override fun onHookClick(v: View) {
        if(v.id == R.id.iv_back)
            finish()
    }
}
