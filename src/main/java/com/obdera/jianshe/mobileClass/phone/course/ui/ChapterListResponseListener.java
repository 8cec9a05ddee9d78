/*
 * Volley success callback that always ends the refresh and loading states, whatever the server
 * returned.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import com.android.volley.Response;
import com.obdera.jianshe.mobileClass.phone.app.entity.Chapter;

import java.util.ArrayList;

/**
 * 服务器返回课件列表：保存章节并刷新列表
 */
class ChapterListResponseListener implements Response.Listener<ArrayList<Chapter>> {

	final ChapterAndDownloadActivity activity;

	ChapterListResponseListener(ChapterAndDownloadActivity activity) {
		this.activity = activity;
	}

	public void onResponse(ArrayList<Chapter> response) {
		activity.videoList.stopRefresh();
		activity.loadingLayout.hideLoading();
		// A null or empty response keeps the current chapters, so a blank answer does not wipe the
		// local list.
		if (response != null && !response.isEmpty()) {
			activity.chapters = response;
			activity.refreshChapterList();
		}
	}
}
