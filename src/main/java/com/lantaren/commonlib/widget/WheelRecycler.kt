package com.lantaren.commonlib.widget

import android.view.View
import android.widget.LinearLayout

import java.util.LinkedList

/**
 * 缓存机制
 */
internal class WheelRecycler(private val wheel: WheelView) {

    // Cached items
    private var cachedItems: MutableList<View>? = null
    // Cached empty items
    private var cachedEmptyItems: MutableList<View>? = null

    

    /**
     * Null when the cache is empty or not yet created; the caller then has to build a view.
     */
    fun getCachedItem(): View? {
        return pollFirst(cachedItems)
    }

    fun getCachedEmptyItem(): View? {
        return pollFirst(cachedEmptyItems)
    }

    /**
     * Clears (and adds for recycling) items which are outside of visible range
     */
    fun recycleLayout(itemsLayout: LinearLayout, firstItem: Int, visible: IndexRange): Int {
        // 回收
        var first = firstItem
        // index is the item index of child i. Removing child i shifts the next child into slot i,
        // so i only advances when a child is kept, while index always advances.
        var index = firstItem
        var i = 0
        while (i < itemsLayout.childCount) {
            if (!visible.contains(index)) {
                val view = itemsLayout.getChildAt(i)
                recycleItem(view, index)
                itemsLayout.removeViewAt(i)
                // Only removals from the leading run move first. E.g. firstItem 2, children 2..6,
                // visible 4..5: removes 2 and 3 (first becomes 4), keeps 4 and 5, removes 6, and
                // returns 4.
                if (i == 0) { // first item
                    first++
                }
            } else {
                i++
            }
            index++
        }
        return first
    }

    /**
     * Clears all layout
     */
    fun clearAll() {
        // Empties the caches but keeps the list objects.
        if (cachedItems != null) {
            cachedItems!!.clear()
        }
        if (cachedEmptyItems != null) {
            cachedEmptyItems!!.clear()
        }
    }

    /**
     * Adds view to specified cache. Creates a cache list if it is null.

     * @param view the view to add

     * @param cache the cache list

     * @return the cache list
     */
    private fun addToList(view: View, cache: MutableList<View>?): MutableList<View> {
        var list = cache
        if (list == null) {
            list = LinkedList<View>()
        }
        list.add(view)
        return list
    }

    /**
     * Adds view to cache. Determines view type (item view or empty one) by index.

     * @param view the view to cache

     * @param index the index of view
     */
    private fun recycleItem(view: View, index: Int) {
        val count = wheel.viewAdapter?.getCount()
        // Indexes outside 0 until count are item views only on a cyclic wheel; otherwise they go
        // to the empty cache. Throws if viewAdapter is null.
        val isItemView = if (index < 0 || index >= count!!) {
            wheel.isCyclic()
        } else {
            true
        }

        var clazzIndex = index
        if (isItemView) {
            // cache view
            while (clazzIndex < 0) {
                clazzIndex += count!!
            }
            clazzIndex %= count!!

            // addToList may create a new list, so its result must be stored back.
            cachedItems = addToList(view, cachedItems)
        } else {
            cachedEmptyItems = addToList(view, cachedEmptyItems)
        }
    }

    /**
     * Gets first view from specified cache.

     * @param cache the cache

     * @return the first view
     */
    private fun pollFirst(cache: MutableList<View>?): View? {
        var result: View? = null
        // Takes from the head, so views come back in the order they were recycled.
        if (cache != null && cache.size > 0) {
            result = cache[0]
            cache.removeAt(0)
        }
        return result
    }
}
