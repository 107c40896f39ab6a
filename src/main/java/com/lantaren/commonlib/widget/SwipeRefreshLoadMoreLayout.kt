package com.lantaren.commonlib.widget

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.lantaren.commonlib.R
import com.lantaren.commonlib.utils.Logger

/**
 * Wraps the adapter of a RecyclerView child in LoadMoreAdapter, which adds a footer row while
 * load-more is on, and calls the load-more listener once the last row is visible.
 */
class SwipeRefreshLoadMoreLayout : CustomSwipeLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var targetView: RecyclerView? = null

    private var enableLoadMore: Boolean = false
        set(value) {
            // Only a real change reaches the adapter, so setting the same value again sends no
            // notification.
            if (value != field) {
                field = value

                loadMoreAdapter?.run {
                    if (value) {
                        df(getItemCount() - 1)
                    } else {
                        // Clears any load in progress, since setRefreshing and the touch handlers
                        // would keep refusing input while it stays true.
                        loadMoring = false
                        dg(itemCount)
                    }
                }
            }
        }

    private var loadMoreAdapter: LoadMoreAdapter? = null

    /**
     * True from the moment the listener fires until finishLoadMore; meanwhile refresh requests and
     * touches are refused.
     */
    var loadMoring: Boolean = false
        private set

    private var loadMoreListener: (() -> Unit)? = null

    private val dataObserver: RecyclerView.AdapterDataObserver = object : RecyclerView.AdapterDataObserver() {

        override fun onChanged() {
            loadMoreAdapter?.notifyDataSetChanged()
        }

        override fun ar(positionStart: Int, itemCount: Int) {
            val moreItemCount = if (enableLoadMore) 1 else 0
            loadMoreAdapter?.ao(positionStart + moreItemCount, itemCount)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            val moreItemCount = if (enableLoadMore) 1 else 0
            loadMoreAdapter?.notifyItemRangeChanged(positionStart + moreItemCount, itemCount, payload)
        }

        override fun at(positionStart: Int, itemCount: Int) {
            val moreItemCount = if (enableLoadMore) 1 else 0
            loadMoreAdapter?.aq(positionStart + moreItemCount, itemCount)
        }

        override fun `as`(positionStart: Int, itemCount: Int) {
            val moreItemCount = if (enableLoadMore) 1 else 0
            loadMoreAdapter?.ap(positionStart + moreItemCount, itemCount)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (targetView == null) {
            // The loop doesn't stop at a match, so if several children are RecyclerViews the last
            // one is used.
            for (i in 0 until childCount) {
                @Suppress("LoopToCallChain")
                if (getChildAt(i) is RecyclerView) {
                    targetView = getChildAt(i) as RecyclerView?
                }
            }
        }
        val view = targetView ?: return
        // Wrapping happens once, and only after the RecyclerView has an adapter; an adapter set
        // later is picked up on a later measure pass.
        if (loadMoreAdapter == null) {
            if (view.adapter != null) {
                setupLoadMore()
            }
        }
    }

    override fun setEnableLoadMore2(enable: Boolean) {
        enableLoadMore = enable
    }

    override fun setOnLoadMoreListener(listener: (() -> Unit)?) {
        loadMoreListener = listener
    }

    override fun setRefreshing(refresh: Boolean) {
        // Starting a refresh during a load is ignored; stopping one always goes through.
        if (refresh && loadMoring) return
        super.setRefreshing(refresh)
    }

    override fun finishLoadMore() {
        loadMoring = false
    }

    private fun findMax(lastPositions: IntArray): Int {
        // lastPositions must not be empty; a staggered grid gives one position per span, e.g. [7,
        // 9, 8] gives 9.
        var max = lastPositions[0]
        for (value in lastPositions) {
            if (value > max) {
                max = value
            }
        }
        return max
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrolled(view: RecyclerView?, dx: Int, dy: Int) {
            super.onScrolled(view, dx, dy)
            if (enableLoadMore && !isRefreshing() && !loadMoring) {
                val layoutManager = targetView!!.layoutManager
                val lastVisibleItem: Int
                when (layoutManager) {
                    is LinearLayoutManager -> lastVisibleItem = layoutManager.lE()
                    is GridLayoutManager -> lastVisibleItem = layoutManager.lF()
                    is StaggeredGridLayoutManager -> {
                        val lastPositions = IntArray(layoutManager.ln())
                        layoutManager.h(lastPositions)
                        lastVisibleItem = findMax(lastPositions)
                    }
                    else -> {
                        // With any other layout manager the value is 0, which never equals
                        // itemCount - 1 once itemCount > 1, so load-more never fires.
                        lastVisibleItem = 0
                    }
                }
                with(loadMoreAdapter!!) {
                    // itemCount includes the footer, so more than 1 means at least one real row;
                    // e.g. 20 rows plus footer is 21, and the listener fires when position 20 is
                    // visible.
                    if (itemCount > 1 && lastVisibleItem == itemCount - 1 && !loadMoring && !isRefreshing()) {
                        loadMoring = true
                        loadMoreListener?.invoke()
                    }
                }
            }
        }
    }

    private fun setupLoadMore() {
        val recyclerView = targetView ?: return
        @Suppress("UNCHECKED_CAST")
        val apter = recyclerView.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val moreAdapter = LoadMoreAdapter(apter).apply {
            loadMoreAdapter = this
            apter.a(dataObserver)
        }
        recyclerView.adapter = moreAdapter
        recyclerView.layoutManager?.run {
            if (this is GridLayoutManager) {
                // The earlier lookup is kept so real rows keep their spans; without one, each row
                // takes 1 span.
                val oldSizeLookUp = lk()
                // the load-more footer spans the whole row
                setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        if (loadMoreAdapter!!.getItemViewType(position) == -1) {
                            return ln()
                        }
                        return oldSizeLookUp?.getSpanSize(position) ?: 1
                    }
                })
            }
        }
        recyclerView.a(scrollListener)
    }

    override fun startRefreshing() {
        super.startRefreshing()
        targetView?.b(scrollListener)
        loadMoreAdapter?.getAdapter()?.b(dataObserver)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Gestures are dropped while loading or refreshing, so a swipe can't start a refresh
        // mid-load.
        return if (loadMoring || isRefreshing()) false else super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (loadMoring || isRefreshing()) false else super.onInterceptTouchEvent(ev)
    }

    inner class LoadMoreAdapter(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var loadMoreState: Int = 0

        fun getAdapter() = adapter

        private var footerHolder: ItemViewHolder? = null

        /**
         * The footer is counted only while load-more is on and no refresh runs; e.g. 10 rows
         * become 11.
         */
        override fun getItemCount() = if (enableLoadMore && !isRefreshing()) adapter.itemCount + 1 else adapter.itemCount

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == -1) {
                val view = View.inflate(parent.context, R.layout.layout_load_more_view, null)
                ItemViewHolder(view)
            } else {
                adapter.onCreateViewHolder(parent, viewType)
            }
        }

        override fun a(holder: RecyclerView.ViewHolder, position: Int) {
            if (getItemViewType(position) == -1) {
                (holder as ItemViewHolder).run {
                    bindPosition(loadMoreState)
                }
            } else {
                adapter.a(holder, position)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
            // Payload binds are never passed on for the footer; it is only bound through the plain
            // bind with loadMoreState.
            if (getItemViewType(position) != -1) {
                adapter.onBindViewHolder(holder, position, payloads)
            }
        }

        // -1 marks the load-more footer in the last position
        override fun getItemViewType(position: Int): Int {
            return if (enableLoadMore && position == itemCount - 1) -1 else adapter.getItemViewType(position)
        }

        override fun g(recyclerView: RecyclerView) {
            super.g(recyclerView)
            adapter.g(recyclerView)
        }

        override fun h(recyclerView: RecyclerView) {
            super.h(recyclerView)
            adapter.h(recyclerView)
        }

        override fun a(holder: RecyclerView.ViewHolder) {
            super.a(holder)
            adapter.a(holder)
        }

        override fun a(observer: RecyclerView.AdapterDataObserver) {
            super.a(observer)
            adapter.a(observer)
        }

        override fun b(observer: RecyclerView.AdapterDataObserver) {
            super.b(observer)
            adapter.b(observer)
        }

        override fun o(holder: RecyclerView.ViewHolder) {
            super.o(holder)
            if (holder is ItemViewHolder) {
                footerHolder = holder
            }
            adapter.o(holder)
        }

        override fun p(holder: RecyclerView.ViewHolder) {
            super.p(holder)
            if (holder is ItemViewHolder) {
                footerHolder = null
            }
            adapter.p(holder)
        }

        override fun n(holder: RecyclerView.ViewHolder): Boolean {
            Logger.logError("回收失败，${holder.toString()}")
            return adapter.n(holder)
        }
    }

}
