/*
 * Exercises StudyActionService and StudyHistoryService on the app's database. StudyActionService
 * stores per-lecture study time and builds the upload JSON for one user. StudyHistoryService keeps
 * play history, returns the latest unsynced record per courseware and can mark everything synced.
 * Actions are matched on user, cware and jy id, so saving the same key again adds to the stored
 * duration. An empty user id is refused by the query, build and delete paths.
 */
package com.obdera.jianshe.mobileClass.phone.app.db;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import com.obdera.frame.player.paper.StudyAction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StudyServicesTest {
	private StudyActionService actions = new StudyActionService(RuntimeEnvironment.getApplication());
	private StudyHistoryService history = new StudyHistoryService(RuntimeEnvironment.getApplication());

	/**
	 * Uses one string for both play position and duration, and derives the video id from the jy
	 * id, so jy "j1" gives video "vj1".
	 */
	private static StudyAction action(String user, String cware, String jy, String time, String duration) {
		StudyAction a = new StudyAction();
		a.userId = user; a.cwareId = cware; a.jyId = jy; a.videoId = "v" + jy;
		a.studyTime = time; a.playPosition = duration; a.duration = duration;
		return a;
	}

	private static String hoursAgo(int hours) {
		// Formats the time in the pattern the stored times use; the long literal keeps hours times
		// 3600000 from overflowing int, which matters for the ten-day case below.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - hours * 3600000L));
	}

	private void saveHistory(String video, String cware, String time, String next) {
		LocalRecord r = new LocalRecord();
		// Every history record here belongs to user u1.
		r.setVideoId(video); r.setCwareId(cware); r.setUserId("u1"); r.setUpdateTime(time); r.setNextBeginTime(next);
		history.saveHistory(r);
	}

	@Test
	public void studyActionsAccumulateAndBuildTheUploadJson() throws Exception {
		Hashtable<String, StudyAction> table = new Hashtable<String, StudyAction>();
		table.put("j1", action("u1", "cw1", "j1", "2026-12-01 10:00:00", "100"));
		actions.saveAllActions(table);
		// Same user, cware and jy as the saved row, so the durations add up: 100 + 50 = 150 rather
		// than being replaced.
		actions.saveAction(action("u1", "cw1", "j1", "2026-12-01 11:00:00", "50"));
		assertEquals("150", actions.findAction(action("u1", "cw1", "j1", "", "0")).duration);

		JSONObject rec = new JSONObject(actions.buildStudyJson("u1")).getJSONArray("kcjyStr").getJSONObject(0);
		assertEquals("cw1", rec.getString("cwareID"));
		// Only the device id's length is fixed, not its value.
		assertEquals(10, rec.getString("deviceID").length());
		JSONObject kcjy = rec.getJSONArray("studyKcjyTime").getJSONObject(0);
		assertEquals("vj1", kcjy.getString("videoID"));
		// The minutes match duration / 60 + 1 in whole numbers: 150 / 60 + 1 = 3, and in the next
		// test 59 gives 1 and 60 gives 2.
		assertEquals("3", kcjy.getString("thisStudyTime"));

		actions.deleteUserActions("u1");
		assertNull(actions.findAction(action("u1", "cw1", "j1", "", "0")));
		// With no rows left the builder returns the empty string, not an object with an empty
		// array.
		assertEquals("", actions.buildStudyJson("u1"));
	}

	@Test
	public void theJsonGroupsLecturesByCwareLatestFirstForOneUserOnly() throws Exception {
		actions.saveAction(action("u1", "cw1", "j1", "2026-12-01 10:00:00", "59"));
		actions.saveAction(action("u1", "cw1", "j2", "2026-12-02 10:00:00", "60"));
		actions.saveAction(action("u1", "cw2", "j3", "2026-12-01 09:00:00", "0"));
		// This row belongs to u2 and must not appear in u1's JSON, which therefore holds only cw1
		// and cw2.
		actions.saveAction(action("u2", "cw3", "j4", "2026-12-01 09:00:00", "0"));
		JSONArray json = new JSONObject(actions.buildStudyJson("u1")).getJSONArray("kcjyStr");
		assertEquals(2, json.length());
		// cw1 comes first because its newest lecture is the latest overall, and lastVideoID names
		// the video of that newest lecture, vj2.
		JSONObject cw1 = json.getJSONObject(0);
		assertEquals("vj2", cw1.getString("lastVideoID"));
		JSONArray lectures = cw1.getJSONArray("studyKcjyTime");
		// Inside a cware the lectures also run newest first: j2 (60 seconds, so 2) before j1 (59
		// seconds, so 1).
		assertEquals("2", lectures.getJSONObject(0).getString("thisStudyTime"));
		assertEquals("1", lectures.getJSONObject(1).getString("thisStudyTime"));
		assertEquals("cw2", json.getJSONObject(1).getString("cwareID"));
	}

	@Test
	public void anEmptyUserIdBuildsNothingAndDeletesNothing() {
		// The action is stored even with an empty user id, but no JSON is built for it and the
		// delete leaves it in place.
		actions.saveAction(action("", "cw1", "j1", "2026-12-01 10:00:00", "10"));
		assertEquals("", actions.buildStudyJson(""));
		actions.deleteUserActions("");
		assertNotNull(actions.findAction(action("", "cw1", "j1", "", "0")));
		// For an empty user the history query returns null rather than an empty list, and
		// toJson(null) gives the empty string.
		assertNull(history.queryRecentHistory(""));
		assertEquals("", history.toJson(null));
	}

	@Test
	public void historyKeepsTheLatestRecordPerCwareUntilSynced() throws Exception {
		saveHistory("v1", "cw1", hoursAgo(3), "30");
		saveHistory("v1", "cw1", hoursAgo(2), "45");
		// cw1 now has three records; only the newest (v2, an hour ago) survives the query, and cw1
		// sorts before cw2 because cw2's record is four hours old.
		saveHistory("v2", "cw1", hoursAgo(1), "5");
		saveHistory("v3", "cw2", hoursAgo(4), "8");
		List<LocalRecord> recent = history.queryRecentHistory("u1");
		assertEquals(2, recent.size());
		assertEquals("v2", recent.get(0).getVideoId());
		assertEquals("5", recent.get(0).getNextBeginTime());

		// toJson keeps the list's order, so index 1 is cw2; the key nextBegineTime is read exactly
		// as spelled.
		JSONObject h = new JSONObject(history.toJson(recent)).getJSONArray("history").getJSONObject(1);
		assertEquals("u1", h.getString("uid"));
		assertEquals("cw2", h.getString("cwareid"));
		assertEquals("v3", h.getString("videoid"));
		assertEquals("8", h.getString("nextBegineTime"));

		// After everything is marked synced the query is empty, and a record saved afterwards
		// counts as unsynced again.
		history.markAllSynced();
		assertTrue(history.queryRecentHistory("u1").isEmpty());
		saveHistory("v1", "cw1", hoursAgo(0), "45");
		assertEquals("v1", history.queryRecentHistory("u1").get(0).getVideoId());
	}

	@Test
	public void oldOrUnreadableHistoryIsHandled() {
		// A ten-day-old record falls outside the recent window, while one from an hour ago is
		// kept.
		saveHistory("v1", "cw1", hoursAgo(24 * 10), "30");
		// A next begin time that is not a number is read back as "0".
		saveHistory("v2", "cw2", hoursAgo(1), "abc");
		List<LocalRecord> recent = history.queryRecentHistory("u1");
		assertEquals(1, recent.size());
		assertEquals("cw2", recent.get(0).getCwareId());
		assertEquals("0", recent.get(0).getNextBeginTime());
	}
}
