/*
 * Forwards each list scroll-state change to the owning ListImageLoader, which pauses loading while
 * the list scrolls and resumes on idle; per-item scroll callbacks are ignored.
 */
package com.zenbedor.base.image;

import android.widget.AbsListView;

/**
 * 列表滚动状态变化时通知加载器暂停或恢复
 */
class ListScrollListener implements AbsListView.OnScrollListener {
	final ListImageLoader listImageLoader;

	ListScrollListener(ListImageLoader listImageLoader) {
		this.listImageLoader = listImageLoader;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		listImageLoader.handleScrollState(scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

}
