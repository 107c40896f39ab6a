/*
 * Hosts a two-page ViewPager under a header with two tabs kept in step with it, plus a message
 * icon that opens a web page. setupViewPager runs in onCreateView to build the pages, mark the
 * first tab selected and pad the header by the status bar height; onViewCreated then wires clicks
 * and page changes. Tab clicks and swipes both go through selectTab, so the tab states follow the
 * current page.
 */
package com.lantaren.ebusiness.fragment

import android.app.Fragment
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lantaren.commonlib.fragment.BaseFragment
import com.lantaren.commonlib.utils.RouteNavigator
import com.lantaren.commonlib.utils.SystemUtils
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.constant.EConstant

class DiscoveryFragment : BaseFragment() {

  private lateinit var rootView : View
  private var forumAuctionFragment : ForumAuctionFragment? = null

  override fun onCreateView(inflater: LayoutInflater?,
                            container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    if (inflater == null) {
      return super.onCreateView(inflater, container, savedInstanceState)
    }

    rootView = inflater.inflate(R.layout.fragment_discovery, container, false)!!

    setupViewPager()

    return rootView
  }

  override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    bindClickListeners()
  }

  private fun setupViewPager() {
    forumAuctionFragment = ForumAuctionFragment.newInstance()

    val fragmentList = arrayListOf<Fragment>(
        forumAuctionFragment!!,
        ForumListFragment.newInstance()
    )


    rootView.findViewById<ViewPager>(R.id.view_pager)!!.adapter = FragmentListAdapter(childFragmentManager, fragmentList)
    // The first tab starts selected to match the pager's initial page 0.
    rootView.findViewById<TextView>(R.id.forum_drying_share)!!.isSelected = true

    // Top padding equal to the status bar height pushes the header content below the status bar.
    rootView.findViewById<LinearLayout>(R.id.layout_header)!!.setPadding(0,
        SystemUtils.getStatusBarHeight(activity), 0, 0)
  }

  private fun bindClickListeners() {
    // Registers this fragment for the same three ids that onHookClick handles.
    rootView.findViewById<TextView>(R.id.forum_drying_share)!!.setOnClickListener(this)
    rootView.findViewById<TextView>(R.id.forum_low_price)!!.setOnClickListener(this)
    rootView.findViewById<ImageView>(R.id.iv_msg)!!.setOnClickListener(this)
    rootView.findViewById<ViewPager>(R.id.view_pager)!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

      }

      // A swipe selects the matching tab; since the pager is already on that page, selectTab does
      // not set it again.
      override fun onPageSelected(position: Int) {
        selectTab(position)
      }

      override fun onPageScrollStateChanged(state: Int) {

      }
    })
  }

  override fun onHookClick(v: View) {
    when (v.id) {
      R.id.forum_drying_share -> selectTab(0)
      R.id.forum_low_price -> selectTab(1)
      R.id.iv_msg -> {
        // To Msg Center
        RouteNavigator.openWebPage(EConstant.URL_MSG_CENTER, activity)
      }
    }
  }

  private fun selectTab(index : Int) {
    rootView.findViewById<TextView>(R.id.forum_drying_share)!!.isSelected = index == 0
    rootView.findViewById<TextView>(R.id.forum_low_price)!!.isSelected = index == 1
    // Guarded so a tab click sets the page once: the resulting onPageSelected calls selectTab
    // again, which finds currentItem equal to index and stops there.
    if (rootView.findViewById<ViewPager>(R.id.view_pager)!!.currentItem != index) {
      rootView.findViewById<ViewPager>(R.id.view_pager)!!.currentItem = index
    }
  }

  companion object {
    fun newInstance() : DiscoveryFragment {
      return DiscoveryFragment()
    }
  }
}
