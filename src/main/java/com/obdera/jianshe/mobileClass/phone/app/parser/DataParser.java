/*
 * Parses server responses into app objects and ties them to local storage. parseChapters reads a
 * courseware's chapter list, replaces its local catalog through CatalogLoader, then marks download
 * state. markDownloads, which CatalogLoader.getChapters also uses, fills each video's local path
 * and status from DownloadDao. The static subject and lesson parsers serve CourseListRequest, and
 * the report parsers turn code-tagged JSON into CwareProgress or ListenReport. One shared instance
 * keeps the application context for its collaborators.
 */
package com.obdera.jianshe.mobileClass.phone.app.parser;

import android.content.Context;

import com.obdera.jianshe.mobileClass.phone.app.db.CatalogLoader;
import com.obdera.jianshe.mobileClass.phone.app.entity.Chapter;
import com.obdera.jianshe.mobileClass.phone.app.entity.CourseCware;
import com.obdera.jianshe.mobileClass.phone.app.entity.Lesson;
import com.obdera.jianshe.mobileClass.phone.app.entity.Subject;
import com.obdera.jianshe.mobileClass.phone.course.bean.CwareProgress;
import com.obdera.jianshe.mobileClass.phone.course.bean.ListenReport;
import com.obdera.jianshe.mobileClass.phone.course.dao.DownloadDao;
import com.obdera.lib.io.StreamUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器返回数据的解析
 */
public class DataParser {
	private static DataParser instance;
	private Context context;

	public static synchronized DataParser getInstance(Context context) {
		if (instance == null) {
			instance = new DataParser();
		}
		// Each call stores the caller's application context rather than the caller itself, so the
		// singleton does not hold on to an activity.
		instance.context = context.getApplicationContext();
		return instance;
	}

	/**
	 * 章节列表：{"code":1,"chapters":[{"chapterID","chapterName","videos":[{"videoID","videoName",
	 * "videoUrl","zipVideoUrl","zipVideoHdUrl","audition","videoType"}]}]}；code 不为 1 时抛出异常。
	 * 解析出的目录保存为该课件的本地目录
	 */
	public List<Chapter> parseChapters(InputStream in, String cwareId, String uid, String getType) throws Exception {
		JSONObject root = new JSONObject(StreamUtil.readString(in));
		// A missing code reads as 0 and is rejected like any value other than 1, with the server's
		// msg as the exception text.
		if (root.optInt("code") != 1) {
			throw new IllegalStateException(root.optString("msg"));
		}
		ArrayList<Chapter> chapters = new ArrayList<Chapter>();
		JSONArray list = root.getJSONArray("chapters");
		for (int i = 0; i < list.length(); i++) {
			JSONObject c = list.getJSONObject(i);
			Chapter chapter = new Chapter();
			// chapterID and videoID use getString, so a missing id aborts the whole parse. The
			// other fields use optString and fall back to empty strings.
			chapter.setId(c.getString("chapterID"));
			chapter.setName(c.optString("chapterName"));
			JSONArray videos = c.getJSONArray("videos");
			for (int j = 0; j < videos.length(); j++) {
				JSONObject v = videos.getJSONObject(j);
				CourseCware cw = new CourseCware();
				cw.setChapterId(chapter.getId());
				cw.setVideoId(v.getString("videoID"));
				cw.setTitle(v.optString("videoName"));
				cw.setPrimaryPath(v.optString("videoUrl"));
				cw.setSecondaryPath(v.optString("zipVideoUrl"));
				cw.setBackupPath(v.optString("zipVideoHdUrl"));
				cw.setAudition(v.optString("audition"));
				cw.setType(v.optInt("videoType"));
				chapter.getVideos().add(cw);
			}
			chapters.add(chapter);
		}
		// The catalog is saved before marking, so the stored rows hold catalog data only and no
		// download state.
		new CatalogLoader(context).saveChapters(cwareId, chapters);
		markDownloads(chapters, cwareId, uid);
		return chapters;
	}

