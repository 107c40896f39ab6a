/*
 * Supplies one OrderFragment per OrderIndexInfo title to a ViewPager, all built up front with the
 * same source and held through WeakReferences. getFragment rebuilds and stores any fragment whose
 * reference was cleared, so the list keeps one entry per title and getCount equals the title
 * count. Page titles come from each info's name.
 */
package com.lantaren.ebusiness.adapter

import android.app.Fragment
import android.app.FragmentManager

import com.lantaren.ebusiness.bean.OrderIndexInfo
import com.lantaren.ebusiness.fragment.OrderFragment

import java.lang.ref.WeakReference

import android.support.v13.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter

class OrderPagerAdapter(fm: FragmentManager, private val titles: List<OrderIndexInfo>, private val source: Int) : FragmentPagerAdapter(fm) {

    /**
     * Index i holds the fragment for titles[i]; weak references let a fragment be collected once
     * nothing else holds it.
     */
    private val fragments = ArrayList<WeakReference<OrderFragment>>()

    init {
        // map is used only for its side effect; the list it returns is discarded.
        titles.map {
            fragments.add(WeakReference(OrderFragment.newInstance(it, source)))
        }
    }

    /**
     * 获取列表
     *
     * @param position 索引值
     * @return fragment
     */
    fun getFragment(position: Int): OrderFragment {
        // A cleared reference is replaced at the same index by a fresh fragment built from the
        // same title and source, keeping the list aligned with titles.
        val reference = fragments[position]
        var fragment = reference.get()
        if (reference.get() == null) {
            fragment = OrderFragment.newInstance(titles[position], source)
            fragments.removeAt(position)
            fragments.add(position, WeakReference(fragment))
        }
        return fragment!!
    }

    /**
     * FragmentPagerAdapter calls this only when it has no fragment for the position, so the
     * instance returned here is the one the pager shows.
     */
    override fun getItem(position: Int): Fragment {
        getFragment(position)
        return getFragment(position)
    }

    override fun getCount(): Int {
        return fragments.size
    }


    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position].name
    }

    override fun getItemPosition(item: Any): Int {
        // Pages are always rebuilt on data change
        return PagerAdapter.POSITION_NONE
    }

}
