/*
 * Category screen with a two-page ViewPager, market categories on page 0 and auction categories on
 * page 1. Two tab views mirror the pager: tapping a tab moves the pager, and swiping to a page
 * updates which tab is selected.
 */
package com.lantaren.ebusiness.activity

import android.os.Bundle
import android.view.View
import android.support.v4.view.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.lantaren.commonlib.activity.BaseActivity
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.fragment.AuctionCategoryFragment
import com.lantaren.ebusiness.fragment.BaseCategoryFragment
import com.lantaren.ebusiness.fragment.FragmentListAdapter
import kotlinx.android.synthetic.main.activity_category.*

@Route(path = "/good/category")
class CategoryActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)
        initViewPager()
        bindListeners()
    }

    private fun initViewPager() {
        // The pager opens on page 0, so the market tab starts selected to match.
        market_category.isSelected = true
        val fragments = arrayListOf<BaseCategoryFragment>(
            BaseCategoryFragment.newInstance(),
            AuctionCategoryFragment.newInstance()
        )

        // Page order follows the list order, which the 0 and 1 checks below rely on.
        val adapter = FragmentListAdapter(fragmentManager, fragments)

        view_pager.setAdapter(adapter)
    }

    private fun bindListeners() {
        iv_back.setOnClickListener(this)
        market_category.setOnClickListener(this)
        auction_category.setOnClickListener(this)
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps the tabs in step with swipes, with exactly one selected for either page.
                market_category.isSelected = position == 0
                auction_category.isSelected = position == 1
            }
        })
    }

    override fun onHookClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.market_category -> {
                auction_category.isSelected = false
                market_category.isSelected = true

                // The pager moves only when the other page is showing; its page listener then sets
                // the same selection again.
                if (view_pager.currentItem != 0) {
                    view_pager.currentItem = 0
                }
            }
            R.id.auction_category -> {
                market_category.isSelected = false
                auction_category.isSelected = true

                // Same rule for the auction tab, which maps to page 1.
                if (view_pager.currentItem != 1) {
                    view_pager.currentItem = 1
                }
            }
            else -> {

            }
        }
    }
}
