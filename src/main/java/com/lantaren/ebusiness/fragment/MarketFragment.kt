/*
 * Hosts a tabbed pager of goods groups under a header, together with search and category buttons.
 * onCreateView inflates rootView and pads the header, and onViewCreated sets this fragment as the
 * listener for both icons and requests all groups behind a loading indicator. On success, only
 * groups whose display equals "1" are handed to GroupPagerAdapter, and the TabLayout is bound to
 * the ViewPager. Clicks are handled in onHookClick, which opens the category or search screen
 * depending on the view id.
 */
package com.lantaren.ebusiness.fragment

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.lantaren.commonlib.fragment.BaseFragment
import com.lantaren.commonlib.net.BaseResponse
import com.lantaren.commonlib.utils.SystemUtils
import com.lantaren.commonlib.widget.ERKToast
import com.lantaren.ebusiness.R
import com.lantaren.ebusiness.activity.MarketCategoryActivity
import com.lantaren.ebusiness.activity.SearchCenterActivity
import com.lantaren.ebusiness.bean.GroupBean
import com.lantaren.ebusiness.request.GoodsGroupRequest
import com.lantaren.ebusiness.response.GetAllGroupsResponse

class MarketFragment : BaseFragment() {

    companion object {

        fun newInstance(): MarketFragment = MarketFragment()
    }

    lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (inflater == null) {
            return super.onCreateView(inflater, container, savedInstanceState)
        }
        rootView = inflater.inflate(R.layout.fragment_market, container, false)
        // The top padding equals the status bar height, so the header content sits below the
        // status bar.
        setupHeaderPadding()
        return rootView
    }

    private fun setupHeaderPadding() {
        rootView.findViewById<LinearLayout>(R.id.layout_header)!!
            .setPadding(0, SystemUtils.getStatusBarHeight(activity), 0, 0)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSearchClicks()
        requestGroups()
    }

    private fun requestGroups() {
        // The loading indicator is dismissed at the start of onResult, so it closes on success and
        // on failure alike.
        showLoading()
        sendRequest(GoodsGroupRequest(), GetAllGroupsResponse(), this)
    }

    override fun onResult(response: BaseResponse) {
        dismissLoading()
        if (!response.isSuccess) {
            ERKToast.show(activity, response.msg)
            return
        }
        if (response is GetAllGroupsResponse) {
            val groupInfos = response.datas
            // A null or empty list leaves the pager without an adapter. A non-empty list whose
            // filter keeps nothing still sets an adapter with no groups.
            if (groupInfos?.isEmpty() == false) {
                setupViewPager(groupInfos.filter {
                    it.display == "1"
                }.toMutableList())
            }
        }
    }

    private fun setupViewPager(groups: List<GroupBean>) {
        // childFragmentManager is used because the pages are fragments nested inside this one.
        val adapter = GroupPagerAdapter(groups, childFragmentManager)
        rootView.findViewById<ViewPager>(R.id.view_pager)!!.adapter = adapter
        // autoRefresh is true, so the tabs are rebuilt whenever the pager adapter's data changes.
        rootView.findViewById<TabLayout>(R.id.view_pager_indicator)!!.setupWithViewPager(rootView.findViewById(R.id.view_pager), true)
    }

    private fun setupSearchClicks() {
        // view is non-null here because this runs from onViewCreated. These two ids are the ones
        // onHookClick switches on.
        view!!.findViewById<ImageView>(R.id.ic_search)!!.setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.ic_category)!!.setOnClickListener(this)
    }

    override fun onHookClick(v: View) {
        // Any other view id is ignored.
        when(v.id) {
            R.id.ic_category -> {
                val intent = Intent(activity, MarketCategoryActivity::class.java)
                activity.startActivity(intent)
            }
            R.id.ic_search -> {
                val intent = Intent(activity, SearchCenterActivity::class.java)
                activity.startActivity(intent)
            }
        }
    }
}
