// A small working replacement for the scwang SmartRefreshLayout library: what a pull asks for.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener {

    /** The content was pulled down past the header: reload it, then call finishRefresh(). */
    void onRefresh(RefreshLayout refreshLayout);

    /** The content reached its end or was pulled up past the footer: load more, then finishLoadMore(). */
    void onLoadMore(RefreshLayout refreshLayout);
}
