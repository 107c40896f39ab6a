/*
 * Combines a SmartRefreshLayout and a RecyclerView, inflated from one layout, into a single
 * LinearLayout. Both views are exposed directly, and three shortcuts forward load-more enabling
 * and Kotlin lambda listeners to the refresh layout.
 */
package com.lantaren.commonlib.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.lantaren.commonlib.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * 刷新列表组件
 */
open class RefreshRecyclerView @JvmOverloads constructor(context: Context, set: AttributeSet? = null,
                                                    defStyle: Int = 0)
    : LinearLayout(context, set, defStyle) {

    val refreshLayout: SmartRefreshLayout
    val recyclerView: RecyclerView

    init {
        // Inflating with this as root attaches the layout's views here, so the findViewById calls
        // below can find them; a missing id fails at once through !!.
        View.inflate(context, R.layout.layout_refresh_recycler_view, this)
        recyclerView = findViewById(R.id.recycler_view)!!

        refreshLayout = findViewById(R.id.fresh_layout)!!
    }

    fun setEnableLoadMore(isEnable: Boolean) {
        refreshLayout.setEnableLoadMore(isEnable)
    }

    fun setOnRefreshListener(listener:(RefreshLayout)->Unit) {
        // The lambda is wrapped in SmartRefreshListener before being handed to the refresh layout.
        refreshLayout.setOnRefreshListener(SmartRefreshListener(listener))
    }

    fun setOnLoadMoreListener(listener:(RefreshLayout)->Unit){
        refreshLayout.setOnLoadMoreListener(SmartLoadMoreListener(listener))
    }

}
