/*
 * Keeps per-user study time in user_study_action and turns it into the JSON upload payload.
 * saveAction is the write path: findAction looks up a row by userid and jyID, then either
 * insertAction adds a row or updateAction adds the new duration to the stored one. saveAllActions
 * repeats this for every entry of a map. buildStudyJson reads up to 500 rows and groups them by
 * cwareID, and deleteUserActions clears one user's rows. All methods share the db handle from
 * BaseDbService.
 */
package com.obdera.jianshe.mobileClass.phone.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obdera.frame.db.BaseDbService;
import com.obdera.frame.log.Logger;
import com.obdera.frame.player.paper.StudyAction;
import com.obdera.lib.util.DeviceUtil;
import com.obdera.lib.util.StringUtil;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户操作数据库接口
 */
public class StudyActionService extends BaseDbService {

	public StudyActionService(Context context) {
		super(context);
	}

	/**
	 * 生成与学习记录联网更新的json
	 */
	public String buildStudyJson(String userid) {
		// An empty or null userid returns "", the same result as no rows or a failure.
		if (StringUtil.isEmpty(userid))
			return "";
		JSONObject studyRecordJson = new JSONObject();
		String sql = null;
		String lastCwareId = "";
		String mobileID = DeviceUtil.getDeviceId(context);
		if (StringUtil.isNotEmpty(mobileID)) {
			// The device id becomes a fixed 10-character value: a leading "1", then the id, padded
			// with zeros and cut to 10. For example, id "abc" gives "1abc000000", and a missing id
			// gives "1000000000".
			mobileID = "1" + mobileID + "000000000";
			mobileID = mobileID.substring(0, 10);
		} else {
			mobileID = "1" + "000000000";
		}
		try {
			// Ordering by cwareID puts each courseware's rows next to each other, which the
			// grouping loop depends on. Within a group, the row with the largest studyTime comes
			// first and supplies the last* fields. The limit caps the total at 500 rows, not 500
			// per courseware.
			sql = "select cwareID,studyTime,videoPlayposition,duration,videoID,jyID,userid from user_study_action where userid = ? order by cwareID, studyTime DESC limit 0,500";
			String[] params = { userid };
			Cursor cursor = db.rawQuery(sql, params);
			if (cursor.getCount() > 0) {
				JSONArray json = new JSONArray();
				JSONObject record = null;
				JSONArray studyKcjyTime = null;
				while (cursor.moveToNext()) {
					String cwareID = cursor.getString(0);
					// Rows with an empty cwareID are skipped and do not close the current group.
					if (StringUtil.isNotEmpty(cwareID)) {
						// A new cwareID appends the previous record to json and opens a new one.
						// The kcjy object is attached before it is filled, which works because the
						// JSON containers hold the reference.
						if (!cwareID.equals(lastCwareId)) {
							if (record != null) {
								json.put(record);
							}
							record = new JSONObject();
							studyKcjyTime = new JSONArray();
							JSONObject kcjy = new JSONObject();
							record.put("deviceID", mobileID);
							record.put("cwareID", cwareID);
							record.put("lastVideoID", cursor.getString(4));
							record.put("laststudyTime", cursor.getString(1));
							record.put("lastPlayPosition", cursor.getString(2));
							record.put("studyKcjyTime", studyKcjyTime);
							studyKcjyTime.put(kcjy);
							kcjy.put("jyID", cursor.getString(5));
							kcjy.put("videoID", cursor.getString(4));
							kcjy.put("studyTime", cursor.getString(1));
							kcjy.put("videoPlayposition", cursor.getString(2));
							// A duration that is not a number counts as 0.
							kcjy.put("thisStudyTime", (cursor.getInt(3) / 60 + 1)
									+ "");
							lastCwareId = cwareID;
						} else {
							if (studyKcjyTime != null) {
								JSONObject kcjy = new JSONObject();
								studyKcjyTime.put(kcjy);
								kcjy.put("jyID", cursor.getString(5));
								kcjy.put("videoID", cursor.getString(4));
								kcjy.put("studyTime", cursor.getString(1));
								kcjy.put("videoPlayposition",
										cursor.getString(2));
								kcjy.put("thisStudyTime", (cursor.getInt(3) / 60 + 1)
										+ "");
							}
						}
					}
				}
				// The last group is appended here, since inside the loop a record is only appended
				// when the next cwareID starts.
				if (record != null) {
					json.put(record);
				}
				// The result has the shape {"kcjyStr":[{deviceID, cwareID, lastVideoID,
				// laststudyTime, lastPlayPosition, studyKcjyTime:[...]}, ...]}.
				studyRecordJson.put("kcjyStr", json);
				cursor.close();
				return studyRecordJson.toString();
			} else {
				cursor.close();
				return "";
			}

		} catch (Exception e) {
			// Any failure while reading rows or building the JSON ends in the empty-string result
			// below.
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 记录学习的断点与时长
	 */
	public void insertAction(StudyAction action) {
		if (action == null)
			return;
		String sql = null;
		try {
			sql = "insert into user_study_action (cwareID,studyTime,videoPlayposition,duration,videoID,jyID,userid) values (?,?,?,?,?,?,?)";
			String[] params = { action.cwareId, action.studyTime, action.playPosition,
					action.duration + "", action.videoId, action.jyId, action.userId };
			db.execSQL(sql, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存用户观看记录
	 */
	public void saveAllActions(Hashtable<String, StudyAction> actions) {
		if (actions == null)
			return;
		for (String key : actions.keySet()) {
			// Only the map's values are saved, in Hashtable iteration order; the keys play no
			// part.
			saveAction(actions.get(key));
		}
	}

	/**
	 * 查找学习时长
	 */
	public StudyAction findAction(StudyAction action) {
		StudyAction res = null;
		if (action == null)
			return res;
		try {
			// Only duration comes from the database. Every other field of the result is copied
			// from the argument. When several rows match, the first row returned is used.
			String sql = "select duration from user_study_action where userid = ? and jyID = ?";
			String[] params = { action.userId, action.jyId };
			Cursor cursor = db.rawQuery(sql, params);
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				res = new StudyAction();
				res.cwareId = action.cwareId;
				res.duration = cursor.getString(0);
				res.jyId = action.jyId; // jyid
				res.studyTime = action.studyTime; // 学习时间
				res.userId = action.userId;
				res.videoId = action.videoId;
				res.playPosition = action.playPosition; // 位置
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 更新学习时长
	 * 
	 * @param original
	 *            数据库中已有的记录
	 * @param updateAction
	 *            新的记录，时长累加到已有记录上
	 */
	public void updateAction(StudyAction original, StudyAction updateAction) {
		// original contributes only its duration; every other column is overwritten from
		// updateAction.
		String[] params = { updateAction.userId, updateAction.jyId };
		ContentValues values = new ContentValues();
		values.put("cwareID", updateAction.cwareId);
		int oldsec = 0, sec = 0, newDuration = 0;

		// A duration that is not a number counts as 0, so the other one is kept.
		try {
			sec = Integer.parseInt(updateAction.duration);
		} catch (Exception e) {
			Logger.error("UserActionService", "NumberFormatException");
		}
		try {
			oldsec = Integer.parseInt(original.duration);
		} catch (Exception e) {
			Logger.error("UserActionService", "NumberFormatException");
		}
		// For example, a stored "300" plus a new "45" saves "345". If the new value is "abc", the
		// stored 300 is kept.
		newDuration = oldsec + sec;
		values.put("duration", newDuration + "");
		values.put("jyID", updateAction.jyId);
		values.put("studyTime", updateAction.studyTime);
		values.put("userid", updateAction.userId);
		values.put("videoID", updateAction.videoId);
		values.put("videoPlayposition", updateAction.playPosition);
		// The row is matched on the same userid and jyID as findAction, and every matching row is
		// updated. If none matches, the action is inserted with only its own duration.
		int affectedRows = db.update("user_study_action", values,
				"userid = ? and jyID = ?", params);
		if (affectedRows <= 0) {
			insertAction(updateAction);
		}
	}

	/**
	 * 保存用户观看记录
	 */
	public void saveAction(StudyAction action) {
		if (action == null)
			return;
		// findAction returns null both when no row exists and when the query fails, so either case
		// leads to an insert.
		StudyAction res = findAction(action);
		if (res == null) {
			insertAction(action);
		} else {
			updateAction(res, action);
		}
	}

	/**
	 * 删除用户的观看记录
	 */
	public void deleteUserActions(String uid) {
		// An empty or null uid deletes nothing.
		if (StringUtil.isNotEmpty(uid)) {
			try {
				String sql = "delete from user_study_action where userid = ?";
				Object[] objects = { uid };
				db.execSQL(sql, objects);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
