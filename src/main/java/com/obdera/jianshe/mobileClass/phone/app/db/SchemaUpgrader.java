/*
 * Brings older on-device SQLite tables up to the current column set. For each table it reads the
 * stored CREATE statement from sqlite_master and runs ALTER TABLE ADD COLUMN only for columns
 * whose names do not appear in it. upgrade() runs the per-table steps in a fixed sequence against
 * the db handle inherited from BaseDbUpgrader. Each step is idempotent, so running it again on an
 * upgraded database changes nothing. A table absent from sqlite_master is skipped, not created.
 */
package com.obdera.jianshe.mobileClass.phone.app.db;

import android.content.Context;
import android.database.Cursor;

import com.obdera.frame.db.BaseDbUpgrader;

/**
 * sqlite数据库升级
 * 
 */
public class SchemaUpgrader extends BaseDbUpgrader {

	public SchemaUpgrader(Context context) {
		// The base class keeps the context, and the db handle used by every step below is the one
		// it provides.
		super(context);
	}

	// c_cware 表加入新的字段 boardid 和 moblieopen
	private void upgradeCwareTable() {
		// Both the lower-case and upper-case table names are matched because sqlite_master keeps
		// tbl_name as it was written at creation, and the = comparison is case-sensitive.
		Cursor cursor = db
				.rawQuery(
						"SELECT "
								+ "sql FROM sqlite_master where tbl_name='c_cware' or tbl_name='C_CWARE'",
						null);
		if (cursor.moveToNext()) {
			String createSql = cursor.getString(0);
			// A column counts as present when its name appears anywhere in the lowercased CREATE
			// text. Columns added earlier by ALTER TABLE are found too, since SQLite rewrites the
			// stored sql on ADD COLUMN, so a second run adds nothing.
			if (!createSql.toLowerCase().contains("boardid")) {
				db.execSQL("ALTER TABLE c_cware add column boardid INTEGER");
			}
			if (!createSql.toLowerCase().contains("moblieopen")) {
				db.execSQL("ALTER TABLE c_cware add column moblieopen INTEGER");
			}
		}
		// The cursor is closed whether or not the table was found.
		cursor.close();
	}

	// c_video 表加入新的字段
	private void upgradeVideoTable() {
		Cursor cursor = db
				.rawQuery(
						"SELECT "
								+ " sql FROM sqlite_master where tbl_name in ('c_video','C_VIDEO')",
						null);
		// On a fresh cursor, moveToFirst here and moveToNext in the other steps both land on the
		// first row, and both return false when the table does not exist.
		if (cursor.moveToFirst()) {
			String createSql = cursor.getString(0);
			if (!createSql.toLowerCase().contains("videohdurl")) {
				db.execSQL("ALTER TABLE c_video add column videohdurl TEXT");
			}
			if (!createSql.toLowerCase().contains("zipvideohdurl")) {
				db.execSQL("ALTER TABLE c_video add column zipvideohdurl TEXT");
			}
			if (!createSql.toLowerCase().contains("zipvideourl")) {
				db.execSQL("ALTER TABLE c_video add column zipvideourl TEXT");
			}
			if (!createSql.toLowerCase().contains("zipaudiourl")) {
				db.execSQL("ALTER TABLE c_video add column zipaudiourl TEXT");
			}
			if (!createSql.toLowerCase().contains("videotype")) {
				db.execSQL("ALTER TABLE c_video add column videotype INTEGER");
			}
		}
		cursor.close();
	}

	// qz_member_fav_ques 表加入新的字段
	private void upgradeQuestionFavTable() {
		Cursor cursor = db
				.rawQuery(
						"SELECT"
								+ " sql FROM sqlite_master where tbl_name='qz_member_fav_ques' or tbl_name='QZ_MEMBER_FAV_QUES'",
						null);
		if (cursor.moveToNext()) {
			String createSql = cursor.getString(0);
			if (!createSql.toLowerCase().contains("sitecourseid")) {
				db.execSQL("ALTER TABLE qz_member_fav_ques add column sitecourseid INTEGER");
			}
		}
		cursor.close();
	}

	// qz_member_question_error 表加入新的字段
	private void upgradeQuestionErrorTable() {
		Cursor cursor = db
				.rawQuery(
						"SELECT"
								+ " sql FROM sqlite_master where tbl_name='qz_member_question_error' or tbl_name='QZ_MEMBER_QUESTION_ERROR'",
						null);
		if (cursor.moveToNext()) {
			String createSql = cursor.getString(0);
			if (!createSql.toLowerCase().contains("sitecourseid")) {
				db.execSQL("ALTER TABLE qz_member_question_error add column sitecourseid INTEGER");
			}
		}
		cursor.close();
	}

	// qz_member_paper_score 表加入新的字段
	private void upgradePaperScoreTable() {
		Cursor cursor = db
				.rawQuery(
						"SELECT"
								+ " sql FROM sqlite_master where tbl_name='qz_member_paper_score' or tbl_name='QZ_MEMBER_PAPER_SCORE'",
						null);
		if (cursor.moveToNext()) {
			String createSql = cursor.getString(0);
			if (!createSql.toLowerCase().contains("subjectid")) {
				db.execSQL("ALTER TABLE qz_member_paper_score add column subjectid TEXT");
			}
		}
		cursor.close();
	}

	// faq_unsubmit 表加入新的字段
	private void upgradeUnsubmitTable() {
		Cursor cursor = db
				.rawQuery(
						"SELECT"
								+ " sql FROM sqlite_master where tbl_name='faq_unsubmit' or tbl_name='FAQ_UNSUBMIT'",
						null);
		if (cursor.moveToNext()) {
			String createSql = cursor.getString(0);
			if (!createSql.toLowerCase().contains("topicid")) {
				db.execSQL("ALTER TABLE faq_unsubmit add column topicid CHAR");
			}
		}
		cursor.close();
	}

	// C_HISTORY表加入新的字段
	private void upgradeHistoryTable() {
		Cursor cursor = db
				.rawQuery(
						"SELECT"
								+ " sql FROM sqlite_master where tbl_name='c_history' or tbl_name='C_HISTORY'",
						null);
		if (cursor.moveToNext()) {
			String createSql = cursor.getString(0);
			if (!createSql.toLowerCase().contains("synstatus")) {
				// DEFAULT 0 gives existing history rows synstatus 0. That is the unsynced value
				// that StudyHistoryService.queryRecentHistory selects with synstatus <> 1.
				db.execSQL("ALTER TABLE c_history add column synstatus INTEGER DEFAULT 0");
			}
		}
		cursor.close();
	}

	/**
	 * The steps do not depend on one another, but none of them catches SQL errors, so an exception
	 * in one step stops the steps after it and propagates to the caller.
	 */
	@Override
	protected void upgrade() throws Exception {
		// sqlite新字段加入的数据库更新，在此函数中行
		upgradeCwareTable();
		upgradeVideoTable();
		upgradeQuestionFavTable();
		upgradeQuestionErrorTable();
		upgradePaperScoreTable();
		upgradeUnsubmitTable();
		upgradeHistoryTable();

	}
}
