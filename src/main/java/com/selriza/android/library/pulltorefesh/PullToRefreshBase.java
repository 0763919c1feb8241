package com.selriza.android.library.pulltorefesh;

import android.view.View;

/**
 * 下拉刷新 / 上拉加载的公共定义：模式与回调。实现类见 {@link PullToRefreshListView}。
 *
 * @param <T> 可刷新的 View 类型
 */
public interface PullToRefreshBase<T extends View>
{
	/**
	 * 刷新模式
	 */
	enum Mode
	{
		/** 不能下拉也不能上拉 */
		DISABLED,
		/** 只能下拉刷新 */
		PULL_FROM_START,
		/** 下拉刷新和上拉加载都可以 */
		BOTH;

		boolean permitsPullFromStart()
		{
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd()
		{
			return this == BOTH;
		}
	}

	/**
	 * 下拉、上拉都回调 onRefresh
	 */
	interface OnRefreshListener<V extends View>
	{
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * 下拉回调 onPullDownToRefresh，上拉回调 onPullUpToRefresh
	 */
	interface OnRefreshListener2<V extends View>
	{
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	void setMode(Mode mode);

	/**
	 * 是否正在刷新或加载
	 */
	boolean isRefreshing();

	/**
	 * 刷新或加载结束，收起头部 / 底部
	 */
	void onRefreshComplete();

	void setOnRefreshListener(OnRefreshListener<T> listener);

	void setOnRefreshListener(OnRefreshListener2<T> listener);
}
