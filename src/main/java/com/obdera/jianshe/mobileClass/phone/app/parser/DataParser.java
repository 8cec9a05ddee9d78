package com.obdera.jianshe.mobileClass.phone.app.parser;

import android.content.Context;

import com.obdera.jianshe.mobileClass.phone.course.bean.CwareProgress;
import com.obdera.jianshe.mobileClass.phone.course.bean.ListenReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的数据
 */
public class DataParser {
	private static DataParser instance;

	private Context context;

	private DataParser(Context context) {
		this.context = context;
	}

	public static synchronized DataParser getInstance(Context context) {
		if (instance == null) {
			instance = new DataParser(context.getApplicationContext());
		}
		return instance;
	}

	// ---------- 学习报告 ----------

	/**
	 * 课程进度及课时。code 为 "0" 时只带服务器的 msg，为 "1" 时填入数据，其他 code 返回 null。
	 */
	public CwareProgress parseCwareProgress(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		String code = json.getString("code");
		CwareProgress progress = new CwareProgress();
		if ("0".equals(code)) {
			progress.setErrorMsg(json.getString("msg"));
		} else if ("1".equals(code)) {
			progress.setStudyHours(json.getString("studyHours"));
			progress.setTotalHours(json.getString("totalHours"));
			progress.setStudyPercent(json.getString("studyPercent"));
			progress.setPrompt(json.getString("prompt"));
		} else {
			return null;
		}
		return progress;
	}

	/**
	 * 听课率。code 为 "0" 时只带服务器的 msg，为 "1" 时填入数据，其他 code 记为 "other code"。
	 */
	public ListenReport parseListenReport(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		String code = json.getString("code");
		ListenReport report = new ListenReport();
		if ("0".equals(code)) {
			report.setErrorMsg(json.getString("msg"));
		} else if ("1".equals(code)) {
			report.setListenPercent(json.getString("listenPercent"));
			report.setAvgListenPercent(json.getString("avgListenPercent"));
			report.setPrompt(json.getString("prompt"));
		} else {
			report.setErrorMsg("other code");
		}
		return report;
	}
}
