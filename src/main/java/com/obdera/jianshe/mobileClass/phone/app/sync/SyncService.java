/*
 * Uploads a user's local study actions and study history to the server in one form POST, on a
 * thread started for each start command. The uid is read from PageExtra first, then sync gathers
 * data from StudyActionService and StudyHistoryService and posts it. Only after the server accepts
 * it does sync mark history as synced and delete that user's actions, so any failure leaves local
 * data in place for a later run.
 */
package com.obdera.jianshe.mobileClass.phone.app.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obdera.frame.config.AppConfig;
import com.obdera.frame.log.Logger;
import com.obdera.jianshe.mobileClass.phone.app.db.LocalRecord;
import com.obdera.jianshe.mobileClass.phone.app.db.StudyActionService;
import com.obdera.jianshe.mobileClass.phone.app.db.StudyHistoryService;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;
import com.obdera.lib.io.StreamUtil;
import com.obdera.lib.util.StringUtil;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 同步服务：把本地的学习行为和学习进度上传到服务器，成功后标记进度已同步、清除已上传的学习行为
 */
public class SyncService extends Service {
	private static final String TAG = "SyncService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String uid = PageExtra.getUid();
		new Thread(new Runnable() {
			@Override
			public void run() {
				sync(uid);
				// stopSelf(startId) stops the service only if no later start has arrived, so
				// overlapping starts keep it alive until the newest one finishes.
				stopSelf(startId);
			}
		}, TAG).start();
		// If the process is killed during a sync, the service is not restarted; the data stays
		// until the next start.
		return START_NOT_STICKY;
	}

	/**
	 * 上传该用户的学习数据；没有用户或没有数据时不上传
	 *
	 * @return 服务器是否接收
	 */
	boolean sync(String uid) {
		if (StringUtil.isEmpty(uid)) {
			return false;
		}
		StudyActionService actionService = new StudyActionService(this);
		StudyHistoryService historyService = new StudyHistoryService(this);
		String studyJson = actionService.buildStudyJson(uid);
		java.util.List<LocalRecord> history = historyService.queryRecentHistory(uid);
		// The upload is skipped only when both parts are empty; if one part is empty, the other is
		// still sent.
		if (StringUtil.isEmpty(studyJson) && history.isEmpty()) {
			return false;
		}
		String historyJson = historyService.toJson(history);
		try {
			java.util.Properties config = AppConfig.getInstance().getConfig();
			URL url = new URL(config.getProperty("cwareapi")
					+ config.getProperty("COURSE_STUDY_SYNC_INTERFACE"));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			String body = "uid=" + URLEncoder.encode(uid, "UTF-8")
					+ "&platformSource=" + URLEncoder.encode(config.getProperty("platformsource"), "UTF-8")
					+ "&studyStr=" + URLEncoder.encode(studyJson, "UTF-8")
					+ "&historyStr=" + URLEncoder.encode(historyJson, "UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.error(TAG, "上传学习数据失败：" + conn.getResponseCode());
				return false;
			}
			String answer = StreamUtil.readString(conn.getInputStream());
			// optInt yields 0 when code is missing, so anything other than code 1 counts as a
			// rejection.
			if (new JSONObject(answer).optInt("code") != 1) {
				Logger.error(TAG, "服务器拒绝学习数据：" + answer);
				return false;
			}
			// Local cleanup runs only after both the HTTP 200 check and code 1, so rejected or
			// failed uploads are kept for retry.
			historyService.markAllSynced();
			actionService.deleteUserActions(uid);
			return true;
		} catch (Exception e) {
			Logger.error(TAG, "上传学习数据失败：" + e);
			return false;
		}
	}
}
