/*
 * Builds the learning-report request URLs: each public method passes its endpoint path to build,
 * which prefixes the reportapi setting and appends the non-null parameters as a query string.
 */
package com.obdera.jianshe.mobileClass.phone.api;

import com.obdera.frame.config.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 学习报告的接口地址：设置中的服务器地址（reportapi）加接口名，再加上给定的参数
 */
public class ApiUrls {

	/** 所有报分综合数据 */
	public static String getCompositeScoreUrl(Map<String, String> params) {
		return build("/getCompositeScore", params);
	}

	/** 做题进度 */
	public static String getQuestionProgressUrl(Map<String, String> params) {
		return build("/getQuestionProgress", params);
	}

	/** 课程进度及课时 */
	public static String getCwareProgressUrl(Map<String, String> params) {
		return build("/getCwareProgress", params);
	}

	/** 听课率 */
	public static String getListenReportUrl(Map<String, String> params) {
		return build("/getListenReport", params);
	}

	/** 正确率 */
	public static String getAccuracyReportUrl(Map<String, String> params) {
		return build("/getAccuracyReport", params);
	}

	/** 课时进度 */
	public static String getTimeScheduleUrl(Map<String, String> params) {
		return build("/getTimeSchedule", params);
	}

	/** 参数值按 UTF-8 编码；值为 null 的参数不加入 */
	private static String build(String path, Map<String, String> params) {
		// Base and path are joined with no separator check, so a base B gives B/getTimeSchedule.
		StringBuilder url = new StringBuilder(AppConfig.getInstance().getProperties()
				.getProperty("reportapi")).append(path);
		// Only the first kept parameter gets '?' and every later one gets '&'. A skipped null does
		// not use up the '?', so {a=null, b=1} yields path?b=1.
		char separator = '?';
		// Parameter order follows the map's iteration order.
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (param.getValue() == null) {
				continue;
			}
			// Only values are encoded and keys go in raw. UTF-8 support is required of every Java
			// platform, so the catch only rethrows the checked exception as an unchecked one.
			try {
				url.append(separator).append(param.getKey()).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
			separator = '&';
		}
		return url.toString();
	}
}
