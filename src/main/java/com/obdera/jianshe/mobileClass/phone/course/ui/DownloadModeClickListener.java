/*
 * Switches ChapterAndDownloadActivity into or out of edit mode.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import android.view.View;

/**
 * “下载”按钮：进入或退出编辑模式（选择课件下载、暂停、删除）
 */
class DownloadModeClickListener implements View.OnClickListener {

	final ChapterAndDownloadActivity activity;

	DownloadModeClickListener(ChapterAndDownloadActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// A second press leaves edit mode through handleBackPressed, the same path the back button
		// uses.
		if (activity.editMode) {
			activity.handleBackPressed();
			return;
		}
		// The flag is set before refreshChapterList so that the redraw sees edit mode.
		activity.editMode = true;
		activity.manageLayout.setVisibility(View.VISIBLE);
		activity.downloadButton.setText("取消");
		activity.updateSelectedCount();
		activity.refreshChapterList();
	}
}
