/*
 * Main-thread handler that receives chapter lists from background threads and writes them into the
 * shared chapters field of ChapterAndDownloadActivity.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import android.os.Handler;
import android.os.Message;

import com.obdera.jianshe.mobileClass.phone.app.entity.Chapter;

import java.util.ArrayList;

/**
 * 主线程上接收读好的本地目录：LOCAL_LOADED 显示后向服务器请求列表，REFRESHED 只刷新列表
 */
class ChapterHandler extends Handler {
	static final int LOCAL_LOADED = 1;
	static final int REFRESHED = 2;

	final ChapterAndDownloadActivity activity;

	ChapterHandler(ChapterAndDownloadActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		// Drops messages that arrive after the activity has started finishing.
		if (activity.isFinishing()) {
			return;
		}
		// A null payload keeps the current list, and the list is still redrawn.
		if (msg.obj != null) {
			activity.chapters = (ArrayList<Chapter>) msg.obj;
		}
		if (activity.chapters != null && !activity.chapters.isEmpty()) {
			activity.loadingLayout.hideLoading();
		}
		activity.refreshChapterList();
		if (msg.what == LOCAL_LOADED) {
			activity.requestChapterList();
		}
	}
}
