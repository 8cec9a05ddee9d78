/*
 * Stores and reads per-video playback progress in the C_HISTORY table, keyed by video id,
 * courseware id and user id. The constructor runs the user and courseware ids through
 * StringUtil.convert once, so every write and query uses the same key values. record writes
 * through StudyHistoryService, while getSavedPosition queries the database directly through
 * DatabaseManager.
 */
package com.obdera.jianshe.mobileClass.phone.course.player;

import android.content.Context;
import android.database.Cursor;

import com.obdera.frame.db.DatabaseManager;
import com.obdera.jianshe.mobileClass.phone.app.db.LocalRecord;
import com.obdera.jianshe.mobileClass.phone.app.db.StudyHistoryService;
import com.obdera.lib.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 学习进度：每个视频看到的位置记在学习历史（C_HISTORY，按视频、课件、用户），
 * 下次打开时从这里接着播放。历史表不分章节与课程，章节 id 与课程 id 不存。
 */
public class StudyRecorder {
	private final StudyHistoryService historyService;
	private final String uid;
	private final String cwareId;

	public StudyRecorder(Context context, String uid, String cwareId, String courseId) {
		this.historyService = new StudyHistoryService(context);
		this.uid = StringUtil.convert(uid);
		this.cwareId = StringUtil.convert(cwareId);
	}

	/**
	 * 记录视频看到的秒数
	 */
	public void record(String chapterId, String videoId, int seconds) {
		LocalRecord record = new LocalRecord();
		record.setVideoId(StringUtil.convert(videoId));
		record.setCwareId(cwareId);
		record.setUserId(uid);
		// The update time is formatted with Locale.US so its digits stay ASCII whatever the device
		// locale is.
		record.setUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		record.setNextBeginTime(String.valueOf(seconds));
		record.setCwareUrl("");
		historyService.saveHistory(record);
	}

	/**
	 * 开始播放一节时记下它正在学习（更新时间为现在），已存的位置不变
	 */
	public void saveProgress(String lessonChapterId, String videoId, String chapterId) {
		// Records the saved position again, turned from milliseconds into whole seconds by integer
		// division. For example, a saved 90500 becomes 90, and a video with no row records 0.
		record(chapterId, videoId, getSavedPosition(videoId) / 1000);
	}

	/**
	 * 视频上次看到的位置（毫秒），没有记录时为 0
	 */
	public int getSavedPosition(String videoId) {
		Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(
				"select lastplayposition from C_HISTORY where _id = ? and cwareid = ? and userid = ?",
				new String[] { StringUtil.convert(videoId), cwareId, uid });
		try {
			// Only the first matching row is read, and an empty result gives 0.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}
}
