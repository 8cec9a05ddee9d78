package com.obdera.jianshe.mobileClass.phone.app.db;

import android.content.Context;
import android.database.Cursor;

import com.obdera.frame.db.BaseDbService;
import com.obdera.frame.db.DatabaseManager;
import com.obdera.jianshe.mobileClass.phone.app.entity.Chapter;
import com.obdera.jianshe.mobileClass.phone.app.entity.CourseCware;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;
import com.obdera.jianshe.mobileClass.phone.app.parser.DataParser;

import java.util.ArrayList;

/**
 * 本地课件目录（c_chapter、c_video）与购买检查
 */
public class CatalogLoader extends BaseDbService {

	public CatalogLoader(Context context) {
		super(context);
	}

	/** 课件的章节与视频（按顺序），并标出该用户的下载状态；本地没有目录时为空列表 */
	public ArrayList<Chapter> getChapters(String cwareId, String uid) {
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

	/** 用户的课程中是否有该课程（本地的用户课程表） */
	public static boolean isCourseBought(String courseId, String uid) {
		if (courseId == null || uid == null) {
			return false;
		}
		Cursor c = DatabaseManager.getInstance().getDatabase().rawQuery(
				"select 1 from c_user_major_subject where subjectid = ? and userid = ?", new String[] { courseId, uid });
		boolean bought = c.moveToNext();
		c.close();
		return bought;
	}

	/** 已购买：本次购买成功，或用户的课程中有该课程 */
	public static boolean isPurchased(String courseId, String uid) {
		return PageExtra.isPurchased() || isCourseBought(courseId, uid);
	}
}
