// Stand-in for SmartRefreshLayout 1.x's api.RefreshLayout (not served): what a refresh or
// load-more listener is handed, to end the refresh or load-more it was called for.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();

    void finishLoadMore();
}
