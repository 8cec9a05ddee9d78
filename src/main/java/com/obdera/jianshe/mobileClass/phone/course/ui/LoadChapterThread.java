/*
 * Background thread that reads the saved chapter list for the activity's courseware and current
 * user from pageHelper, keeping that read off the main thread. It posts the result to the
 * activity's handler as LOCAL_LOADED.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;

/**
 * 读取本地课件目录，交给 ChapterHandler 显示并请求服务器
 */
class LoadChapterThread extends Thread {

	final ChapterAndDownloadActivity activity;

	LoadChapterThread(ChapterAndDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.obtainMessage(ChapterHandler.LOCAL_LOADED,
				activity.pageHelper.getChapters(activity.cwareId, PageExtra.getUid())).sendToTarget();
	}
}
