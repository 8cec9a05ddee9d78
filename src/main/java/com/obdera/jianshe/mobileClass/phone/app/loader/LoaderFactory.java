/*
 * Builds the course-list request for a DataLoader. The URL is the cwareapi setting plus an
 * interface path chosen by kind, with the current user and course taken from PageExtra.
 */
package com.obdera.jianshe.mobileClass.phone.app.loader;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.obdera.frame.config.AppConfig;
import com.obdera.jianshe.mobileClass.phone.app.common.CourseType;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;

import java.util.Properties;

/**
 * 为课程列表的加载器建立请求：科目及课程列表按当前用户，课件列表按当前课程
 */
public class LoaderFactory {
	private static LoaderFactory instance;

	public static synchronized LoaderFactory getInstance() {
		if (instance == null) {
			instance = new LoaderFactory();
		}
		return instance;
	}

	public Request createRequest(Context context, CourseType.Kind kind, DataLoader loader) {
		Properties config = AppConfig.getInstance().getProperties();
		String api = config.getProperty("cwareapi");
		Uri.Builder url;
		if (kind == CourseType.Kind.Subject) {
			// Base and interface path are joined by plain concatenation before parsing.
			url = Uri.parse(api + config.getProperty("COURSE_MYSUBJECT_INTERFACE")).buildUpon();
		} else {
			url = Uri.parse(api + config.getProperty("COURSE_MYCWARE_INTERFACE")).buildUpon()
					.appendQueryParameter("courseID", valueOf(PageExtra.getCourseId()));
		}
		url.appendQueryParameter("userID", valueOf(PageExtra.getUid()));
		return new CourseListRequest(kind, url.toString(), loader);
	}

	/**
	 * Maps null to an empty string so the parameter is still present in the URL.
	 */
	private static String valueOf(String value) {
		return value == null ? "" : value;
	}
}
