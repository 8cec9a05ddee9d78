/*
 * Runs on its own thread to gather one course's study report. It fetches composite score, question
 * progress, courseware progress and listening rate in turn over HTTP, then builds the exam report
 * through StudyReportBuilder, which makes three more requests on the same thread. Each section
 * falls back to an empty or error-marked bean instead of stopping the run, so every section still
 * holds a value afterwards. All five beans go into one map sent to the handler. The only early
 * exit is a missing uid or courseID, which sends a bare message instead.
 */
package com.obdera.jianshe.mobileClass.phone.course.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obdera.frame.log.Logger;
import com.obdera.lib.http.HttpHelper;
import com.obdera.jianshe.mobileClass.phone.api.ApiUrls;
import com.obdera.jianshe.mobileClass.phone.app.parser.DataParser;
import com.obdera.jianshe.mobileClass.phone.course.bean.AllReport;
import com.obdera.jianshe.mobileClass.phone.course.bean.CwareProgress;
import com.obdera.jianshe.mobileClass.phone.course.bean.ExamReport;
import com.obdera.jianshe.mobileClass.phone.course.bean.ListenReport;
import com.obdera.jianshe.mobileClass.phone.course.bean.QuestionProgress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScoreReportTask extends Thread {

	private HttpHelper http;

	private Map<String, String> params;

	private Handler handler;

	private Context context;

	private AllReport allReport; // 所有报分综合数据

	private QuestionProgress questionProgress; // 做题进度数据

	private CwareProgress cwareProgress; // 课程进度及课时数据

	private ListenReport listenReport; // 听课率数据

	private ExamReport examReport; // 考试报告数据


	/**
	 * The same params map builds all four request URLs and also supplies uid and courseID for the
	 * exam report, so it needs those keys before start() is called.
	 */
	public ScoreReportTask(Context context, Handler handler,
			Map<String, String> params) {
		this.context = context;
		this.handler = handler;
		this.params = params;
		this.http = new HttpHelper();
	}

	@Override
	public void run() {
		// 所有报分综合数据
		String allUrl = ApiUrls.getCompositeScoreUrl(params);
		// A null or empty response and a parse failure both produce an AllReport that carries only
		// an error message.
		String allReportResponse = http.get(allUrl);
		if (!TextUtils.isEmpty(allReportResponse)) { // 从网络读取并解析
			try {
				allReport = parseCompositeScore(allReportResponse);
			} catch (Exception e) {
				allReport = new AllReport();
				allReport.setErrorMsg("parseCompositeScoreResult:解析异常.");
			}
		} else {
			allReport = new AllReport();
			allReport.setErrorMsg("网络获取的数据为null.");
		}

		// 做题进度数据
		String progressUrl = ApiUrls.getQuestionProgressUrl(params);
		String questionProgressResponse = http.get(progressUrl);
		if (!TextUtils.isEmpty(questionProgressResponse)) {
			try {
				questionProgress = parseQuestionProgress(questionProgressResponse);
			} catch (Exception e) {
				Logger.log("GetCompositeScoreTask", "parseQuestionProgressResult:解析异常!");
				questionProgress = new QuestionProgress();
				questionProgress
						.setErrorMsg("parseQuestionProgressResult:解析异常!");
			}
		} else {
			questionProgress = new QuestionProgress();
			questionProgress.setErrorMsg("网络获取的数据为null.");
		}

		// 课程进度及课时数据
		String cwareUrl = ApiUrls.getCwareProgressUrl(params);
		String cwareResponseResult = http.get(cwareUrl);
		if (!TextUtils.isEmpty(cwareResponseResult)) {
			try {
				cwareProgress = DataParser.getInstance(context)
						.parseCwareProgress(cwareResponseResult);
				// A null from the parser is replaced with an empty CwareProgress. Unlike the first
				// two sections, failures here and in the listen section set no error message.
				if (null == cwareProgress) {
					cwareProgress = new CwareProgress();
				}
			} catch (Exception e) {
				Logger.log("GetCompositeScoreTask", "getCwareProgress:解析异常!");
				cwareProgress = new CwareProgress();
			}
		} else {
			cwareProgress = new CwareProgress();
		}

		// 听课率数据
		String listenUrl = ApiUrls.getListenReportUrl(params);
		String listenResponse = http.get(listenUrl);
		if (!TextUtils.isEmpty(listenResponse)) {
			try {
				listenReport = DataParser.getInstance(context)
						.parseListenReport(listenResponse);
			} catch (Exception e) {
				Logger.log("GetCompositeScoreTask", "getHearCours:解析异常!");
				listenReport = new ListenReport();
			}
		} else {
			listenReport = new ListenReport();
		}

		// 考试报告数据
		String studentId = params.get("uid"); // StudentId也代表uid
		String courseId = params.get("courseID");
		// This check runs after the four requests. When either key is missing, their results are
		// discarded and only message 21001, with no object, reaches the handler.
		if (null != studentId && null != courseId) {
			examReport = new StudyReportBuilder(studentId, courseId).buildReport();
		} else {
			handler.sendEmptyMessage(21001);
			return;
		}

		// 把业务bean放入Map中
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("AllReportInfo", allReport);
		resultMap.put("QuestionProgressInfo", questionProgress);
		resultMap.put("CwareProgress", cwareProgress);
		resultMap.put("ListenReport", listenReport);
		resultMap.put("ExamReportBean", examReport);

		// 把Map放入消息中，之后发送到Handler中
		Message msg = Message.obtain();
		// The success path: message 21002 carries the map as its obj.
		msg.what = 21002;
		msg.obj = resultMap;
		handler.sendMessage(msg);
	}

	/** 解析所有报分综合数据 */
	private AllReport parseCompositeScore(String result) {
		AllReport allReportInfo = new AllReport();
		if (TextUtils.isEmpty(result)) {
			allReportInfo.setErrorMsg("获取网络数据为null");
		} else {
			try {
				JSONObject jsonObj = new JSONObject(result);
				String code = jsonObj.getString("code");
				// The code is compared as a string: "0" copies the server's msg into the error,
				// "1" fills the fields, and anything else becomes "other code". If a required
				// field is missing under "1", getString throws inside the try and the exception
				// text is stored as the error.
				if ("0".equals(code)) {
					allReportInfo.setErrorMsg(jsonObj.getString("msg"));
				} else if ("1".equals(code)) {
					String score = jsonObj.getString("score");
					String feedback = jsonObj.getString("lecturePrompt");
					// The fallback name is used both when teacherName is absent and, through the
					// check below, when it is present but empty.
					String teacher = jsonObj.optString("teacherName",
							"网校老师");
					String imgURL = jsonObj.optString("imgurl", "");
					String prompt = jsonObj.getString("prompt");

					allReportInfo.setScore(score);
					allReportInfo.setLecturePrompt(feedback);
					allReportInfo
							.setTeacherName(TextUtils.isEmpty(teacher) ? "网校老师"
									: teacher);
					allReportInfo.setImgUrl(imgURL);
					allReportInfo.setPrompt(prompt);
				} else {
					allReportInfo.setErrorMsg("other code");
				}
			} catch (Exception e) {
				Logger.log("GetCompositeScoreTask", e.toString());
				allReportInfo.setErrorMsg(e.toString());
			}
		}
		return allReportInfo;
	}

	/** 解析做题进度数据 */
	private QuestionProgress parseQuestionProgress(String result) {
		// Follows the same code rules as parseCompositeScore. The percent values are kept as
		// strings without being parsed.
		QuestionProgress questionProgressInfo = new QuestionProgress();
		if (TextUtils.isEmpty(result)) {
			questionProgressInfo.setErrorMsg("网络获取数据为null.");
		} else {
			try {
				JSONObject jsonObj = new JSONObject(result);
				String progressCode = jsonObj.getString("code");
				if ("0".equals(progressCode)) {
					questionProgressInfo.setErrorMsg(jsonObj.getString("msg"));
				} else if ("1".equals(progressCode)) {
					String percent = jsonObj.getString("doQuestionPercent");
					String beatPeople = jsonObj
							.getString("beatPeoplepPercent");
					String prompt = jsonObj.getString("prompt");
					questionProgressInfo.setDoQuestionPercent(percent);
					questionProgressInfo.setBeatPeoplePercent(beatPeople);
					questionProgressInfo.setPrompt(prompt);
				} else {
					questionProgressInfo.setErrorMsg("other code");
				}
			} catch (Exception e) {
				Logger.log("GetCompositeScoreTask", e.toString());
				questionProgressInfo.setErrorMsg(e.toString());
			}
		}
		return questionProgressInfo;
	}
}
