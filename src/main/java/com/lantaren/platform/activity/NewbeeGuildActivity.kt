/*
 * Shows three guide pages, created by NewbeeGuildFragment.createPage with indices 0 to 2, in a
 * ViewPager through the same FragmentListAdapter the main screen uses.
 */
package com.lantaren.platform.activity

import android.app.Fragment
import android.os.Bundle
import android.support.v4.view.ViewPager
import com.lantaren.commonlib.activity.BaseActivity
import com.lantaren.ebusiness.fragment.FragmentListAdapter
import com.lantaren.platform.R
import com.lantaren.platform.fragment.NewbeeGuildFragment

class NewbeeGuildActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_newbee_guild)
        setupViewPager()
    }

    private fun setupViewPager() {
        val fragments: List<Fragment> = arrayListOf(
            NewbeeGuildFragment.createPage(0),
            NewbeeGuildFragment.createPage(1),
            NewbeeGuildFragment.createPage(2))
        val viewPager: ViewPager = findViewById(R.id.view_pager)
        // The platform fragmentManager is used because these pages are android.app.Fragment
        // instances.
        val adapter = FragmentListAdapter(fragmentManager, fragments)
        viewPager.adapter = adapter
    }
}
