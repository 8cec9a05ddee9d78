/*
 * Sets the activity's progressEnabled flag from the list's scroll state.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import android.widget.AbsListView;

/**
 * 列表滚动时不刷新下载进度，停下后恢复并刷新一次
 */
class ChapterScrollListener implements AbsListView.OnScrollListener {

	final ChapterAndDownloadActivity activity;

	ChapterScrollListener(ChapterAndDownloadActivity activity) {
		this.activity = activity;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The flag is true only while the list is idle, so touch scrolling and flinging turn it
		// off. Going back to idle redraws the download adapter once, if there is one.
		activity.progressEnabled = scrollState == SCROLL_STATE_IDLE;
		if (activity.progressEnabled && activity.downloadAdapter != null) {
			activity.downloadAdapter.notifyDataSetChanged();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
