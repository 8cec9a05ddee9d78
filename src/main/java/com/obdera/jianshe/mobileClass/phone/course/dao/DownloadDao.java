/*
 * Keeps one row per downloaded course video in the c_download table, using the database handle
 * inherited from DownloadStore, and also reads from c_user_major_subject whether a user may
 * download in a subject. A record is created by addDownload or insertDownload with isdownload 0
 * and the target path. The update methods only change rows that already exist, recording total
 * size, progress and path. finishDownload then copies the total into the progress and sets
 * isdownload to 1. isDownloaded and getDownloadType read that flag back, and removeDownload
 * deletes the row.
 */
package com.obdera.jianshe.mobileClass.phone.course.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obdera.frame.cwarepackage.Cware;
import com.obdera.jianshe.mobileClass.phone.app.entity.CourseCware;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;
import com.obdera.jianshe.mobileClass.phone.download.service.DownloadStore;
import com.obdera.lib.util.StringUtil;

/**
 * 功能：课程下载辅助类
 */
public class DownloadDao extends DownloadStore
{

	/** 构造器 */
	public DownloadDao(Context context)
	{
		super(context);
	}
/**
 * 删除下载记录
 * @param cwareId
 * @param chapterid
 * @param videoid
 */
	public void deleteDownload(String cwareId, String chapterid, String videoid)
	{
		// Matches on all three keys, so only this chapter's row for the video is removed. Unlike
		// the update methods there is no try/catch, so a database error reaches the caller.
		String sql = "delete from c_download where cwareid =? and chapterid = ? and videoid = ?"; // 删除该视频的下载数据
		String[] params = new String[] {cwareId,chapterid,videoid };
		db.execSQL(sql,params);
	}
    /** 更新下载的最新进度 */
	@Override
	public void updateDownloadSize(String cwareId, String videoID, int downedSize)
	{
		try
		{
			// The size is written into the SQL text while the ids are bound, so for downedSize
			// 2048 the statement reads "downloadsize =2048". Any error is printed and swallowed.
			String sql = "update c_download set downloadsize =" + downedSize + " where cwareid = ? and videoid = ?";
			String[] params = new String[]
			{ cwareId, videoID };
			db.execSQL(sql, params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**根据cwareId 和 videoid 获取保存地址 */
	@Override
	public String getVideoPath(String cwareId, String vID)
	{
		// Stays empty when no row matches; when several rows match, the first one's path is
		// returned.
		String path = "";
		String sql = "select path from c_download where cwareid=? and videoid = ?";
		String[] params = new String[]
		{ cwareId, vID };
		Cursor cursor = db.rawQuery(sql, params);
		if (cursor.getCount() > 0 && cursor.moveToFirst())
		{
			path = cursor.getString(0);
		}
		cursor.close();
		return path;
	}

	/** 更新下载记录的保存地址 */
	@Override
	public void updateVideoPath(String cwareId, String vID, String path)
	{
		db.execSQL("update c_download set path = ? where cwareid = ? and videoid = ?", new Object[] { path, cwareId, vID });
	}

	/** 下载完成：见 {@link #markDownloaded} */
	@Override
	public void finishDownload(String cwareId, String vID)
	{
		markDownloaded(cwareId, vID);
	}

	/**根据下载视频id，将下载记录标记为已下载完成 */
	public void markDownloaded(String cwareId, String vID)
	{
		try
		{
			// Progress is set from the row's own totalsize in the same statement, so a completed
			// record shows downloadsize equal to totalsize. Because the match is only on cwareid
			// and videoid, every chapter row carrying that video is marked.
			String sql = "update c_download set downloadsize = totalsize,isdownload = 1 where cwareid = ?  and videoid = ?";
			String[] params = new String[]
			{ cwareId, vID };
			db.execSQL(sql, params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**更新数据库中的文件总大小*/
	@Override
	public void updateTotalSize(String cwrareId, String vID, int totalSize)
	{
		try
		{
			String sql = "update c_download set totalsize = ? where cwareid = ? and videoid = ?";
			Object[] params = new Object[]
			{ totalSize, cwrareId, vID };
			db.execSQL(sql, params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public boolean isDownloaded(String cwareId, String chapterid, String videoid)
	{
		String sql = "select isdownload from c_download where cwareid = ? and chapterid = ? and videoid = ?";
		String[] params = new String[]
		{ cwareId,chapterid, videoid };
		// Only the first matching row counts. A missing row, or any isdownload value other than
		// "1", gives false; the value 1 written by markDownloaded reads back as "1" through
		// getString.
		Cursor cursor = db.rawQuery(sql, params);

		// 只看第一条记录
		boolean downlod = cursor.moveToNext() && "1".equals(cursor.getString(0));

		cursor.close();
		return downlod;
	}

	/**插入数据*/
	public void insertDownload(String subjectId,String cwareId, String chapterid, String videoid,int downloadType,String userid,String path)
	{
		ContentValues cv = new ContentValues();
		cv.put("subjectid", subjectId);
		cv.put("cwareid", cwareId);
		cv.put("chapterid", chapterid);
		cv.put("videoid", videoid);
		cv.put("userid", userid);
		cv.put("downloadtype", downloadType);
		cv.put("path", path);
		// downloadsize and totalsize are not set here, so they hold the table's defaults until
		// updateTotalSize and updateDownloadSize run.
		cv.put("isdownload", "0");
		db.insert("c_download", null, cv);
	}

	/** 根据videoid查出该条记录的下载类型 */
	public int getDownloadType(String cwareId, String chapterid, String videoid)
	{
		int type = -1;
		String sql = "select downloadtype from c_download where cwareid = ? and chapterid = ? and videoid = ? and isdownload = 1";
		String[] params = new String[]
		{ cwareId, chapterid, StringUtil.convert(videoid) };
		// Returns -1 when no completed row matches, so a download that has not finished reports no
		// type.
		Cursor cursor = db.rawQuery(sql, params);
		if (cursor.getCount() > 0 && cursor.moveToFirst())
		{
			type = cursor.getInt(0);
		}
		cursor.close();
		return type;
	}

	/** 根据cwareId和videoid查出已下载记录的下载类型 */
	public int getDownloadTypeByVideo(String cwareId, String videoid)
	{
		int type = -1;
		String sql = "select downloadtype from c_download where cwareid = ? and videoid = ? and isdownload = 1";
		String[] params = new String[]
		{ cwareId, StringUtil.convert(videoid) };
		Cursor cursor = db.rawQuery(sql, params);
		if (cursor.getCount() > 0 && cursor.moveToFirst())
		{
			type = cursor.getInt(0);
		}
		cursor.close();
		return type;
	}

	/** 查询该用户在该科目下是否允许下载：1 允许，0 不允许 */
	public int isDownloadAllowed(String subjectId, String usno)
	{
		// Starts at 1 but becomes 0 unless a row exists and its first allowdownload value is
		// exactly "Y". A query error also returns 0.
		int result = 1;
		String sql = "select allowdownload from c_user_major_subject where subjectid=? and userid = ?";
		String[] params = new String[]
		{ subjectId, usno };
		Cursor cursor;
		try
		{
			cursor = db.rawQuery(sql, params);

			if (!cursor.moveToNext() || !"Y".equals(cursor.getString(0)))
			{
				result = 0;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}
		try
		{
			cursor.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The Cware must be a CourseCware or the cast throws. The subject id comes from PageExtra, not
	 * from the arguments.
	 */
	@Override
	public void addDownload(String cwareId, Cware cware,int type,String uid,String path)
	{
		CourseCware courseCware = (CourseCware)cware;
		this.insertDownload(PageExtra.getSubjectId(), cwareId, courseCware.getChapterId(), courseCware.getVideoId(), type, uid, path);
	}

	@Override
	public void removeDownload(String cwareId, Cware cware)
	{
		CourseCware courseCware = (CourseCware)cware;
		this.deleteDownload(cwareId, courseCware.getChapterId(), courseCware.getVideoId());
	}

}
