/*
 * Keeps the course catalog in the local SQLite database. saveChapters replaces a courseware's
 * chapter and video rows, and getChapters reads them back in stored order and marks download state
 * through DataParser. The static methods store the subjects, user courses and coursewares parsed
 * by CourseListRequest. isCourseBought and isPurchased answer ownership from those rows plus the
 * PageExtra purchase flag. Instance methods use the inherited db and context, while the static
 * methods fetch the database from DatabaseManager.
 */
package com.obdera.jianshe.mobileClass.phone.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.frame.db.BaseDbService;
import com.obdera.frame.db.DatabaseManager;
import com.obdera.jianshe.mobileClass.phone.app.entity.Chapter;
import com.obdera.jianshe.mobileClass.phone.app.entity.CourseCware;
import com.obdera.jianshe.mobileClass.phone.app.entity.CwareInfo;
import com.obdera.jianshe.mobileClass.phone.app.entity.Lesson;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;
import com.obdera.jianshe.mobileClass.phone.app.entity.Subject;
import com.obdera.jianshe.mobileClass.phone.app.parser.DataParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地课件目录（c_chapter、c_video）、服务器列出的科目、课程与课件的本地保存，以及购买检查
 */
public class CatalogLoader extends BaseDbService {

	public CatalogLoader(Context context) {
		super(context);
	}

	/** 课件的章节与视频（按顺序），并标出该用户的下载状态；本地没有目录时为空列表 */
	public ArrayList<Chapter> getChapters(String cwareId, String uid) {
		// Chapters are collected and their cursor closed before the per-chapter video queries run,
		// so only one cursor is open at a time.
		ArrayList<Chapter> chapters = new ArrayList<Chapter>();
		Cursor c = db.rawQuery("select chapterid, chaptername from c_chapter where cwareid = ? order by sequence",
				new String[] { cwareId });
		while (c.moveToNext()) {
			Chapter chapter = new Chapter();
			chapter.setId(c.getString(0));
			chapter.setName(c.getString(1));
			chapters.add(chapter);
		}
		c.close();
		for (Chapter chapter : chapters) {
			// One query runs per chapter, so a courseware with n chapters costs n+1 queries.
			Cursor v = db.rawQuery("select videoid, videoname, videourl, zipvideourl, zipvideohdurl, audition, videotype"
					+ " from c_video where cwareid = ? and chapterid = ? order by sequence",
					new String[] { cwareId, chapter.getId() });
			while (v.moveToNext()) {
				CourseCware cw = new CourseCware();
				cw.setChapterId(chapter.getId());
				cw.setVideoId(v.getString(0));
				cw.setTitle(v.getString(1));
				cw.setPrimaryPath(v.getString(2));
				cw.setSecondaryPath(v.getString(3));
				cw.setBackupPath(v.getString(4));
				cw.setAudition(v.getString(5));
				cw.setType(v.getInt(6));
				chapter.getVideos().add(cw);
			}
			v.close();
		}
		DataParser.getInstance(context).markDownloads(chapters, cwareId, uid);
		return chapters;
	}

	/** 课件的章节与视频（按服务器的顺序），替换该课件原有的目录 */
	public void saveChapters(String cwareId, List<Chapter> chapters) {
		// Deleting both tables first makes the save a full replacement: chapters or videos the
		// server no longer lists disappear locally.
		db.execSQL("delete from c_chapter where cwareid = ?", new Object[] { cwareId });
		db.execSQL("delete from c_video where cwareid = ?", new Object[] { cwareId });
		// The loop index is stored as sequence so that getChapters' order by sequence restores
		// list order; for example, the third chapter gets sequence 2.
		for (int i = 0; i < chapters.size(); i++) {
			Chapter chapter = chapters.get(i);
			db.execSQL("insert into c_chapter (chapterid, cwareid, chaptername, sequence) values (?, ?, ?, ?)",
					new Object[] { chapter.getId(), cwareId, chapter.getName(), i });
			for (int j = 0; j < chapter.getVideos().size(); j++) {
				CourseCware cw = chapter.getVideos().get(j);
				db.execSQL("insert into c_video (videoid, cwareid, chapterid, videoname, videourl, zipvideourl, zipvideohdurl,"
						+ " audition, videotype, sequence) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
						new Object[] { cw.getVideoId(), cwareId, chapter.getId(), cw.getTitle(), cw.getPrimaryPath(),
								cw.getSecondaryPath(), cw.getBackupPath(), cw.getAudition(), cw.getType(), j });
			}
		}
	}

	/** 服务器列出的用户科目（c_subject）及其课程，即用户的课程（c_user_major_subject，含是否允许下载）；替换同 id 的行 */
	public static void saveSubjects(List<Subject> subjects, String uid) {
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		// Each subject row is deleted and then inserted, which replaces it by subjectid and leaves
		// other stored subjects alone.
		for (Subject subject : subjects) {
			db.execSQL("delete from c_subject where subjectid = ?", new Object[] { subject.getId() });
			db.execSQL("insert into c_subject (subjectid, subjectname) values (?, ?)",
					new Object[] { subject.getId(), subject.getName() });
			// Courses are keyed by lesson id and user, so a course listed for one user does not
			// count as bought for another.
			for (Lesson lesson : subject.getLessons()) {
				db.execSQL("delete from c_user_major_subject where subjectid = ? and userid = ?",
						new Object[] { lesson.getId(), uid });
				db.execSQL("insert into c_user_major_subject (subjectid, userid, allowdownload) values (?, ?, ?)",
						new Object[] { lesson.getId(), uid, lesson.getAllowDownload() });
			}
		}
	}

	/** 课程的一个课件（cwareid 对应 cwid）；替换同 cwareid 的行 */
	public static void saveCware(CwareInfo cware, String courseId) {
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		// Replaces any earlier row with the same cwareid, even one stored under another course.
		db.execSQL("delete from c_cware where cwareid = ?", new Object[] { cware.getCwareId() });
		db.execSQL("insert into c_cware (cwareid, cwid, cwarename, cwareurl, courseid) values (?, ?, ?, ?, ?)",
				new Object[] { cware.getCwareId(), cware.getCwId(), cware.getCwareName(), cware.getCwareUrl(), courseId });
	}

	/** 用户的课程中是否有该课程（本地的用户课程表） */
	public static boolean isCourseBought(String courseId, String uid) {
		if (courseId == null || uid == null) {
			return false;
		}
		Cursor c = DatabaseManager.getInstance().getDatabase().rawQuery(
				"select 1 from c_user_major_subject where subjectid = ? and userid = ?", new String[] { courseId, uid });
		// A row exists only when the course is in the user's list, so moveToNext alone gives the
		// answer.
		boolean bought = c.moveToNext();
		c.close();
		return bought;
	}

	/** 已购买：本次购买成功，或用户的课程中有该课程 */
	public static boolean isPurchased(String courseId, String uid) {
		// The PageExtra flag is checked first, so a purchase made in this session counts even when
		// the local course table has no row for it.
		return PageExtra.isPurchased() || isCourseBought(courseId, uid);
	}
}
