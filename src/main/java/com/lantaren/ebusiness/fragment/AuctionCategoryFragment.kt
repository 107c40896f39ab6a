/*
 * Supplies the auction parts of BaseCategoryFragment: the request for the category list and an
 * AuctionCategoryChildFragment for each category id. hasLoaded becomes true after the first
 * addFragments call. onResume, onPause and showFragment check it before reading fragments at
 * currentPosition. The view cache works the same way as in the child fragment.
 */
package com.lantaren.ebusiness.fragment

import android.app.Fragment
import android.view.View
import com.lantaren.ebusiness.request.CategoryListRequest
import com.lantaren.ebusiness.bean.CategoryBean
import com.lantaren.ebusiness.response.GetActionCategoryResponse

class AuctionCategoryFragment : BaseCategoryFragment() {
    override fun createChildFragment(cId: String): Fragment {
        return AuctionCategoryChildFragment.newInstance(cId)
    }

    override fun loadFirstCategories() {
        // This fragment is passed as the callback for the category response.
        sendRequest(CategoryListRequest(), GetActionCategoryResponse(), this)
    }

    override fun addFragments(datas: List<CategoryBean>) {
        super.addFragments(datas)
        // Only the first category list finds hasLoaded false. Every later call leaves it true.
        if (!hasLoaded) {
            val childFragment = fragments[currentPosition] as AuctionCategoryChildFragment
        }
        hasLoaded = true
    }

    override fun onResume() {
        super.onResume()
        if (hasLoaded) {
            val fragment = fragments[currentPosition] as AuctionCategoryChildFragment
        }
    }

    override fun onPause() {
        super.onPause()
        if (hasLoaded) {
            val fragment = fragments[currentPosition] as AuctionCategoryChildFragment
        }
    }

    override fun showFragment(position: Int) {
        if (hasLoaded) {
            val oldFragment = fragments[currentPosition] as AuctionCategoryChildFragment
            val newFragment = fragments[position] as AuctionCategoryChildFragment
        }
        super.showFragment(position)
    }

    private var hasLoaded = false

    override fun onDestroy() {
        val fragments = this.fragments
        // The fragment list is emptied before the base class tears down.
        fragments.clear()
        super.onDestroy()
    }

    private var cachedViews: HashMap<Int, View?>? = null

    /**
     * Caches view lookups by id. A missing view is stored as null and searched for again on later
     * calls.
     */
    override fun findView(id: Int): View? {
        if (cachedViews == null) {
            cachedViews = HashMap()
        }
        var view = cachedViews?.get(id)
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            cachedViews!!.put(id, view)
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * This is called from onDestroyView, so a new view never gets stale lookups.
     */
    override fun clearViewCache() {
        if (cachedViews != null) {
            cachedViews!!.clear()
        }
    }


    companion object {
        fun newInstance(): AuctionCategoryFragment {
            return AuctionCategoryFragment()
        }
    }

}
