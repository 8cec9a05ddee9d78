/*
 * Checks that the schema upgrade adds the columns older table layouts lack, and that it leaves
 * current tables alone. The upgrade runs either through the application's start or directly
 * through SchemaUpgrader. Both tests work on the one database DatabaseManager hands out, which the
 * upgrader and the services also use. The first test rebuilds existing tables in an older shape
 * before the upgrade runs, so it relies on the current schema already being in place.
 */
package com.obdera.jianshe.mobileClass.phone.app.db;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.frame.db.DatabaseManager;
import com.obdera.jianshe.mobileClass.phone.app.ui.ModelApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SchemaUpgraderTest {
	private Application app = RuntimeEnvironment.getApplication();
	private SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();

	/**
	 * Runs a query and collects the first column of every row as a string; an empty result gives
	 * an empty list, and the cursor is closed once all rows are read.
	 */
	private List<String> rows(String sql) {
		List<String> list = new ArrayList<String>();
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) list.add(c.getString(0));
		c.close();
		return list;
	}

	private List<String> columns(String table) {
		List<String> list = new ArrayList<String>();
		for (String s : rows("select name from pragma_table_info('" + table + "')")) list.add(s.toLowerCase());
		return list;
	}

	/**
	 * Drops the table and recreates it with only an autoincrement _id plus the given columns; the
	 * plain DROP fails if the table is absent, so each call needs the current table to exist.
	 */
	private void old(String table, String columns) {
		db.execSQL("DROP TABLE " + table);
		db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + columns + ")");
	}

	@Test
	public void olderTablesGetTheNewColumns() {
		old("c_cware", "cwareid TEXT");
		old("c_video", "videoid TEXT, videourl TEXT");
		old("qz_member_fav_ques", "questionID TEXT");
		old("qz_member_question_error", "questionID TEXT");
		old("qz_member_paper_score", "paperID TEXT");
		old("faq_unsubmit", "content TEXT");
		db.execSQL("DROP TABLE C_HISTORY");
		// History is rebuilt with a text _id and a lastplayposition column; the row's 5000 is read
		// back below as a next begin time of "5", a factor of 1000, and its local-time timestamp
		// keeps it inside the recent window.
		db.execSQL("CREATE TABLE C_HISTORY (_id TEXT, cwareid TEXT, userid TEXT, updatetime TEXT, lastplayposition INTEGER)");
		db.execSQL("INSERT INTO C_HISTORY VALUES ('v1', 'cw1', 'u1', datetime('now','localtime'), 5000)");

		((ModelApplication) app).onCreate(); // the app's start runs the upgrade

		// Only the presence of the new columns is checked, not their types or defaults.
		assertTrue(columns("c_cware").containsAll(List.of("boardid", "moblieopen")));
		assertTrue(columns("c_video").containsAll(List.of("videohdurl", "zipvideohdurl", "zipvideourl", "zipaudiourl", "videotype")));
		assertTrue(columns("qz_member_fav_ques").contains("sitecourseid"));
		assertTrue(columns("qz_member_question_error").contains("sitecourseid"));
		assertTrue(columns("qz_member_paper_score").contains("subjectid"));
		assertTrue(columns("faq_unsubmit").contains("topicid"));
		// the old history row counts as unsynced
		List<LocalRecord> recent = new StudyHistoryService(app).queryRecentHistory("u1");
		assertEquals(1, recent.size());
		assertEquals("5", recent.get(0).getNextBeginTime());
	}

	@Test
	public void currentTablesAreLeftAlone() {
		String sql = "select sql from sqlite_master where type = 'table' order by name";
		List<String> before = rows(sql);
		// On an already current schema runUpgrade still reports true, and the name-sorted CREATE
		// statements from sqlite_master come out identical, so no table was altered, dropped or
		// rebuilt.
		assertTrue(new SchemaUpgrader(app).runUpgrade());
		assertEquals(before, rows(sql));
	}
}
