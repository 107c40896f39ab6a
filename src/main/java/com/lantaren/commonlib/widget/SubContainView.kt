/*
 * Lays out a horizontal row with one weighted, centered wrapper LinearLayout per adapter item. The
 * row is rebuilt whenever the adapter is assigned or reports a change, and each wrapper is tagged
 * with its position. Clicks go through mSubClickListener to onItemClickListener, and only a true
 * result moves currentItem. Changing currentItem clears isSelected on the old item view and sets
 * it on the new one.
 */
package com.lantaren.commonlib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lantaren.commonlib.R

class SubContainView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val mSubClickListener =
        OnClickListener {
            // The tag is set on every wrapper built in populateItems, which is where this listener
            // is attached.
            val pos = it.getTag(R.id.item_position) as Int
            // With no listener the click does nothing; a false result leaves the selection
            // unchanged.
            val isSelected = onItemClickListener?.invoke(it as ViewGroup, pos) ?: return@OnClickListener
            if (isSelected) {
                currentItem = pos
            }
        }

    init {
        orientation = LinearLayout.HORIZONTAL
    }

    private fun populateItems() {
        this.removeAllViews()
        val adapter = adapter
        // Elvis binds tighter than <, so a null adapter counts as 0 and the row is hidden.
        if (adapter?.getCount() ?: 0 < 1) {
            // 没有子项
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            for (i in 0 until adapter!!.getCount()) {
                val layout = LinearLayout(context)
                layout.setTag(R.id.item_position, i)
                layout.gravity = Gravity.CENTER
                layout.setOnClickListener(mSubClickListener)
                val weight = adapter.getWeight(i)
                // A width of 0 with a weight makes the items share the row width in proportion to
                // their weights.
                val lp = LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight)
                lp.gravity = Gravity.CENTER
                addView(layout, lp)
                val itemView = adapter.createView(layout, i)
                layout.addView(itemView)
                if (i == currentItem) {
                    itemView.isSelected = true
                }
            }
        }
    }

    private fun setItemSelect(position: Int) {
        if (position == currentItem) {
            return
        }
        // A null adapter gives -1 and returns. A position equal to count passes this check, but
        // getItemViewAt then finds no child and the ?. skips it.
        val count = adapter?.getCount() ?: -1
        if (count < position) {
            return
        }

        val oldItem = getItemViewAt(currentItem)
        oldItem?.isSelected = false

        val newItem = getItemViewAt(position)
        newItem?.isSelected = true
    }

    fun getItemViewAt(index: Int): View? {
        if (childCount > index) {
            // Returns the item view that populateItems placed as the wrapper's only child.
            return ((getChildAt(index) as? ViewGroup)?.getChildAt(0))
        }
        return null
    }

    var adapter: ItemViewAdapter? = null
        set(value) {
            field = value
            // The change listener is registered on every assignment, and each rebuild removes all
            // existing views before recreating them.
            value?.setOnChangeListener {
                populateItems()
            }
            populateItems()
        }
    var currentItem = 0
        set(value) {
            // setItemSelect runs before field changes, so it still sees the old currentItem and
            // can deselect that item.
            setItemSelect(value)
            field = value
        }
    // 返回true, 则被选中
    var onItemClickListener: ((ViewGroup, Int) -> Boolean)? = null

}
