/*
 * Runs off the main thread: it reads download state through courseHelper, writes it into the
 * shared chapter objects, and then hands the list to ChapterHandler as REFRESHED.
 */
package com.obdera.jianshe.mobileClass.phone.course.ui;

import com.obdera.jianshe.mobileClass.phone.app.entity.Chapter;
import com.obdera.jianshe.mobileClass.phone.app.entity.CourseCware;

import java.util.ArrayList;

/**
 * 回到本页时（如从播放页下载后返回）把离开期间下载完成的视频标为已下载，再刷新列表
 */
class RestartThread extends Thread {

	final ChapterAndDownloadActivity activity;

	RestartThread(ChapterAndDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList<Chapter> chapters = activity.chapters;
		if (chapters != null) {
			for (Chapter chapter : chapters) {
				for (CourseCware cw : chapter.getVideos()) {
					// Status 1 means downloaded, so videos already marked that way skip the
					// lookup. A match also stores the local file path.
					if (cw.getDownloadStatus() != 1
							&& activity.courseHelper.isDownloaded(activity.cwareId, chapter.getId(), cw.getVideoId())) {
						cw.setDownloadStatus(1);
						cw.setDownloaded(true);
						cw.setFilePath(activity.courseHelper.getVideoPath(activity.cwareId, cw.getVideoId()));
					}
				}
			}
		}
		// Sent even when chapters is null; the handler then keeps its current list and redraws.
		activity.handler.obtainMessage(ChapterHandler.REFRESHED, chapters).sendToTarget();
	}
}
