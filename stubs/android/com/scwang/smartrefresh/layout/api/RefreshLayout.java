// A small working replacement for the scwang SmartRefreshLayout library: the refresh layout as its
// listener sees it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends a refresh: the header goes away. */
    RefreshLayout finishRefresh();

    /** Ends a load-more: the footer goes away. */
    RefreshLayout finishLoadMore();
}
