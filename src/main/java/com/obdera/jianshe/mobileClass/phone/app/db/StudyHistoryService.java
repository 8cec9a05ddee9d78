/*
 * Stores per-video playback progress in C_HISTORY and prepares it for upload. saveHistory upserts
 * a row keyed by video, courseware and user, and marks it unsynced. queryRecentHistory reads
 * unsynced rows from the last 7 days and keeps one row per courseware. toJson serialises that
 * list. markAllSynced then sets synstatus to 1 on every row updated within 7 days. Positions are
 * stored in milliseconds and returned in seconds.
 */
package com.obdera.jianshe.mobileClass.phone.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obdera.frame.db.BaseDbService;
import com.obdera.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习进度记录服务类
 */
public class StudyHistoryService extends BaseDbService {

	public StudyHistoryService(Context context) {
		super(context);
	}

	/**
	 * 记录学习进度
	 * 
	 * @param localRecord
	 *            要保存的进度对象
	 */
	public void saveHistory(LocalRecord localRecord) {
		if (localRecord == null) {
			return;
		}
		String where = "_id = ? and cwareid = ? and userid = ?";
		String[] params = { localRecord.getVideoId(), localRecord.getCwareId(),
				localRecord.getUserId() };
		ContentValues values = new ContentValues();
		values.put("_id", localRecord.getVideoId());
		values.put("cwareid", localRecord.getCwareId());
		values.put("userid", localRecord.getUserId());
		values.put("updatetime", localRecord.getUpdateTime());
		try{
			// nextBeginTime arrives as seconds in text and is stored as milliseconds, so "90"
			// becomes 90000. A non-numeric or null value stores 0.
			values.put("lastplayposition",
					Integer.valueOf(localRecord.getNextBeginTime()) * 1000);
		}catch (NumberFormatException e) {
			   values.put("lastplayposition",0);
				e.printStackTrace();
		}
		// Every save resets the row to unsynced, so the next queryRecentHistory returns it again.
		values.put("synstatus", 0);
		// The update runs first and an insert follows only when nothing matched, so repeated saves
		// for the same video, courseware and user keep a single row.
		int affectedRows = db.update("C_HISTORY", values, where, params);
		if (affectedRows <= 0) {
			db.insert("C_HISTORY", null, values);
		}
	}

	/**
	 * 更新前7天的记将状态为1
	 */
	public void markAllSynced() {
		ContentValues values = new ContentValues();
		values.put("synstatus", 1);
		// The age check compares updatetime with the local time now. Rows older than 7 days keep
		// their status, and the update covers all users.
		db.update("C_HISTORY", values,"julianday(datetime('now','localtime'))-julianday(updatetime) <7",	null);
	}

	/**
	 * 把list列表的对象，转换成json串
	 */
	public String toJson(List<LocalRecord> records) {
		if (records == null) {
			return "";
		}
		JSONObject root = new JSONObject();
		JSONArray ja = new JSONArray();
		try {
			int i = 0;
			// Putting by index keeps the array in the same order as the list.
			for (int size = records.size(); i < size; i++) {
				JSONObject jh = new JSONObject();
				jh.put("uid", records.get(i).getUserId());
				jh.put("cwareid", records.get(i).getCwareId());
				jh.put("videoid", records.get(i).getVideoId());
				jh.put("nextBegineTime", records.get(i).getNextBeginTime());
				jh.put("updateTime", records.get(i).getUpdateTime());
				jh.put("cwareUrl", records.get(i).getCwareUrl());
				ja.put(i, jh);
			}
			root.put("history", ja);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();
	}

	/**
	 * 查询本地近期历史记录，只查询一周以内的学习记录，同cwareid选取时间最大
	 */
	public List<LocalRecord> queryRecentHistory(String userid) {
		// An empty userid returns null, but a user with no matching rows gets an empty list.
		if (StringUtil.isEmpty(userid))
			return null;
		String sql = "select _id,cwareid,userid,updatetime,"
				+ "lastplayposition from C_HISTORY  where synstatus <>1 and  "
				+ "userid = ? and julianday(datetime('now','localtime'))-julianday(updatetime) <7 "
				+ "order by cwareid,updatetime desc";
		String[] params = { userid };
		Cursor cursor = db.rawQuery(sql, params);
		List<LocalRecord> list = new ArrayList<LocalRecord>();
		String lastCwareid = "";
		while (cursor.moveToNext()) {
			if (!lastCwareid.equals(cursor.getString(1))) {
				lastCwareid = cursor.getString(1);
				LocalRecord t = new LocalRecord();
				t.setVideoId(cursor.getString(0));
				t.setCwareId(lastCwareid);
				t.setUserId(cursor.getString(2));
				t.setUpdateTime(cursor.getString(3));
				// Milliseconds go back to whole seconds by truncation, so 90500 gives "90".
				t.setNextBeginTime(cursor.getInt(4) / 1000 + "");
				t.setCwareUrl("");
				list.add(t);

			}

		}
		cursor.close();
		return list;
	}

}
