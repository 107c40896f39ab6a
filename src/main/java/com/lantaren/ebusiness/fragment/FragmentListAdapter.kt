/*
 * Pages through a fixed list of fragments supplied by the caller, returning them by index. The
 * page count is the list size.
 */
package com.lantaren.ebusiness.fragment

import android.app.Fragment
import android.app.FragmentManager
import android.support.v13.app.FragmentPagerAdapter

class FragmentListAdapter(manager: FragmentManager, private var  datas: List<Fragment>) : FragmentPagerAdapter(manager) {

    override fun getItem(position: Int): Fragment {
        return datas[position]
    }

    override fun getCount(): Int {
        return datas.size
    }

}
