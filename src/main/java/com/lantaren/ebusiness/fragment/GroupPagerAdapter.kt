/*
 * Pager adapter with one MarketChildFragment per group, each page titled by its group name.
 */
package com.lantaren.ebusiness.fragment

import android.app.Fragment
import android.app.FragmentManager
import android.support.v13.app.FragmentPagerAdapter
import com.lantaren.ebusiness.bean.GroupBean

class GroupPagerAdapter(private var datas:List<GroupBean>,manager: FragmentManager):FragmentPagerAdapter(manager) {

    private val fragments=ArrayList<Fragment>()

    init {
        // Fragments are built up front in list order, so getItem returns the same instance each
        // time. A group with a null id gets an empty string.
        for (bean in datas){
            fragments.add(MarketChildFragment.newInstance(bean.id?:""))
        }
    }

    override fun getItem(position: Int): Fragment {
        return  fragments[position]
    }

    override fun getCount(): Int {
        return datas.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return datas[position].group_name
    }

}
