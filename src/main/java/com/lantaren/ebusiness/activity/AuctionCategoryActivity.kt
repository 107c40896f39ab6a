/*
 * Hosts AuctionCategoryFragment in the fragment_container through the framework fragmentManager
 * and closes the screen when the back icon is tapped.
 */
package com.lantaren.ebusiness.activity

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.lantaren.commonlib.activity.BaseActivity
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.fragment.AuctionCategoryFragment
import kotlinx.android.synthetic.main.activity_auction_category.*

@Route(path = "/good/auctionCategory")
class AuctionCategoryActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auction_category)
        // Runs after setContentView, so fragment_container already exists when the transaction is
        // committed.
        fragmentManager.beginTransaction().replace(R.id.fragment_container, AuctionCategoryFragment.newInstance()).commit()
        initListeners()
    }

    private fun initListeners() {
        iv_back.setOnClickListener(this)
    }

    override fun onHookClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
        }
    }

}
