/*
 * Hosts a two-page collection screen: a ViewPager with an auction list at index 0 and a market
 * list at index 1, and two indicator views above it. Taps on the indicators and page swipes both
 * go through updateIndicators, which keeps the selected indicator, the pager page and
 * currentPosition in step.
 */
package com.lantaren.ebusiness.activity

import android.app.Fragment
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.lantaren.commonlib.activity.BaseActivity
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.fragment.CollectionAuctionFragment
import com.lantaren.ebusiness.fragment.CollectionMarketFragment
import com.lantaren.ebusiness.fragment.FragmentListAdapter

/**
 * 我的收藏
 */
@Route(path = "/member/collection")
class MyCollectionActivity : BaseActivity(), View.OnClickListener {
    /**
     * Index of the page the indicators currently show; it starts at 0 to match the auction
     * indicator preselected in setupViewPager.
     */
    private var currentPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_collection)
        setupViewPager()
        setupListeners()
    }

    private fun setupViewPager() {
        findViewById<View>(R.id.auction_indicator)!!.isSelected = true
        // The list order fixes the page indices that onHookClick and updateIndicators assume: 0 is
        // auction and 1 is market.
        val fragments = mutableListOf<Fragment>(CollectionAuctionFragment.createInstance(), CollectionMarketFragment.newInstance())
        val adapter = FragmentListAdapter(fragmentManager,fragments)
        findViewById<ViewPager>(R.id.view_pager)!!.adapter = adapter
    }

    private fun setupListeners() {
        findViewById<View>(R.id.auction_indicator)!!.setOnClickListener(this)
        findViewById<View>(R.id.iv_back)!!.setOnClickListener(this)
        findViewById<View>(R.id.market_indicator)!!.setOnClickListener(this)
        findViewById<ViewPager>(R.id.view_pager)!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // A swipe reports the new page here, so the indicators follow the pager as well as
            // taps.
            override fun onPageSelected(position: Int) = updateIndicators(position)
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    override fun onHookClick(v: View) {
        when (v.id) {
            R.id.auction_indicator -> updateIndicators(0)
            R.id.market_indicator -> updateIndicators(1)
            R.id.iv_back -> finish()
        }
    }

    private fun updateIndicators(position: Int) {
        // Skips all work when the requested page is already current, e.g. tapping the market
        // indicator while page 1 is shown.
        if (position == currentPosition) return
        
        findViewById<TextView>(R.id.auction_indicator)!!.isSelected = position == 0
        findViewById<TextView>(R.id.market_indicator)!!.isSelected = position == 1
        findViewById<ViewPager>(R.id.view_pager)!!.currentItem = position
        currentPosition = position
    }
}
