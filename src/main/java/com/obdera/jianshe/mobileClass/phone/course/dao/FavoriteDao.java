/*
 * Adds, removes and lists a user's favorite videos in the c_favorite table, using the shared
 * database taken from DatabaseManager when the object is built. A favorite is identified by video,
 * chapter, courseware and user together. The three methods that take these keys accept them in
 * different argument orders, so check each signature when calling. Writes print and swallow their
 * errors, while reads let them propagate. The list queries join C_SUBJECT to add the subject name.
 */
package com.obdera.jianshe.mobileClass.phone.course.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.frame.db.DatabaseManager;
import com.obdera.jianshe.mobileClass.phone.note.bean.Favorite;

import java.util.ArrayList;

/**
 * 功能：收藏
 */
public class FavoriteDao
{

	private SQLiteDatabase db = null;

	public FavoriteDao(Context context)
	{
		db = DatabaseManager.getInstance().getDatabase();
	}

	/**判断是否收藏*/
	public boolean isFavorite(String videoid, String chapterId, String cwareId, String userId)
	{
		// True when at least one row matches all four keys, so duplicate rows still count as a
		// single favorite.
		boolean result = true;
		String sql = "select _id from c_favorite where videoid = ? and chapterid = ? and cwareid = ? and userid = ?";
		String[] params = new String[]
		{ videoid, chapterId, cwareId, userId };
		Cursor cursor = db.rawQuery(sql, params);
		if (null == cursor || cursor.getCount() <= 0)
		{
			result = false;
		}
		cursor.close();
		return result;
	}

	/**收藏*/
	public void addFavorite(String videoid, String videoname, String chapterId, String usno, String cwareId,
			String subjectId)
	{
		try
		{
			// The insert makes no existence check of its own; isFavorite is the check a caller can
			// run first.
			String sql = "insert into c_favorite(videoid,videoname,chapterid,userid,cwareid,subjectid) values(?,?,?,?,?,?)";
			String[] params = new String[]
			{ videoid, videoname, chapterId, usno, cwareId, subjectId };
			db.execSQL(sql, params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**取消收藏*/
	public void removeFavorite(String videoid, String chapterId, String userId, String cwareId)
	{
		try
		{
			// Argument order here is videoid, chapterId, userId, cwareId, which differs from
			// isFavorite.
			String sql = "delete from c_favorite where videoid = ? and chapterid = ? and userid = ? and cwareid = ?";
			String[] params = new String[]
			{ videoid, chapterId, userId, cwareId };
			db.execSQL(sql, params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**根据userid 查出收藏列表*/
	public ArrayList<Favorite> getFavorites(String userId)
	{
		ArrayList<Favorite> favorites = new ArrayList<Favorite>();
		// The inner join drops any favorite whose subjectid has no C_SUBJECT row. Ordering by _id
		// descending puts the most recently inserted favorites first.
		String sql = "select a.videoname,a.subjectid,a.cwareid,a.chapterid,a.videoid"
				+ " ,b.subjectname from C_FAVORITE as a inner join C_SUBJECT as b on a.userid = ? and a.subjectid = b.subjectid order by a._id desc";
		String[] params = new String[]
		{ userId };
		Cursor cursor = db.rawQuery(sql, params);
		Favorite favorite = null;
		while (cursor.moveToNext())
		{
			favorite = new Favorite();
			favorite.setVideoName(cursor.getString(0));
			favorite.setSubjectId(cursor.getString(1));
			favorite.setCwareId(cursor.getString(2));
			favorite.setChapterId(cursor.getString(3));
			favorite.setVideoId(cursor.getString(4));
			favorite.setSubjectName(cursor.getString(5));
			favorite.setUserId(userId);
			favorites.add(favorite);
		}
		cursor.close();
		return favorites;
	}
	/**根据userid 和 subjectid 查出收藏列表*/
	public ArrayList<Favorite> getFavoritesBySubject(String userId, String subjectId)
	{
		ArrayList<Favorite> favorites = new ArrayList<Favorite>();
		// Same column mapping as getFavorites with an extra subject filter. The user id on each
		// result is copied from the argument, not read from the row.
		String sql = "select a.videoname,a.subjectid,a.cwareid,a.chapterid,a.videoid"
				+ " ,b.subjectname from C_FAVORITE as a inner join C_SUBJECT as b on a.userid = ? and a.subjectid = ? and a.subjectid = b.subjectid order by a._id desc";
		String[] params = new String[]
		{ userId, subjectId };
		Cursor cursor = db.rawQuery(sql, params);
		Favorite favorite = null;
		while (cursor.moveToNext())
		{
			favorite = new Favorite();
			favorite.setVideoName(cursor.getString(0));
			favorite.setSubjectId(cursor.getString(1));
			favorite.setCwareId(cursor.getString(2));
			favorite.setChapterId(cursor.getString(3));
			favorite.setVideoId(cursor.getString(4));
			favorite.setSubjectName(cursor.getString(5));
			favorite.setUserId(userId);
			favorites.add(favorite);
		}
		cursor.close();
		return favorites;
	}

	/**根据userid 查出所有subjectid*/
	public ArrayList<String> getFavoriteSubjectIds(String userId)
	{
		ArrayList<String> favorites = new ArrayList<String>();
		// Reads C_FAVORITE alone, so a subject listed here can still yield nothing from
		// getFavoritesBySubject when C_SUBJECT lacks that subject.
		String sql = "select distinct subjectid from C_FAVORITE where userid = ?";
		String[] params = new String[]
		{ userId };
		Cursor cursor = db.rawQuery(sql, params);
		while (cursor.moveToNext())
		{
			favorites.add(cursor.getString(0));
		}
		cursor.close();
		return favorites;
	}

}
