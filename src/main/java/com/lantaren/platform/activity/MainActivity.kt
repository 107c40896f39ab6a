/*
 * Hosts four fragment pages in a pager driven by four tab views. selectTab moves the pager and
 * updates tab highlighting, recording the selected view in currentView and its position in
 * currentIndex. Tab clicks, page changes, restored state and new intents all call selectTab. Back
 * first returns to page 0, then needs a second press within two seconds to leave.
 */
package com.lantaren.platform.activity

import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.lantaren.commonlib.activity.BaseActivity
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.commonlib.widget.NoScrollViewPager
import com.lantaren.ebusiness.AppServices
import com.lantaren.ebusiness.fragment.DiscoveryFragment
import com.lantaren.ebusiness.fragment.FragmentListAdapter
import com.lantaren.ebusiness.fragment.MainFragment
import com.lantaren.ebusiness.fragment.MarketFragment
import com.lantaren.platform.R
import com.lantaren.platform.fragment.MineFragment

@Route(path = "/platform/main")
public class MainActivity : BaseActivity() {

    /**
     * The tab view currently marked selected; selectTab clears it before marking the new one.
     */
    var currentView: View? = null
    /**
     * Pager position of the selected tab, saved under "index" when state is saved.
     */
    var currentIndex: Int = 0
    /**
     * Starting at 0 means the first back press on page 0 always shows the toast rather than
     * exiting.
     */
    private var lastBackPressTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setupViewPager()
        setupListeners()
        refreshState()
    }

    private fun setupViewPager() {
        // This order fixes the page indices 0 to 3 that onHookClick and selectTab map to the four
        // tabs.
        val fragments = arrayListOf<Fragment>(
            MainFragment.newInstance(),
            MarketFragment.newInstance(),
            DiscoveryFragment.newInstance(),
            MineFragment.createInstance()
        )
        val adapter = FragmentListAdapter(fragmentManager, fragments)
        val viewPager = findViewById<NoScrollViewPager>(R.id.view_pager)
        // A limit of 4 with four pages keeps every page alive once created, so switching tabs does
        // not recreate fragments.
        viewPager.setOffscreenPageLimit(4)
        findViewById<NoScrollViewPager>(R.id.view_pager).adapter = adapter

        // Tab 0 starts selected to match currentIndex's initial 0, because selectTab only ever
        // unselects currentView.
        val mainTab = findViewById<LinearLayout>(R.id.tab_main)
        mainTab.isSelected = true
        currentView = findViewById(R.id.tab_main)
    }

    private fun setupListeners() {
        findViewById<LinearLayout>(R.id.tab_main).setOnClickListener(this)
        findViewById<TextView>(R.id.tab_hot).setOnClickListener(this)
        findViewById<TextView>(R.id.tab_category).setOnClickListener(this)
        findViewById<TextView>(R.id.tab_user).setOnClickListener(this)
        findViewById<NoScrollViewPager>(R.id.view_pager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // Keeps the tab highlight and currentIndex in step with the page the pager
                // reports.
                override fun onPageSelected(position: Int) {
                    selectTab(position)
                    currentIndex = position
                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            })
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putInt("index", currentIndex)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // A missing bundle or key falls back to 0, the first tab.
        val index = if (savedInstanceState != null) savedInstanceState.getInt("index", 0) else 0
        selectTab(index)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // an Int from the app's own navigation, a String from a web page's link
        val index = intent?.extras?.get("index")?.toString()?.toIntOrNull() ?: -1
        // -1 stands for no extras or a non-numeric value such as "abc", which leaves the tab
        // unchanged. Values above 3 are dropped by selectTab.
        if (index != -1) {
            selectTab(index)
        }
    }

    /**
     * Passing the clicked view lets selectTab mark it directly instead of looking it up by index.
     */
    override fun onHookClick(view: View) {
        when (view.id) {
            R.id.tab_main -> selectTab(0, view)
            R.id.tab_hot -> selectTab(1, view)
            R.id.tab_category -> selectTab(2, view)
            R.id.tab_user -> selectTab(3, view)
        }
    }

    private fun selectTab(index: Int, view: View? = null) {
        // Indices above 3 have no page and are ignored.
        if (index > 3) return
        // Reselecting the current tab does nothing.
        if (index == currentIndex) return
        // Passing false switches pages without the scroll animation.
        findViewById<NoScrollViewPager>(R.id.view_pager).setCurrentItem(index, false)
        currentView?.isSelected = false
        // With no view given, the tab is looked up from the index, and any index other than 1 to 3
        // maps to the main tab.
        val newTab = view ?: when(index) {
            1 -> findViewById<TextView>(R.id.tab_hot)
            2 -> findViewById<TextView>(R.id.tab_category)
            3 -> findViewById<TextView>(R.id.tab_user)
            else -> findViewById<LinearLayout>(R.id.tab_main)
        }
        newTab?.isSelected = true
        // Leaving the main tab restores its label and normal icon.
        if (currentView == findViewById<LinearLayout>(R.id.tab_main)) {
            findViewById<TextView>(R.id.tab_txt)?.apply {
                visibility = View.VISIBLE
            }
            findViewById<ImageView>(R.id.tab_img)?.setImageResource(R.drawable.ic_home_normal)
        }
        // Entering tab 0 hides the label and shows the pressed icon instead.
        if (index == 0) {
            findViewById<TextView>(R.id.tab_txt)?.apply {
                visibility = View.GONE
            }
            findViewById<ImageView>(R.id.tab_img)?.setImageResource(R.drawable.ic_home_press)
        }

        currentView = newTab
        currentIndex = index
    }
    
    private fun refreshState() {
    }

    val updateRunnable = object : Runnable {
        override fun run() {
            refreshState()
        }
    }

    override fun onBackPressed() {
        val viewPager = findViewById<NoScrollViewPager>(R.id.view_pager)
        // From any other page, back returns to page 0 instead of leaving.
        if (viewPager.getCurrentItem() != 0) {
            selectTab(0)
            return
        }
        // Presses at t=0 and t=1500 ms exit. Presses at t=0 and t=2500 ms show the toast again and
        // restart the two-second window.
        if (System.currentTimeMillis() - lastBackPressTime >= 2000) {
            ERKToast.showToast(this, "请再按一次退出乐陶馆")
            lastBackPressTime = System.currentTimeMillis()
        } else {
            super@MainActivity.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Disconnects AppServices with the application context, then System.exit ends the whole
        // process.
        AppServices.getInstance().disconnect(getApplicationContext())
        System.exit(0)
        super.onDestroy()
    }

}
