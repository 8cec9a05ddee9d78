/*
 * Reads and writes the local practice database. It lists papers, parts and ordered question ids,
 * rebuilds a full question with its options, and keeps per-user favorites, wrong-answer records
 * and paper scores. Every method works on the one handle taken from DatabaseManager at
 * construction and closes each cursor it opens before returning normally. The question-id loaders
 * replace type-5 parents with their children, so the id lists callers receive hold the child ids
 * instead. Single-value lookups return an empty string, and list loaders an empty list, when
 * nothing matches.
 */
package com.obdera.jianshe.mobileClass.phone.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.frame.db.DatabaseManager;
import com.obdera.jianshe.mobileClass.phone.practice.entity.PaperInfo;
import com.obdera.jianshe.mobileClass.phone.practice.entity.PaperPart;
import com.obdera.jianshe.mobileClass.phone.practice.entity.Question;
import com.obdera.jianshe.mobileClass.phone.practice.entity.QuestionOption;
import com.obdera.jianshe.mobileClass.phone.practice.entity.QuestionResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PracticeLocalDao {
	
	/**
	 * Shared handle from the DatabaseManager singleton; this class never opens or closes it
	 * itself.
	 */
	private SQLiteDatabase db;
	
	public PracticeLocalDao(Context context) {
		db = DatabaseManager.getInstance().getDatabase();
	}

	
	/**
	 *获取试卷
	 * @param centerId
	 * @return
	 */
	public ArrayList<PaperInfo> loadPapers(String centerId){
		String sql = "select paperid,paperViewname,paperviewid,courseid,centerid,chapterid,limitMinute from qz_paper  where paperopenstatus = 1 and status = 1 and centerid = ? order by sequence asc";
		String [] selectionArgs = new String []{centerId};
		Cursor c = db.rawQuery(sql,selectionArgs);
		ArrayList<PaperInfo> papers = new ArrayList<PaperInfo>();
		while(c.moveToNext()){
			PaperInfo p = new PaperInfo();
			p.setPaperId(c.getString(0));
			p.setPaperViewName(c.getString(1));
			p.setPaperViewId(c.getString(2));
			p.setCourseId(c.getString(3));
			p.setCenterId(c.getString(4));
			p.setChapterId(c.getString(5));
			p.setLimitMinute(c.getInt(6));
			papers.add(p);
		}
		c.close();
		return papers;
	}
	
	/**
	 * 获取试卷的场次
	 * @param paperId
	 * @return
	 */
	public ArrayList<PaperPart> loadPaperParts(String paperId){
		ArrayList<PaperPart> list = new ArrayList<PaperPart>();
		String sql = "select partID,partName from qz_paper_part  where paperId = ? order by sequence asc";
		String [] selectionArgs = new String []{paperId};
		Cursor c = db.rawQuery(sql, selectionArgs);
		PaperPart pp = null;
		while (c.moveToNext()) {
			pp = new PaperPart();
			pp.setPartId(c.getString(0));
			pp.setPartName(c.getString(1));
			list.add(pp);
		}
		c.close();
		return list;
	}


	/**
	 * Finds the part of this paper that holds the question by matching both paper id and part id
	 * across the two tables. Returns the first part name found, or an empty string when the
	 * question is in no part of that paper.
	 */
	public String getPartName(String paperId, String questionId) {
		String sql = "select partName from qz_paper_part as a inner join qz_paper_question as b on a.paperid = b.paperid "
				+ "  where a.paperId = ? and b.questionid = ? and a.partid = b.partid";
		
		String[] selectionArgs = new String [] {paperId,questionId};
		Cursor c = db.rawQuery(sql, selectionArgs);
		String title = "";
		if (c.moveToNext()) {
			title = c.getString(0);
		}
		c.close();
		return title;
	}
	
	/**
	 * 加载试卷所有问题的id
	 * @param id
	 * @return
	 */
	public ArrayList<String> loadQuestionIds(String id) {
		ArrayList<String> list = new ArrayList<String>();
		String[] selectionArgs = new String[] { id + "" };
		// The inner joins drop any placement whose part row or question row is missing, so such
		// questions never appear in the list.
		String sql = "select a.questionid,c.questypeid from qz_paper_question as a inner join qz_paper_part as b "
				+ "on a.partid = b.partid and a.paperid = b.paperid inner join qz_question as c on a.questionid = c.questionid where a.paperId = ?"
				+ " and c.parentid = 0 order by b.sequence,a.sequence";
		Cursor c = db.rawQuery(sql, selectionArgs);
		String quesId;
		while (c.moveToNext()) {
			quesId = c.getString(0);
			// A type-5 row is not added itself. Its child questions (parentid equal to its id) in
			// this paper are added in its place, ordered by sequence with questionid breaking ties.
			if (c.getInt(1) == 5) {
				// The argument array is replaced to bind the parent id and this paper's id for the
				// child query.
				selectionArgs = new String[] { quesId, id + "" };
				String sql2 = "select a.questionid from qz_paper_question as a " +
						"inner join qz_question as c on a.questionid = c.questionid where c.parentid = ? " +
						"and a.paperid = ? order by a.sequence,a.questionid ";
				Cursor c2 = db.rawQuery(sql2, selectionArgs);
				// Children are added as found, without checking their own type, so expansion goes
				// only one level deep.
				while (c2.moveToNext()) {
					list.add(c2.getString(0));
				}
				c2.close();
			} else {
				list.add(c.getString(0));
			}
		}
		c.close();
		return list;
	}
	
	
	
	/**
	 * 加载试卷某场所有问题的id
	 * @param paperId
	 * @param partId
	 * @return
	 */
	public ArrayList<String> loadPartQuestionIds(String paperId ,String partId){
		ArrayList<String> questionIds = new ArrayList<String>();
		String sql = "select a.questionid,b.questypeid from qz_paper_question as a inner join qz_question as b on a.questionid = b.questionid "
				+ " where a.paperId = ? and a.partId = ? and b.parentid = 0 order by a.sequence  Asc";
		String[] selectionArgs = new String[]{paperId,partId};
		Cursor c = db.rawQuery(sql, selectionArgs);
		String id;
		while (c.moveToNext()) {
			id = c.getString(0);
			if (c.getInt(1) == 5){
				// The child query filters by paper, not by part, so children placed in another
				// part of this paper are still added here.
				selectionArgs = new String[]{id, paperId};
				String sql2 = "select a.questionid from qz_paper_question as a "
						+"inner join qz_question as c on a.questionid = c.questionid where c.parentid = ? "
						+"and a.paperid = ? order by a.sequence,a.questionid ";
				Cursor c2 = db.rawQuery(sql2, selectionArgs);
				while (c2.moveToNext()) {
					questionIds.add(c2.getString(0));
				}
				c2.close();
			}else{
				questionIds.add(c.getString(0));
			}
		}
		c.close();
		return questionIds;
	}
	
	
	
	/**
	 * 根据问题id加载问题
	 * @param questionId
	 * @return
	 */
	public Question loadQuestion(String questionId) {
		String[] selectionArgs = new String[] { String.valueOf(questionId) };
		String sql = "select questionid,content,answer,analysis,quesTypeID,parentID,quesviewtype,limitminute,score from qz_question where questionID = ?";
		Cursor c = db.rawQuery(sql, selectionArgs);
		Question q = new Question();
		if (c.moveToNext()) {
			q.setQuestionId(c.getString(0));
			q.setContent(c.getString(1));
			q.setAnswer(c.getString(2));
			q.setAnalysis(c.getString(3));
			q.setQuesTypeId(c.getInt(4));
			q.setParentId(c.getString(5));
			q.setQuesViewType(c.getString(6));
			q.setLimitMinute(c.getString(7));
			q.setScore(c.getFloat(8));
		}
		c.close();
		// Reuses selectionArgs, which still holds the question id, for the option query.
		sql = "select questionid,quesOption,quesValue from qz_question_option where questionId = ?"
				+ " order by sequence Asc";
		c = db.rawQuery(sql, selectionArgs);
		List<QuestionOption> op = new ArrayList<QuestionOption>();
		// Only id, text and value are copied; the option sequence sets the order but is not stored
		// on the object.
		while (c.moveToNext()) {
			QuestionOption qo = new QuestionOption();
			qo.setQuestionId(c.getString(0));
			qo.setQuesOption(c.getString(1));
			qo.setQuesValue(c.getString(2));
			op.add(qo);
		}
		q.setOptions(op);
		c.close();
		return q;
	}
	
	
	/**
	 * 1收藏本地数据库
	 */
	
	/**
	 * 是否在收藏库中存在
	 */
	public boolean isFavorite(String questionId, String userId) {
		String[] selectionArgs = new String[] { questionId, userId };
		String sql = "select _id from qz_member_fav_ques where questionID = ? and userid = ?";
		Cursor c = db.rawQuery(sql, selectionArgs);
		boolean isFavorite = c.getCount() > 0 ? true : false;
		c.close();
		return isFavorite;
	}

	/**
	 * 收藏问题
	 */
	public boolean saveFavorite(String siteCourseId, String subjectId,String questionId, String userId) {
		boolean result = true;
		try {
			String[] whereArgs = new String[] { questionId, subjectId, userId };
			ContentValues cv = new ContentValues();
			cv.put("sitecourseid", siteCourseId);
			cv.put("subjectid", subjectId);
			cv.put("questionID", questionId);
			cv.put("userid", userId);
			// This pattern gives every field a fixed, zero-padded width, so sorting the text by
			// createtime matches time order.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			cv.put("createTime", sdf.format(new Date()));
			int count = db.update("qz_member_fav_ques", cv, "questionID= ? and subjectid = ? and userid = ?", whereArgs);
			if (count <= 0) {
				db.insert("qz_member_fav_ques", null, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * 取消收藏
	 * @param questionId
	 * @param userId
	 */
	public void removeFavorite(String questionId, String userId) {
		try {
			String sql = "delete from qz_member_fav_ques where questionID  = ? and userid = ?";
			Object[] bindArgs = new Object[] { questionId,  userId };
			db.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 收藏夹列表的第一列是收藏的questionId，第二列是收藏夹的subjectId
	 */
	public ArrayList<ArrayList<String>> loadFavoriteGroups(String userId) {
		ArrayList<ArrayList<String>> groups = new ArrayList<ArrayList<String>>();
		ArrayList<String> items = new ArrayList<String>();
		ArrayList<String> subIds = new ArrayList<String>();
		groups.add(items);
		groups.add(subIds);
		String[] selectionArgs = new String[] { userId };
		String sql = "select questionid,subjectid from qz_member_fav_ques where userid = ? order by createtime desc";
		Cursor c = db.rawQuery(sql, selectionArgs);
		while (c.moveToNext()) {
			items.add(c.getString(0));
			if (!subIds.contains(c.getString(1))) {
				subIds.add(c.getString(1));
			}
		}
		c.close();
		return groups;
	}

	/**
	 * 根据收藏夹的id获取问题
	 * 
	 * @param subjectId
	 * @return
	 */
	public ArrayList<String> loadFavoriteQuestions(String subjectId, String userId) {
		ArrayList<String> items = new ArrayList<String>();
		String[] selectionArgs = new String[] { subjectId, userId };
		String sql = "select questionid from qz_member_fav_ques where subjectid =? and userid = ? order by createtime desc";
		Cursor c = db.rawQuery(sql, selectionArgs);
		while (c.moveToNext()) {
			items.add(c.getString(0));
		}
		c.close();
		return items;
	}
	
	
	/**
	 * 2错题夹本地数据库
	 */
	
	/**
	 * 获取问题夹
	 * 
	 * @return
	 */
	public ArrayList<ArrayList<String>> loadErrorGroups(String userId) {
		ArrayList<ArrayList<String>> groups = new ArrayList<ArrayList<String>>();
		ArrayList<String> items = new ArrayList<String>();
		ArrayList<String> subIds = new ArrayList<String>();
		groups.add(items);
		groups.add(subIds);
		String[] selectionArgs = new String[] { userId };
		String sql = "select questionid,subjectid from qz_member_question_error where userid = ? order by createtime desc";
		Cursor c = db.rawQuery(sql, selectionArgs);
		while (c.moveToNext()) {
			items.add(c.getString(0));
			if (!subIds.contains(c.getString(1))) {
				subIds.add(c.getString(1));
			}
		}
		c.close();
		return groups;
	}

	/**
	 * 根据问题夹获取问题的id
	 * 
	 * @param subjectId
	 * @return
	 */
	public ArrayList<String> loadErrorQuestions(String subjectId, String userId) {
		ArrayList<String> items = new ArrayList<String>();
		String[] selectionArgs = new String[] { subjectId, userId };
		String sql = "select questionid from qz_member_question_error where subjectid =? and userid = ? order by createtime desc";
		Cursor c = db.rawQuery(sql, selectionArgs);
		while (c.moveToNext()) {
			items.add(c.getString(0));
		}
		c.close();
		return items;
	}

	
	
	/**
	 * 3试卷数据库
	 */
	
	/**
	 * 插入试卷成绩,没有插入错误信息问题
	 */
	public int insertPaperScore(String subjectId, int flag, String paperName,
			String courseId, String paperScore, String paperId, String userId, float rightPercent,
			int finishTime, int rightNum, int wrongNum, int totalQuestions) {
		ContentValues cv = new ContentValues();
		cv.put("subjectid", subjectId);
		cv.put("flag", flag);
		cv.put("papername", paperName);
		cv.put("paperID", paperId);
		cv.put("courseID", courseId);
		cv.put("paperScore", paperScore);
		cv.put("totalScore", rightPercent);
		cv.put("spendTime", finishTime);
		cv.put("userid", userId);

		cv.put("rightNum", rightNum);
		cv.put("errNum", wrongNum);
		cv.put("quesNum", totalQuestions);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		cv.put("createTime", sdf.format(new Date()));
		return (int) db.insert("qz_member_paper_score", null, cv);
	}

	/**
	 * 保存试卷中的问题
	 * 
	 * @param q
	 */
	public void insertPaperQuestion(QuestionResult q) {
		try {
			String sql = "insert into qz_member_paper_question"
					+ " (paperScoreID,questionID,result,userAnswer,"
					+ "userScore,createTime) values (?,?,?,?,?,?) ";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			Object[] bindArgs = new Object[] { q.getPaperScoreId(), q.getQuestionId(),
					q.getResult(), q.getUserAnswer(), q.getUserScore(),
					sdf.format(new Date()) };
			db.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 *  4错题数据库
	 */
	/**
	 * 保存问题
	 * 
	 * @param subjectId
	 *            科目id
	 * @param sitecourse_id
	 *            课程siteId
	 * @param question_id
	 *            问题id
	 * @param user_Answer
	 *            用户答案
	 * @param user_id
	 *            用户id
	 */
	public void saveErrorQuestion(String subjectId, String sitecourse_id,
			String frequency, String lastFrequency, String question_id,
			String user_Answer, String user_id) {
		String[] whereArgs = new String[] { question_id, subjectId, user_id };
		ContentValues cv = new ContentValues();
		cv.put("subjectid", subjectId);
		cv.put("questionID", question_id);
		cv.put("sitecourseid", sitecourse_id);
		cv.put("userAnswer", user_Answer);
		cv.put("userid", user_id);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		cv.put("createTime", sdf.format(new Date()));
		int count = db.update("qz_member_question_error", cv, "questionID= ? and subjectid = ? and userid = ?",
				whereArgs);
		if (count <= 0) {
			// The insert is written as SQL so it can set the resolved literal, which the
			// ContentValues built above does not carry.
			String sql = "insert into qz_member_question_error "
					+ " (sitecourseid,subjectid,resolved,questionID,userAnswer,userid,"
					+ " createTime) values (?,?,0,?,?,?,?) ";
			Object[] bindArgs = new Object[] { sitecourse_id, subjectId,
					question_id, user_Answer, user_id,
					sdf.format(new Date()) };
			db.execSQL(sql, bindArgs);
		}
	}
	
	
	/**
	 * 移除错题
	 * 
	 * @param questionId
	 */
	public void removeErrorQuestion(String questionId, String userId) {
		String sql = "delete from qz_member_question_error where questionid = ? and userid = ? ";
		Object[] bindArgs = new Object[] { questionId, userId };
		db.execSQL(sql, bindArgs);
	}

	
	/**
	 *做题模式或背题模式下获取问题集合
	 */
	
	/**
	 * 知识点练习
	 * 
	 * @param id
	 * @return
	 */
	public ArrayList<String> loadPointQuestions(String id) {
		ArrayList<String> ids = new ArrayList<String>();
		String[] selectionArgs = new String[] { id };
		// Skips rows whose questype is 5 and orders by type only, so questions of the same type
		// come back in whatever order SQLite yields.
		String sql = "select questionid from qz_point_question where pointid =? and questype <> 5 order by questype asc";
		Cursor c = db.rawQuery(sql, selectionArgs);
		while (c.moveToNext()) {
			ids.add(c.getString(0));
		}
		c.close();
		return ids;
	}

	/**
	 * 根据收藏的问题id获取sitecourseid
	 * @param questionId
	 * @return
	 */
	public String getFavoriteSiteCourseId(String questionId) {
		// Not filtered by user or subject: the first matching favorite row decides the result, or
		// an empty string is returned when none exists.
		String sitecourseid = "";
		String sql_selectSiteCourseid = "select sitecourseid from qz_member_fav_ques where questionID = ?";
		String[] selectionArgs = new String[] { questionId };
		Cursor c_selectSiteCourseid = db.rawQuery(sql_selectSiteCourseid,
				selectionArgs);
		if (c_selectSiteCourseid.moveToNext()) {
			sitecourseid = c_selectSiteCourseid.getString(0);
		}
		c_selectSiteCourseid.close();
		return sitecourseid;
	}

	/**
	 * 根据知识点id获取boardId
	 * 
	 * @param pointId
	 * @return
	 */
	public String getBoardId(String pointId) {
		// Takes the first courseware linked through a video to the point; returns an empty string
		// when no video carries this point.
		String boardId = "";
		String[] vs = new String[] { pointId };
		String sql = "select a.boardid from c_cware as a inner join c_video as b on a.cwareid = b.cwareid where b.pointid = ?";
		Cursor c = db.rawQuery(sql, vs);
		if (c.moveToNext()) {
			boardId = c.getString(0);
		}
		c.close();
		return boardId;
	}
	
	/**
	 * 根据知识点id，获取cwareId
	 */
	public String getCwareId(String pointId){
		// Same join as getBoardId, returning the courseware id instead.
		String cwareId = "";
		String[] vs = new String[] { pointId };
		String sql = "select a.cwareid from c_cware as a inner join c_video as b on a.cwareid = b.cwareid where b.pointid = ?";
		Cursor c = db.rawQuery(sql, vs);
		if (c.moveToNext()) {
			cwareId = c.getString(0);
		}
		c.close();
		return cwareId;
	}

	/**
	 * 根据错题的id获取sitecourseid
	 * 
	 * @param questionId
	 * @return
	 */
	public String getErrorSiteCourseId(String questionId) {
		// As with getFavoriteSiteCourseId, any user's first matching error row decides the result.
		String siteCourseId = "";
		String sql_selectSiteCourseid = "select sitecourseid from qz_member_question_error where questionID = ?";
		String[] selectionArgs = new String[] { questionId };
		Cursor c_selectSiteCourseid = db.rawQuery(sql_selectSiteCourseid,
				selectionArgs);
		if (c_selectSiteCourseid.moveToNext()) {
			siteCourseId = c_selectSiteCourseid.getString(0);
		}
		c_selectSiteCourseid.close();
		return siteCourseId;
	}
	
	/**
	 * 根据错题的id获取所在的科目名称
	 */
	public String getErrorSubjectName(String questionId){
		String subjectName = "";
		// The inner join with c_subject means an error row whose subject is absent from c_subject
		// yields an empty string.
		String sql_selectSubjectName = "select b.subjectname from qz_member_question_error as a inner join c_subject as b on b.subjectid = a.subjectid where a.questionID = ?";
		String[] selectionArgs = new String[] { questionId };
		
		Cursor c_selectSubjectName = db.rawQuery(sql_selectSubjectName,
				selectionArgs);
		if (c_selectSubjectName.moveToNext()) {
			subjectName = c_selectSubjectName.getString(0);
		}
		c_selectSubjectName.close();
		return subjectName;
	}
	
	/**
	 * 根据收藏的id获取所在的科目名称
	 */
	public String getFavoriteSubjectName(String questionId){
		String subjectName = "";
		// Same lookup as getErrorSubjectName, but over favorites.
		String sql_selectSubjectName = "select b.subjectname from qz_member_fav_ques as a inner join c_subject as b on b.subjectid = a.subjectid where a.questionID = ?";
		String[] selectionArgs = new String[] { questionId };
		
		Cursor c_selectSubjectName = db.rawQuery(sql_selectSubjectName,
				selectionArgs);
		if (c_selectSubjectName.moveToNext()) {
			subjectName = c_selectSubjectName.getString(0);
		}
		c_selectSubjectName.close();
		return subjectName;
	}

	
	/**
	 * 5获取已经完成的作业
	 */
	public ArrayList<PaperInfo> loadPaperScores(String subjectId, String userId) {
		// Returns the oldest results first for one subject and user. papername is placed in the
		// view-name field, and the row's _id becomes paperScoreId.
		String sql = "select a.paperid,a.papername,a.courseid,a.rightNum,a.errNum,a.createtime,a._id,a.flag from qz_member_paper_score as a "
				+ " where a.subjectid = ? and a.userid = ? "
				+ " order by a.createtime asc";
		String[] selectionArgs = new String[] { subjectId, userId };
		Cursor c = db.rawQuery(sql, selectionArgs);
		ArrayList<PaperInfo> list = new ArrayList<PaperInfo>();
		while (c.moveToNext()) {
			PaperInfo p = new PaperInfo();
			p.setPaperId(c.getString(0));
			p.setPaperViewName(c.getString(1));
			p.setCourseId(c.getString(2));
			p.setRightNum(c.getInt(3));
			p.setErrorNum(c.getInt(4));
			p.setCreateTime(c.getString(5));
			p.setPaperScoreId(c.getInt(6));
			p.setFlag(c.getInt(7));
			list.add(p);
		}
		c.close();
		return list;
	}

}
