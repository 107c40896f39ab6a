// Stand-in for SmartRefreshLayout 1.x (not served): a FrameLayout around one scrolling child.
// Pulling the child down past its top starts a refresh, pushing it up past its end starts a
// load-more (when enabled); each calls its listener once until finishRefresh / finishLoadMore.
// autoRefresh / autoLoadMore start them from code. No header or footer views are drawn.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true, refreshing, loading;
    private float downY;
    private final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private final float trigger = 64 * getResources().getDisplayMetrics().density;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public boolean autoRefresh() {
        if (refreshing || refreshListener == null) return false;
        refreshing = true;
        // Here onRefresh runs at once, on the calling thread and inside this call. The library
        // instead first animates its header open and calls the listener once that animation ends.
        refreshListener.onRefresh(this);
        return true;
    }

    public boolean autoLoadMore() {
        if (loading || refreshing || !loadMoreEnabled || loadMoreListener == null) return false;
        loading = true;
        loadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public void finishRefresh() {
        // In this stub only the flag is cleared, so refreshing can start again at once. The
        // library also animates its header closed when a refresh finishes.
        refreshing = false;
    }

    @Override
    public void finishLoadMore() {
        loading = false;
    }

    private boolean canPull(float dy) {
        View child = getChildAt(0);
        boolean atEdge = child == null || !child.canScrollVertically(dy > 0 ? -1 : 1);
        return atEdge && (dy > 0 ? refreshListener != null : loadMoreEnabled && loadMoreListener != null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        float dy = ev.getY() - downY;
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(dy) > slop && canPull(dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dragY = ev.getY() - downY;
        View child = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (child != null) child.setTranslationY(dragY / 2);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragY > trigger) autoRefresh();
                else if (-dragY > trigger) autoLoadMore();
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (child != null) child.setTranslationY(0);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
