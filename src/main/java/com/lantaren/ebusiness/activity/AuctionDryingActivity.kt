/*
 * Hosts ForumListFragment in the fragment_container through the framework fragmentManager and
 * closes the screen when the back icon is tapped.
 */
package com.lantaren.ebusiness.activity

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.lantaren.commonlib.activity.BaseActivity
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.fragment.ForumListFragment
import kotlinx.android.synthetic.main.activity_auction_drying.*

@Route(path = "/good/drying")
class AuctionDryingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auction_drying)
        // replace puts the fragment into the container that setContentView has just created.
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_container, ForumListFragment.newInstance())
                .commit()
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
