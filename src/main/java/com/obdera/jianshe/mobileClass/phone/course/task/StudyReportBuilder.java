/*
 * Builds an ExamReport for one student and course from three blocking HTTP requests, for accuracy,
 * question progress and course schedule, copying each JSON reply into the report's fields.
 * buildReport runs them in a fixed order on the caller's thread. Each request builds its own
 * signed parameter set, so every request carries a fresh time stamp and key. Failures are recorded
 * as text in errorMsg instead of being thrown, so a report is returned even when every request
 * fails.
 */
package com.obdera.jianshe.mobileClass.phone.course.task;

import android.annotation.SuppressLint;

import com.obdera.jianshe.mobileClass.phone.api.ApiUrls;
import com.obdera.jianshe.mobileClass.phone.app.config.AppConfig;
import com.obdera.jianshe.mobileClass.phone.course.bean.ExamReport;
import com.obdera.jianshe.mobileClass.phone.course.bean.ScheduleItem;
import com.obdera.lib.crypto.KeyEncoder;
import com.obdera.lib.http.HttpHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyReportBuilder {
	
	private String studentId;
	private String courseId;
	
	private ExamReport report;
	
	private HttpHelper http;

	/**
	 * Fifteen colours handed out in turn to schedule items; after the fifteenth item the sequence
	 * starts again from the first.
	 */
	private String[] COLORS = { "#ED545B", "#2F9FD8", "#FEC11C", "#FF8C00", "#FF1493", "#EEC900", "#EE82EE", "#DC143C", "#B22222", "#9B30FF", "#912CEE", "#8B0A50", "#836FFF", "#7FFF00", "#00B2EE" };

	
	public StudyReportBuilder(String studentId,String courseId) {
		this.studentId = studentId;
		this.courseId = courseId;
		
	    report = new ExamReport();
	    http = new HttpHelper();
	}

	/**
	 * Order matters for errorMsg: the accuracy step assigns it outright while the other two
	 * append. Running the accuracy step later would overwrite earlier messages.
	 */
	public ExamReport buildReport() {
		loadAccuracyReport(); // 加载准确率数据
		loadProgressReport(); // 加载进度比较数据
		loadScheduleReport(); // 加载课程进度数据
		return report;
	}
	
	// 创建准确率报文
	private void loadAccuracyReport() {
		Map<String, String> params = buildRequestParams(studentId, courseId);
		String url = ApiUrls.getAccuracyReportUrl(params);

		String accuracyResult = http.get(url);
		try {
			JSONObject json = new JSONObject(accuracyResult);
			// Any code other than 0 counts as success. All six fields must then be present and the
			// numeric ones parseable, or the catch records a parse error.
			if (json.getInt("code") == 0) {
				// 获取数据错误
				report.errorMsg = "rReport():" + json.getString("msg") + "__";
			} else {
				// 正确率
				report.accuracy = Float.parseFloat(json.getString("accuracy"));
				// 统计所有做过习题的学生平均正确率
				report.avgAccuracy = Float
						.parseFloat(json.getString("avgaccuracy"));
				// 正确率诊断
				report.accuracyPrompt = json.getString("accuracyPrompt");
				// 学业概况
				report.situation = json.getString("situation");
				// 掌握度
				report.proficiency = Float.parseFloat(json.getString("proficiency"));
				// 掌握度诊断
				report.proficiencyPrompt = json.getString("proficiencyPrompt");
			}
		} catch (Exception e) {
			report.errorMsg = "rReport():解析错误__";
			e.printStackTrace();
		}
	}

	// 创建做题进度、规划课程进度报文
	private void loadProgressReport() {
		Map<String, String> params = buildRequestParams(studentId, courseId);
		String url = ApiUrls.getQuestionProgressUrl(params);

		String progressResult = http.get(url);
		try {
			JSONObject json = new JSONObject(progressResult);

			// Appends instead of replacing, so a message from the accuracy step is kept.
			if (json.getInt("code") == 0) { // 未获取到数据
				report.errorMsg += "rProgress():" + json.getString("msg") + "__";
			} else {
				// 做题进度
				report.questionPercent = Float.parseFloat(json
						.getString("doQuestionPercent"));
				// 超过同期学员
				report.beatPeoplePercent = Float.parseFloat(json
						.getString("beatPeoplepPercent"));
				// 进度诊断
				report.progressPrompt = json.getString("prompt");
			}
		} catch (Exception e) {
			report.errorMsg += "rProgress():解析错误__";
			e.printStackTrace();
		}

	}

	// 创建课时进度报文
	private void loadScheduleReport() {
		Map<String, String> params = buildRequestParams(studentId, courseId);
		String url = ApiUrls.getTimeScheduleUrl(params);

		String scheduleResult = http.get(url);
		try {
			// A missing or null currentpercent counts as 0 and missing prompts become empty
			// strings. studyList is required: without it the catch runs and scheduleList is left
			// unset.
			JSONObject json = new JSONObject(scheduleResult);

			if (json.getInt("code") == 0) { // 未获取到数据
				report.errorMsg += "rTimeSchedule():" + json.getString("msg");
			} else {
				// 当前课程进度
				report.currentPercent = Float.parseFloat(json.isNull("currentpercent") ? "0"
						: json.getString("currentpercent"));
				// 课时诊断
				report.coursePrompt = json.isNull("coursePrompt") ? "" : json.getString("coursePrompt");
				// 当前课时诊断
				report.currentPrompt = json.isNull("currentPrompt") ? "" : json.getString("currentPrompt");
                
				List<ScheduleItem> timeScheduleList = new ArrayList<ScheduleItem>();
				JSONArray array = json.getJSONArray("studyList");
				int length = array.length();
				// 颜色按已加入的条目依次选取
				int colorIndex = 0;
				
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					// Items whose percentage is null are skipped.
					if (!jsonObject.isNull("percentage")) {
						float percent = Float.parseFloat(jsonObject
								.getString("percentage"));
						// Fractions become percentages, so 0.35 becomes 35. Results of zero or
						// below are dropped.
						float percentage = percent * 100;
						if (percentage > 0) { // 对进度大于0的数据返回
							timeScheduleList.add(new ScheduleItem(
									COLORS[colorIndex % COLORS.length], jsonObject.getString("courseName"),
									percentage));
							// The index advances only after an add, so kept items take colours
							// consecutively. For percentages 0.2, 0 and 0.5, the two kept items
							// take the first and second colours.
							colorIndex++;
						}
					}
				}
				report.scheduleList = timeScheduleList;
			}
		} catch (Exception e) {
			report.errorMsg += "rTimeSchedule():解析错误";
			e.printStackTrace();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private Map<String, String> buildRequestParams(String studentId, String courseId) {
		Map<String, String> params = new HashMap<String, String>();
		// 设置参数
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date date = new Date();
		String time = format.format(date);
		String md5Key = AppConfig.getInstance().getMd5Key();
		// The key input joins student id, course id, the formatted time and the configured key.
		// The same time string is also sent as the time parameter, so both come from one Date.
		String keystr = studentId + courseId + time + md5Key;
		String pkey = KeyEncoder.encode(keystr);
		params.put("pkey", pkey);
		params.put("time", time);
		// The student id is sent under both uid and userId.
		params.put("uid", studentId);
		params.put("userId", studentId);
		params.put("courseID", courseId);
		return params;
	}
}
