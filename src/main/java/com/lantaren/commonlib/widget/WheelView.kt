package com.lantaren.commonlib.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.lantaren.commonlib.widget.adapter.ViewAdapter

/**
 * Vertical picker: its adapter supplies the item views, which WheelRecycler caches; on a cyclic
 * wheel the items wrap around at both ends.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var viewAdapter: ViewAdapter? = null

    private var cyclic = false

    fun isCyclic(): Boolean = cyclic
}
