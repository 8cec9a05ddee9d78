/*
 * Click handler for the title bar back button; it holds the activity and forwards every click to
 * handleBackPressed.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import android.view.View;

/**
 * 标题栏返回：编辑模式下先退出编辑，否则关闭页面
 */
class BackClickListener implements View.OnClickListener {

	final ChapterAndDownloadActivity activity;

	BackClickListener(ChapterAndDownloadActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.handleBackPressed();
	}
}
