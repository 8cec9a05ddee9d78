/*
 * Writes downloaded practice content into local tables on a database the caller supplies: papers,
 * their parts, question placements, questions, answer options and knowledge-point links. Every
 * save method uses the same upsert. It first updates the rows that match the record's key columns
 * and inserts only when the update changed no rows, so saving again with the same key overwrites
 * instead of duplicating. The writer holds no state and opens no transaction, so grouping several
 * writes atomically is up to the caller.
 */
package com.obdera.jianshe.mobileClass.phone.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.jianshe.mobileClass.phone.practice.entity.PaperInfo;
import com.obdera.jianshe.mobileClass.phone.practice.entity.PaperPart;
import com.obdera.jianshe.mobileClass.phone.practice.entity.PaperQuestion;
import com.obdera.jianshe.mobileClass.phone.practice.entity.Question;
import com.obdera.jianshe.mobileClass.phone.practice.entity.QuestionOption;

public class PracticeDbWriter {
	/**
	 * 保存试卷
	 */
	public void savePaper(SQLiteDatabase db, PaperInfo paper) {
		// Appending the empty string turns the id into text for the where-clause argument array.
		String[] vs = new String[] { paper.getPaperViewId() + "" };
		ContentValues cv = new ContentValues();
		cv.put("subjectid", paper.getSubjectId());
		cv.put("paperid", paper.getPaperId());
		cv.put("paperViewID", paper.getPaperViewId());
		cv.put("paperViewName", paper.getPaperViewName());
		cv.put("limitMinute", paper.getLimitMinute());
		cv.put("courseID", paper.getCourseId());
		cv.put("chapterID", paper.getChapterId());
		cv.put("sequence", paper.getSequence());
		cv.put("status", paper.getStatus());
		cv.put("paperYear", paper.getPaperYear());
		cv.put("totalScore", paper.getTotalScore());
		cv.put("createTime", paper.getCreateTime());
		cv.put("centerID", paper.getCenterId());
		cv.put("paperOpenStatus", paper.getPaperOpenStatus());
		cv.put("sequence", paper.getSequence());
		cv.put("quesNum", paper.getQuesNum());
		int count = db.update("qz_paper", cv, "paperviewid= ?", vs);
		if (count <= 0) {
			db.insert("qz_paper", null, cv);
		}
	}

	/**
	 * 批量删除试卷
	 * 
	 * @param db
	 * @param subjectId
	 */
	public void deletePapers(SQLiteDatabase db, String subjectId) {
		String[] vs = new String[] { subjectId};
		db.delete("qz_paper", "subjectid = ?", vs);
	}

	/**
	 * 保存试卷中的场次
	 */
	public void savePaperPart(SQLiteDatabase db, PaperPart paperPart) {
		// The key is the pair of part id and paper id, so the same part id may appear once under
		// each paper.
		String[] vs = new String[] { paperPart.getPartId(), paperPart.getPaperId() };
		ContentValues cv = new ContentValues();
		cv.put("partID", paperPart.getPartId());
		cv.put("paperID", paperPart.getPaperId());
		cv.put("partName", paperPart.getPartName());
		cv.put("sequence", paperPart.getSequence());
		cv.put("quesViewType", paperPart.getQuesViewType());

		int count = db.update("qz_paper_part", cv, "partID= ? and paperid = ?", vs);
		if (count <= 0) {
			db.insert("qz_paper_part", null, cv);
		}
	}

	/**
	 * 保存试卷中问题，和问题在试卷中的关系
	 */
	public void savePaperQuestion(SQLiteDatabase db, PaperQuestion paperQuestion) {
		// A question is kept once per paper and part it belongs to.
		String[] vs = new String[] { paperQuestion.getQuestionId(), paperQuestion.getPaperId(), paperQuestion.getPartId() };
		ContentValues cv = new ContentValues();
		cv.put("questionID", paperQuestion.getQuestionId());
		cv.put("paperID", paperQuestion.getPaperId());
		cv.put("partID", paperQuestion.getPartId());
		cv.put("sequence", paperQuestion.getSequence());
		cv.put("score", paperQuestion.getScore());
		cv.put("createTime", paperQuestion.getCreateTime());
		cv.put("parentID", paperQuestion.getParentId());
		// The update also writes the three key columns, but they already hold the matched values,
		// so only sequence, score, createTime and parentID actually change.
		int count = db.update("qz_paper_question", cv, "questionID= ? and paperID = ? and partID = ?", vs);
		if (count <= 0) {
			db.insert("qz_paper_question", null, cv);
		}
	}

	/**
	 * 保存问题的选择项
	 * @param db
	 * @param questionOption
	 */
	public void saveQuestionOption(SQLiteDatabase db,
			QuestionOption questionOption) {
		// An option is identified by its question and its value, not by its displayed text, so
		// saving two options with the same value for one question leaves a single row holding the
		// later text and sequence.
		String[] vs = new String[] { questionOption.getQuestionId(), questionOption.getQuesValue() };
		ContentValues cv = new ContentValues();
		cv.put("questionID", questionOption.getQuestionId());
		cv.put("quesOption", questionOption.getQuesOption());
		cv.put("quesValue", questionOption.getQuesValue());
		cv.put("sequence", questionOption.getSequence());

		int count = db.update("qz_question_option", cv, "questionID= ? and quesValue = ?", vs);
		if (count <= 0) {
			db.insert("qz_question_option", null, cv);
		}
	}

	/**
	 * 保存问题
	 * @param q
	 */
	public void saveQuestion(SQLiteDatabase db, Question q) {
		// Keyed on questionid alone, so a question used by several papers or points is stored
		// once, and each save overwrites its content, answer and analysis.
		String[] vs = new String[] { q.getQuestionId() + "" };
		ContentValues cv = new ContentValues();
		cv.put("questionid", q.getQuestionId());
		cv.put("status", q.getStatus());
		cv.put("parentID", q.getParentId());
		cv.put("quesTypeID", q.getQuesTypeId());
		cv.put("quesViewType", q.getQuesViewType());
		cv.put("content", q.getContent());
		cv.put("answer", q.getAnswer());
		cv.put("analysis", q.getAnalysis());
		cv.put("score", q.getScore());
		cv.put("createTime", q.getCreateTime());

		int count = db.update("qz_question", cv, "questionid= ?", vs);
		if (count <= 0) {
			db.insert("qz_question", null, cv);
		}
	}

	
	
	/**
	 * 保存知识点练习问题
	 */
	public void savePointQuestion(SQLiteDatabase db, String questionId, String pointId, String questionType) {
		// A question may link to many points and a point to many questions; when the pair already
		// exists, only its type can change.
		String[] vs = new String[] { questionId, pointId };
		ContentValues cv = new ContentValues();
		cv.put("questionID", questionId);
		cv.put("pointID", pointId);
		cv.put("quesType", questionType);
		int count = db.update("qz_point_question", cv, "questionID= ? and pointID = ?", vs);
		if (count <= 0) {
			db.insert("qz_point_question", null, cv);
		}
	}
}
