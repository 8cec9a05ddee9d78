/*
 * Runs ScoreReportTask against a local BackendServer and checks the single message it posts to its
 * handler. On success the message has what 21002 and a map of five report beans: overall,
 * questions, courseware hours, listening and exam. It has 21001 when the uid or course id is
 * missing. The work runs off the main thread and the answer comes through a main-looper Handler,
 * so runTask keeps idling the looper until a message arrives. The backend serves full data for
 * user 12 and code-0 parts for user 13; a stopped server yields the error texts.
 */
package com.obdera.jianshe.mobileClass.phone.course.task;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obdera.backend.BackendServer;
import com.obdera.jianshe.mobileClass.phone.course.bean.AllReport;
import com.obdera.jianshe.mobileClass.phone.course.bean.CwareProgress;
import com.obdera.jianshe.mobileClass.phone.course.bean.ExamReport;
import com.obdera.jianshe.mobileClass.phone.course.bean.ListenReport;
import com.obdera.jianshe.mobileClass.phone.course.bean.QuestionProgress;
import com.obdera.lib.crypto.KeyEncoder;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScoreReportTaskTest {
	private BackendServer backend;

	@After
	public void stopBackend() {
		// Only tests that started a backend stop it.
		if (backend != null) {
			backend.stop();
		}
	}

	/** Runs the task as a report screen does and returns the one message its handler gets. */
	private Message runTask(String uid, String courseId) throws InterruptedException {
		Map<String, String> params = new HashMap<String, String>();
		if (uid != null) {
			params.put("uid", uid);
		}
		if (courseId != null) {
			params.put("courseID", courseId);
		}
		final List<Message> messages = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(Message.obtain(msg));
			}
		};
		new ScoreReportTask(RuntimeEnvironment.getApplication(), handler, params).start();
		long end = System.currentTimeMillis() + 20000;
		while (messages.isEmpty() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertEquals(1, messages.size());
		return messages.get(0);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> result(Message msg) {
		// The success code is checked before the payload is cast to a map.
		assertEquals(21002, msg.what);
		return (Map<String, Object>) msg.obj;
	}

	@Test
	public void reportIsBuiltFromTheServedData() throws Exception {
		backend = new BackendServer().pointAppHere();
		Map<String, Object> map = result(runTask("12", "7"));

		AllReport all = (AllReport) map.get("AllReportInfo");
		assertNull(all.getErrorMsg());
		assertEquals("86", all.getScore());
		assertEquals("网校老师", all.getTeacherName()); // empty name in the answer
		assertEquals("综合表现良好", all.getPrompt());
		QuestionProgress question = (QuestionProgress) map.get("QuestionProgressInfo");
		assertEquals("45", question.getDoQuestionPercent());
		assertEquals("60", question.getBeatPeoplePercent());
		CwareProgress cware = (CwareProgress) map.get("CwareProgress");
		assertEquals("18", cware.getStudyHours());
		assertEquals("40", cware.getTotalHours());
		ListenReport listen = (ListenReport) map.get("ListenReport");
		assertEquals("80", listen.getListenPercent());
		assertEquals("65", listen.getAvgListenPercent());

		ExamReport exam = (ExamReport) map.get("ExamReportBean");
		assertEquals("", exam.errorMsg);
		assertEquals(0.72f, exam.accuracy, 1e-6);
		assertEquals(0.6f, exam.proficiency, 1e-6);
		assertEquals(45f, exam.questionPercent, 1e-6);
		assertEquals(0.4f, exam.currentPercent, 1e-6);
		assertEquals("", exam.currentPrompt); // null in the answer
		// 0 and missing percentages are left out and take no colour
		assertEquals(2, exam.scheduleList.size());
		assertEquals("建设工程法规", exam.scheduleList.get(0).getCourseName());
		assertEquals(35f, exam.scheduleList.get(0).getPercentage(), 1e-4);
		// Each listed percentage gets its own colour, shown here for the first and second entries.
		assertEquals("#ED545B", exam.scheduleList.get(0).getColor());
		assertEquals("专业实务", exam.scheduleList.get(1).getCourseName());
		assertEquals("#2F9FD8", exam.scheduleList.get(1).getColor());

		// the exam report's requests are signed with md5(uid + courseID + time + key)
		String accuracy = null;
		// Keeps the last accuracy request the backend recorded.
		for (String request : backend.requests) {
			if (request.startsWith("/report/getAccuracyReport?")) {
				accuracy = request;
			}
		}
		Map<String, String> sent = new HashMap<String, String>();
		for (String pair : accuracy.substring(accuracy.indexOf('?') + 1).split("&")) {
			// Splits only at the first '=' so encoded values keep their content, then URL-decodes
			// each value.
			String[] kv = pair.split("=", 2);
			sent.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
		}
		assertEquals("12", sent.get("userId"));
		// The expected key is rebuilt from uid 12 and course 7 ("127") plus the time the task
		// actually sent, so the check does not depend on the clock.
		assertEquals(KeyEncoder.encode("127" + sent.get("time") + "mobileclass-report"), sent.get("pkey"));
	}

	@Test
	public void partsAnsweringCodeZeroCarryTheirMessageWhileTheOthersFill() throws Exception {
		backend = new BackendServer().pointAppHere();
		Map<String, Object> map = result(runTask("13", "7"));

		AllReport all = (AllReport) map.get("AllReportInfo");
		assertEquals("暂无综合报分", all.getErrorMsg());
		assertNull(all.getScore());
		assertEquals("other code", ((QuestionProgress) map.get("QuestionProgressInfo")).getErrorMsg());
		assertEquals("暂无课时数据", ((CwareProgress) map.get("CwareProgress")).getErrorMsg());
		assertEquals("30", ((ListenReport) map.get("ListenReport")).getListenPercent());

		ExamReport exam = (ExamReport) map.get("ExamReportBean");
		// accuracy answered code 0; progress answered code 2 without its fields
		assertEquals("rReport():暂无做题记录__rProgress():解析错误__", exam.errorMsg);
		// With progress unreadable its percentage stays 0.
		assertEquals(0f, exam.currentPercent, 0);
		assertEquals(1, exam.scheduleList.size());
		assertEquals(10f, exam.scheduleList.get(0).getPercentage(), 1e-4);
	}

	@Test
	public void unreachableServerGivesTheErrorMessages() throws Exception {
		// The server is started and stopped at once, so the app is pointed at an address where
		// nothing answers.
		new BackendServer().pointAppHere().stop();
		Map<String, Object> map = result(runTask("12", "7"));

		assertEquals("网络获取的数据为null.", ((AllReport) map.get("AllReportInfo")).getErrorMsg());
		assertEquals("网络获取的数据为null.", ((QuestionProgress) map.get("QuestionProgressInfo")).getErrorMsg());
		// Courseware and listening beans come back without values rather than with a message.
		assertNull(((CwareProgress) map.get("CwareProgress")).getStudyHours());
		assertNull(((ListenReport) map.get("ListenReport")).getListenPercent());
		ExamReport exam = (ExamReport) map.get("ExamReportBean");
		assertEquals("rReport():解析错误__rProgress():解析错误__rTimeSchedule():解析错误", exam.errorMsg);
		assertTrue(exam.scheduleList.isEmpty());
	}

	@Test
	public void missingUidOrCourseGives21001AfterTheFourRequests() throws Exception {
		backend = new BackendServer().pointAppHere();
		assertEquals(21001, runTask(null, "7").what);
		// The task still makes its four requests before reporting the missing uid.
		assertEquals(4, backend.requests.size());
		assertEquals(21001, runTask("12", null).what);
	}
}
