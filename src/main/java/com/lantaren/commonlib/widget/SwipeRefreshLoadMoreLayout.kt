/*
 * Wraps the adapter of the first RecyclerView child in an adapter that adds one footer row while
 * load-more is on, and calls a listener when the list is scrolled to that footer. Each measure
 * pass looks for the RecyclerView. Once that view has an adapter, the pass installs the wrapper, a
 * data observer that forwards the inner adapter's changes, a full-row span lookup for grids, and
 * the scroll listener. loadingMore is set when the listener fires and cleared by finishLoadMore or
 * by turning load-more off. While it is set, refresh cannot start, and touches are not handled
 * while loading or refreshing.
 */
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

class SwipeRefreshLoadMoreLayout : CustomSwipeLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var targetView: RecyclerView? = null

    /**
     * The setter acts only on a real change, so the footer row is added or removed with a single
     * insert or remove notification instead of a full rebind.
     */
    private var enableLoadMore: Boolean = false
        set(value) {
            if (value != field) {
                field = value

                loadMoreAdapter?.run {
                    if (value) {
                        // The flag is already true here, so getItemCount includes the footer: with
                        // 10 rows the insert is at position 10.
                        notifyItemInserted(getItemCount() - 1)
                    } else {
                        // Turning load-more off also ends a pending load, so enabling it later can
                        // trigger again.
                        loadingMore = false
                        // itemCount now leaves out the footer, so it equals the footer's old
                        // position: with 10 rows, position 10 is removed.
                        notifyItemRemoved(itemCount)
                    }
                }
            }
        }

    private var loadMoreAdapter: LoadMoreAdapter? = null

    /**
     * Set by the scroll trigger and cleared by finishLoadMore or by disabling load-more. It blocks
     * repeat triggers, refresh starts and touch handling.
     */
    var loadingMore: Boolean = false
        private set

    private var loadMoreListener: (() -> Unit)? = null

    /**
     * Registered on the inner adapter because the RecyclerView observes only the wrapper, so the
     * inner adapter's changes must be re-sent through it.
     */
    private val dataObserver: RecyclerView.AdapterDataObserver = object : RecyclerView.AdapterDataObserver() {

        override fun onChanged() {
            loadMoreAdapter?.notifyDataSetChanged()
        }

        // The footer comes after every row of the inner adapter, so positions pass unchanged.
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            loadMoreAdapter?.notifyItemRangeChanged(positionStart, itemCount)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            loadMoreAdapter?.notifyItemRangeChanged(positionStart, itemCount, payload)
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            loadMoreAdapter?.notifyItemRangeRemoved(positionStart, itemCount)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            loadMoreAdapter?.notifyItemRangeInserted(positionStart, itemCount)
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            loadMoreAdapter?.notifyItemMoved(fromPosition, toPosition)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // If several children are RecyclerViews, the last one found wins; the search stops once a
        // view is cached.
        if (targetView == null) {
            for (i in 0 until childCount) {
                @Suppress("LoopToCallChain")
                if (getChildAt(i) is RecyclerView) {
                    targetView = getChildAt(i) as RecyclerView?
                }
            }
        }
        val view = targetView ?: return
        // If the adapter is not set yet, setup waits for a later measure pass. It runs only once,
        // because loadMoreAdapter stays non-null afterwards.
        if (loadMoreAdapter == null) {
            if (view.adapter != null) {
                setupLoadMore()
            }
        }
    }

    override fun setLoadMoreEnabled(enable: Boolean) {
        enableLoadMore = enable
    }

    override fun setOnLoadMoreListener(listener: (() -> Unit)?) {
        loadMoreListener = listener
    }

    override fun setRefreshing(refresh: Boolean) {
        // A refresh cannot start over a running load, but a request to stop refreshing still
        // passes through.
        if (refresh && loadingMore) return
        super.setRefreshing(refresh)
    }

    override fun finishLoadMore() {
        // Only clears the flag; the footer row stays while load-more is enabled.
        loadingMore = false
    }

    /**
     * Staggered layouts report one last position per span, and the largest is used: [7, 9, 8]
     * gives 9.
     */
    private fun findMax(lastPositions: IntArray): Int {
        var max = lastPositions[0]
        for (value in lastPositions) {
            if (value > max) {
                max = value
            }
        }
        return max
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(view, dx, dy)
            if (enableLoadMore && !isRefreshing() && !loadingMore) {
                val layoutManager = targetView!!.layoutManager
                val lastVisibleItem: Int
                when (layoutManager) {
                    is LinearLayoutManager -> lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    is GridLayoutManager -> lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                    is StaggeredGridLayoutManager -> {
                        val lastPositions = IntArray(layoutManager.spanCount)
                        layoutManager.findLastVisibleItemPositions(lastPositions)
                        lastVisibleItem = findMax(lastPositions)
                    }
                    else -> {
                        // Other layout managers report 0. That never equals itemCount - 1 once
                        // itemCount > 1, so they never trigger a load.
                        lastVisibleItem = 0
                    }
                }
                with(loadMoreAdapter!!) {
                    // itemCount > 1 stops a list that holds only the footer from triggering. With
                    // 10 rows plus the footer, the load starts when position 10 is visible. The
                    // flag is set before the listener runs, so later scroll events skip the check.
                    if (itemCount > 1 && lastVisibleItem == itemCount - 1 && !loadingMore && !isRefreshing()) {
                        loadingMore = true
                        loadMoreListener?.invoke()
                    }
                }
            }
        }
    }

    private fun setupLoadMore() {
        val recyclerView = targetView ?: return
        @Suppress("UNCHECKED_CAST")
        val innerAdapter = recyclerView.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val moreAdapter = LoadMoreAdapter(innerAdapter).apply {
            loadMoreAdapter = this
            innerAdapter.registerAdapterDataObserver(dataObserver)
        }
        // From here on the RecyclerView talks only to the wrapper.
        recyclerView.adapter = moreAdapter
        recyclerView.layoutManager?.run {
            if (this is GridLayoutManager) {
                // The old lookup is kept so non-footer positions keep their previous span sizes.
                // Without a lookup they default to 1.
                val oldSizeLookUp = spanSizeLookup
                // the load-more footer spans the whole row
                setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        if (loadMoreAdapter!!.getItemViewType(position) == -1) {
                            return spanCount
                        }
                        return oldSizeLookUp?.getSpanSize(position) ?: 1
                    }
                })
            }
        }
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun release() {
        targetView?.removeOnScrollListener(scrollListener)
        // Reaches the inner adapter through the wrapper, so nothing is unregistered if setup never
        // ran.
        loadMoreAdapter?.getAdapter()?.unregisterAdapterDataObserver(dataObserver)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Returning false while a load or refresh is running keeps a new pull gesture from
        // starting.
        return if (loadingMore || isRefreshing()) false else super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (loadingMore || isRefreshing()) false else super.onInterceptTouchEvent(ev)
    }

    inner class LoadMoreAdapter(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var loadMoreState: Int = 0

        fun getAdapter() = adapter

        private var footerHolder: ItemViewHolder? = null

        /**
         * The footer is counted while load-more is on; e.g. 10 rows become 11.
         */
        override fun getItemCount() = if (enableLoadMore) adapter.itemCount + 1 else adapter.itemCount

        /**
         * View type -1 builds the footer from its layout. Every other type is created by the inner
         * adapter.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == -1) {
                val view = View.inflate(parent.context, R.layout.layout_load_more_view, null)
                ItemViewHolder(view)
            } else {
                adapter.onCreateViewHolder(parent, viewType)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (getItemViewType(position) == -1) {
                (holder as ItemViewHolder).run {
                    bindPosition(loadMoreState)
                }
            } else {
                // Positions before the footer match the inner adapter's positions, so they are
                // passed on unchanged.
                adapter.onBindViewHolder(holder, position)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
            // Partial rebinds skip the footer; inner rows receive the payloads.
            if (getItemViewType(position) != -1) {
                adapter.onBindViewHolder(holder, position, payloads)
            }
        }

        // -1 marks the load-more footer in the last position
        override fun getItemViewType(position: Int): Int {
            // With load-more off, no position is the footer, so -1 is never returned for it.
            return if (enableLoadMore && position == itemCount - 1) -1 else adapter.getItemViewType(position)
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            // Attach, detach and recycle callbacks are forwarded so the inner adapter sees them as
            // if it were attached directly.
            adapter.onAttachedToRecyclerView(recyclerView)
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            super.onDetachedFromRecyclerView(recyclerView)
            adapter.onDetachedFromRecyclerView(recyclerView)
        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            super.onViewRecycled(holder)
            adapter.onViewRecycled(holder)
        }

        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            super.onViewAttachedToWindow(holder)
            if (holder is ItemViewHolder) {
                // Keeps the footer holder that is on screen; it is cleared when that holder
                // detaches.
                footerHolder = holder
            }
            adapter.onViewAttachedToWindow(holder)
        }

        override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            super.onViewDetachedFromWindow(holder)
            if (holder is ItemViewHolder) {
                footerHolder = null
            }
            adapter.onViewDetachedFromWindow(holder)
        }

        override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
            Logger.logError("回收失败，${holder.toString()}")
            // Logs the holder, then lets the inner adapter decide whether the view may be
            // recycled.
            return adapter.onFailedToRecycleView(holder)
        }
    }

}
