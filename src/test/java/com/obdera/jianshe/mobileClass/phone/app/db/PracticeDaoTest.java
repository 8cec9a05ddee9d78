/*
 * Exercises PracticeDbWriter and PracticeLocalDao against the app database under Robolectric. The
 * helpers save papers, parts, questions with their place in paper P1, the options of question 101,
 * and raw rows. Each test then reads back through the DAO and checks ordering, filtering by
 * center, user and subject, replacement on repeated saves, and the empty values returned when rows
 * are absent.
 */
package com.obdera.jianshe.mobileClass.phone.app.db;

import static org.junit.Assert.*;

import java.util.Arrays;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.frame.db.DatabaseManager;
import com.obdera.jianshe.mobileClass.phone.practice.entity.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PracticeDaoTest {
	private SQLiteDatabase db;
	private PracticeDbWriter w = new PracticeDbWriter();
	private PracticeLocalDao dao;

	@Before
	public void setUp() {
		dao = new PracticeLocalDao(RuntimeEnvironment.getApplication());
		// The tests rely on rows written through w being the ones dao reads.
		db = DatabaseManager.getInstance().getDatabase();
	}

	/**
	 * Also sets a view id and a view name derived from id, such as "VP1" and "卷P1".
	 */
	private void paper(String id, String center, int seq, int status, int open) {
		PaperInfo p = new PaperInfo();
		p.setPaperId(id); p.setPaperViewId("V" + id); p.setPaperViewName("卷" + id);
		p.setCenterId(center); p.setSequence(seq); p.setStatus(status); p.setPaperOpenStatus(open);
		w.savePaper(db, p);
	}

	/**
	 * Saves the question and also places it in paper P1, under the given part at position seq.
	 */
	private void question(String id, String parent, int type, String part, int seq) {
		Question q = new Question();
		q.setQuestionId(id); q.setParentId(parent); q.setQuesTypeId(type); q.setContent("题" + id);
		w.saveQuestion(db, q);
		PaperQuestion pq = new PaperQuestion();
		pq.setQuestionId(id); pq.setPaperId("P1"); pq.setPartId(part); pq.setSequence(seq);
		w.savePaperQuestion(db, pq);
	}

	private void part(String id, String name, int seq) {
		PaperPart pp = new PaperPart();
		pp.setPartId(id); pp.setPaperId("P1"); pp.setPartName(name); pp.setSequence(seq);
		w.savePaperPart(db, pp);
	}

	/**
	 * All options saved here belong to question 101.
	 */
	private void option(String value, String text, int seq) {
		QuestionOption o = new QuestionOption();
		o.setQuestionId("101"); o.setQuesValue(value); o.setQuesOption(text); o.setSequence(seq);
		w.saveQuestionOption(db, o);
	}

	/**
	 * kv holds column and value pairs, and every value is stored as text.
	 */
	private void row(String table, String... kv) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < kv.length; i += 2) cv.put(kv[i], kv[i + 1]);
		db.insert(table, null, cv);
	}

	@Test
	public void papersPartsQuestionsAndOptionsAreSavedAndLoaded() {
		paper("P1", "C1", 2, 1, 1);
		paper("P2", "C1", 1, 1, 1);
		// Saving P1 again must not add a row: loadPapers still returns two papers.
		paper("P1", "C1", 2, 1, 1);
		part("A", "单选", 1);
		part("B", "旧名", 2);
		// The second save of part B replaces the first, so its name reads 材料题.
		part("B", "材料题", 2);
		question("101", "0", 1, "A", 1);
		question("102", "0", 1, "A", 2);
		// Question 105 has type 5, and 106 and 107 name it as their parent. loadQuestionIds leaves
		// 105 itself out and orders its children by sequence.
		question("105", "0", 5, "B", 1);
		question("106", "105", 1, "B", 3);
		question("107", "105", 1, "B", 2);
		option("B", "乙", 2);
		option("A", "甲?", 1);
		// The repeated key A replaces "甲?", leaving two options with 甲 first by sequence, even
		// though B was saved first.
		option("A", "甲", 1);
		// question 106 also stands in paper P2, whose part has the same id
		PaperPart other = new PaperPart();
		other.setPartId("B"); other.setPaperId("P2"); other.setSequence(1);
		// Placing 106 in P2 as well must not affect P1's lists, even though the part id B is the
		// same.
		w.savePaperPart(db, other);
		PaperQuestion again = new PaperQuestion();
		again.setQuestionId("106"); again.setPaperId("P2"); again.setPartId("B"); again.setSequence(1);
		w.savePaperQuestion(db, again);

		assertEquals(2, dao.loadPapers("C1").size());
		// P2 has sequence 1 and P1 has sequence 2, so P2 is listed first.
		assertEquals("P2", dao.loadPapers("C1").get(0).getPaperId());
		assertEquals("材料题", dao.loadPaperParts("P1").get(1).getPartName());
		assertEquals(Arrays.asList("101", "102", "107", "106"), dao.loadQuestionIds("P1"));
		assertEquals(Arrays.asList("107", "106"), dao.loadPartQuestionIds("P1", "B"));
		// Given a question id, getPartName returns the name of that question's part in the paper.
		assertEquals("材料题", dao.getPartName("P1", "105"));
		Question q = dao.loadQuestion("101");
		assertEquals("题101", q.getContent());
		assertEquals(2, q.getOptions().size());
		assertEquals("甲", q.getOptions().get(0).getQuesOption());
	}

	@Test
	public void onlyOpenPapersOfTheCenterAreListedAndMissingRowsGiveEmpty() {
		// Each paper fails one condition: P3 is not open, P4 has status 0, and P5 belongs to C2.
		paper("P3", "C1", 1, 1, 0);
		paper("P4", "C1", 1, 0, 1);
		paper("P5", "C2", 1, 1, 1);
		assertTrue(dao.loadPapers("C1").isEmpty());
		// Absent rows give empty strings or an empty option list, not null.
		assertEquals("", dao.getPartName("P5", "1"));
		assertTrue(dao.loadQuestion("999").getOptions().isEmpty());
		assertEquals("", dao.getBoardId("none"));
		assertEquals("", dao.getFavoriteSiteCourseId("none"));
	}

	@Test
	public void favouritesAndWrongAnswersAreKeptPerUserAndSubject() throws Exception {
		// Stores the subject list so that S1 has a name; S2 has none.
		com.obdera.jianshe.mobileClass.phone.course.dao.CourseDaoTest.listed("{subjects:[{id:S1,name:数学}]}");
		assertTrue(dao.saveFavorite("9", "S1", "101", "u1"));
		dao.saveFavorite("9", "S2", "102", "u1");
		dao.saveFavorite("9", "S1", "101", "u1");
		dao.saveFavorite("9", "S1", "103", "u2");
		assertTrue(dao.isFavorite("101", "u1"));
		// Favourites are kept per user: 103 belongs to u2 only.
		assertFalse(dao.isFavorite("103", "u1"));
		// Index 1 of the groups holds the subject ids; S2 appears there even though it has no
		// name.
		assertTrue(dao.loadFavoriteGroups("u1").get(1).containsAll(Arrays.asList("S1", "S2")));
		assertEquals(Arrays.asList("101"), dao.loadFavoriteQuestions("S1", "u1"));
		assertEquals("9", dao.getFavoriteSiteCourseId("101"));
		assertEquals("数学", dao.getFavoriteSubjectName("101"));
		// 102 is under S2, which has no stored name, so the result is an empty string.
		assertEquals("", dao.getFavoriteSubjectName("102"));
		dao.removeFavorite("101", "u1");
		assertFalse(dao.isFavorite("101", "u1"));
		assertTrue(dao.isFavorite("103", "u2"));

		dao.saveErrorQuestion("S1", "7", "1", "0", "101", "A", "u1");
		// The same user and question again: the later answer B replaces A, leaving one row for u1,
		// as the query below checks.
		dao.saveErrorQuestion("S1", "7", "2", "1", "101", "B", "u1");
		// u2's error on the same question is kept apart and survives u1's removal.
		dao.saveErrorQuestion("S1", "7", "1", "0", "101", "C", "u2");
		assertEquals(Arrays.asList("101"), dao.loadErrorQuestions("S1", "u1"));
		assertEquals(Arrays.asList("S1"), dao.loadErrorGroups("u1").get(1));
		assertEquals("7", dao.getErrorSiteCourseId("101"));
		assertEquals("数学", dao.getErrorSubjectName("101"));
		Cursor c = db.rawQuery("select userAnswer from qz_member_question_error where userid = 'u1'", null);
		assertTrue(c.moveToFirst() && c.getCount() == 1 && "B".equals(c.getString(0)));
		c.close();
		dao.removeErrorQuestion("101", "u1");
		assertTrue(dao.loadErrorQuestions("S1", "u1").isEmpty());
		assertEquals(1, dao.loadErrorQuestions("S1", "u2").size());
	}

	@Test
	public void paperScoresAndTheirQuestionsAreStored() {
		// The id returned here links the question results to this score row.
		int id = dao.insertPaperScore("S1", 1, "期中", "c1", "80", "P1", "u1", 0.8f, 600, 8, 2, 10);
		QuestionResult r = new QuestionResult();
		r.setPaperScoreId(id); r.setQuestionId("101"); r.setResult("1"); r.setUserAnswer("A"); r.setUserScore(2f);
		dao.insertPaperQuestion(r);
		dao.insertPaperScore("S1", 0, "期末", "c1", "60", "P2", "u2", 0.6f, 600, 6, 4, 10);

		PaperInfo p = dao.loadPaperScores("S1", "u1").get(0);
		assertEquals(id, p.getPaperScoreId());
		assertEquals("期中", p.getPaperViewName());
		assertEquals(8, p.getRightNum());
		assertEquals(2, p.getErrorNum());
		// The score was saved with 1 as its second argument and reads back with flag 1.
		assertEquals(1, p.getFlag());
		Cursor c = db.rawQuery("select userAnswer from qz_member_paper_question where paperScoreID = " + id, null);
		assertTrue(c.moveToFirst() && "A".equals(c.getString(0)));
		c.close();
	}

	@Test
	public void aPointGivesItsBoardCwareAndQuestions() {
		row("c_cware", "cwareid", "cw1", "boardid", "33");
		row("c_video", "videoid", "v1", "cwareid", "cw1", "pointid", "pt1");
		// The board id is found through the point's video row and then its courseware row.
		assertEquals("33", dao.getBoardId("pt1"));
		assertEquals("cw1", dao.getCwareId("pt1"));

		w.savePointQuestion(db, "101", "pt1", "1");
		w.savePointQuestion(db, "102", "pt1", "2");
		w.savePointQuestion(db, "105", "pt1", "5");
		// 105 was saved with 5 and does not appear in the list.
		assertEquals(Arrays.asList("101", "102"), dao.loadPointQuestions("pt1"));
		w.savePointQuestion(db, "101", "pt1", "3");
		// Saving 101 again with 3 replaces its row and moves it after 102, so the third value
		// orders the list.
		assertEquals(Arrays.asList("102", "101"), dao.loadPointQuestions("pt1"));
	}
}
