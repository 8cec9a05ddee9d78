/*
 * Pull-to-refresh callback that ignores the refresh id and sends a new chapter list request on
 * every pull.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import com.obdera.lib.widget.EListView;

/**
 * 下拉刷新：重新向服务器请求课件列表
 */
class RefreshListener implements EListView.OnRefreshListener {

	final ChapterAndDownloadActivity activity;

	RefreshListener(ChapterAndDownloadActivity activity) {
		this.activity = activity;
	}

	public void onRefresh(int refreshId) {
		activity.requestChapterList();
	}
}