	/** 按下载记录标出每个视频的状态：已下载为 1，有记录未完成为 4（暂停，可继续），并带上本地路径 */
	public void markDownloads(List<Chapter> chapters, String cwareId, String uid) {
		DownloadDao dao = new DownloadDao(context);
		for (Chapter chapter : chapters) {
			for (CourseCware cw : chapter.getVideos()) {
				String path = dao.getVideoPath(cwareId, cw.getVideoId());
				// An empty path means this video has no download record, so its defaults stay
				// untouched.
				if (path.length() == 0) {
					continue;
				}
				boolean done = dao.isDownloaded(cwareId, chapter.getId(), cw.getVideoId());
				cw.setFilePath(path);
				cw.setDownloaded(done);
				// downloaded and status are set together, so isDownloaded() is true exactly when
				// the status is 1.
				cw.setDownloadStatus(done ? 1 : 4);
			}
		}
	}

	/** 科目及其课程：{"subjects":[{"id","name","lessons":[{"id","name","price","allowdownload"}]}]} */
	public static ArrayList<Subject> parseSubjects(JSONObject json) throws JSONException {
		ArrayList<Subject> subjects = new ArrayList<Subject>();
		JSONArray array = json.getJSONArray("subjects");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			Subject subject = new Subject();
			subject.setId(item.optString("id"));
			subject.setName(item.optString("name"));
			// optJSONArray yields null for a missing lessons key, and parseLessons turns that into
			// an empty list.
			subject.setLessons(parseLessons(item.optJSONArray("lessons")));
			subjects.add(subject);
		}
		return subjects;
	}

	/** 课程：[{"id","name","price","allowdownload"}]，null 为空列表 */
	public static ArrayList<Lesson> parseLessons(JSONArray array) throws JSONException {
		ArrayList<Lesson> lessons = new ArrayList<Lesson>();
		// The null check sits in the loop condition, so a null array runs zero iterations.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			Lesson lesson = new Lesson();
			lesson.setId(item.optString("id"));
			lesson.setName(item.optString("name"));
			lesson.setPrice(item.optString("price"));
			lesson.setAllowDownload(item.optString("allowdownload"));
			lessons.add(lesson);
		}
		return lessons;
	}

	// ---------- 学习报告 ----------

	/**
	 * 课程进度及课时。code 为 "0" 时只带服务器的 msg，为 "1" 时填入数据，其他 code 返回 null。
	 */
	public CwareProgress parseCwareProgress(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		// code is read with getString, which also converts a numeric 1 in the JSON to "1".
		String code = json.getString("code");
		CwareProgress progress = new CwareProgress();
		if ("0".equals(code)) {
			progress.setErrorMsg(json.getString("msg"));
		} else if ("1".equals(code)) {
			// On code 1 every field is required, so a missing key throws JSONException instead of
			// returning a partial object.
			progress.setStudyHours(json.getString("studyHours"));
			progress.setTotalHours(json.getString("totalHours"));
			progress.setStudyPercent(json.getString("studyPercent"));
			progress.setPrompt(json.getString("prompt"));
		} else {
			// Unlike parseListenReport, an unknown code returns null here, so callers must check
			// for null.
			return null;
		}
		return progress;
	}

	/**
	 * 听课率。code 为 "0" 时只带服务器的 msg，为 "1" 时填入数据，其他 code 记为 "other code"。
	 */
	public ListenReport parseListenReport(String result) throws JSONException {
		JSONObject json = new JSONObject(result);
		String code = json.getString("code");
		ListenReport report = new ListenReport();
		if ("0".equals(code)) {
			report.setErrorMsg(json.getString("msg"));
		} else if ("1".equals(code)) {
			report.setListenPercent(json.getString("listenPercent"));
			report.setAvgListenPercent(json.getString("avgListenPercent"));
			report.setPrompt(json.getString("prompt"));
		} else {
			report.setErrorMsg("other code");
		}
		return report;
	}
}
