/*
 * Holds the handout time points of one video and maps a playback second to the handout shown then.
 * load builds the URL from cwareapi and COURSE_TIMEPOINT_INTERFACE and queues a Volley
 * StringRequest. On success it replaces timePoints with the parsed list, sorted by second, then
 * runs onLoaded. Lookups made before that see no list and return null.
 */
package com.obdera.jianshe.mobileClass.phone.course.player;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.AppConfig;
import com.obdera.jianshe.mobileClass.phone.player.listener.TimePointListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个视频的讲义时间点：从第几秒起显示哪一份讲义
 */
public class PaperIndex {

	/** 一个时间点 */
	public static class TimePoint {
		public final int second;
		public final String paperId;
		public final String title;
		public final String content;

		public TimePoint(int second, String paperId, String title, String content) {
			this.second = second;
			this.paperId = paperId;
			this.title = title;
			this.content = content;
		}
	}

	private final String cwareId;
	private final String videoId;
	/**
	 * Null until a load succeeds; a failed load leaves the previous list in place.
	 */
	private List<TimePoint> timePoints;

	public PaperIndex(String cwareId, String videoId) {
		this.cwareId = cwareId;
		this.videoId = videoId;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getCwareId() {
		return cwareId;
	}

	/** 已加载的时间点（按秒排列）；未加载时为 null */
	public List<TimePoint> getTimePoints() {
		return timePoints;
	}

	/** 该秒所在讲义的 id：最后一个不晚于该秒的时间点；在第一个时间点之前为 null */
	public String getPaperIdAt(int second) {
		String paperId = null;
		if (timePoints != null) {
			for (TimePoint point : timePoints) {
				// Stops at the first later point, which relies on the list being sorted: with
				// points at 0 (A), 120 (B) and 300 (C), second 200 gives B, and a second before 0
				// gives null.
				if (point.second > second) {
					break;
				}
				paperId = point.paperId;
			}
		}
		return paperId;
	}

	/** 该讲义的第一个时间点 */
	public TimePoint find(String paperId) {
		if (timePoints != null && paperId != null) {
			for (TimePoint point : timePoints) {
				// Because the list is sorted by second, the first match is the earliest point of
				// that handout.
				if (paperId.equals(point.paperId)) {
					return point;
				}
			}
		}
		return null;
	}

	/**
	 * 向服务器请求时间点，Volley 在主线程上回调：成功时 onLoaded，失败时 listener
	 */
	public void load(final Runnable onLoaded, final TimePointListener listener) {
		String url;
		try {
			url = AppConfig.getInstance().getConfig().getProperty("cwareapi")
					+ AppConfig.getInstance().getConfig().getProperty("COURSE_TIMEPOINT_INTERFACE")
					+ "?videoID=" + URLEncoder.encode(String.valueOf(videoId), "UTF-8")
					+ "&cwareID=" + URLEncoder.encode(String.valueOf(cwareId), "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					timePoints = parse(response);
				} catch (Exception e) {
					failed(listener);
					return;
				}
				if (onLoaded != null) {
					onLoaded.run();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				failed(listener);
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	private void failed(TimePointListener listener) {
		if (listener != null) {
			listener.onTimePointLoadFailed();
		}
	}

	/** {"code":1,"timePoints":[{"second":0,"paperId":"..","title":"..","content":".."}]} */
	static List<TimePoint> parse(String response) throws Exception {
		JSONObject json = new JSONObject(response);
		// Any code other than 1 counts as a failure, with the server's msg as the exception text.
		if (json.getInt("code") != 1) {
			throw new IllegalStateException(json.optString("msg"));
		}
		JSONArray array = json.getJSONArray("timePoints");
		List<TimePoint> points = new ArrayList<TimePoint>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			// second and paperId are required; title and content fall back to empty strings.
			points.add(new TimePoint(item.getInt("second"), item.getString("paperId"),
					item.optString("title"), item.optString("content")));
		}
		java.util.Collections.sort(points, new java.util.Comparator<TimePoint>() {
			@Override
			public int compare(TimePoint a, TimePoint b) {
				// Sorted ascending by second; getPaperIdAt and find depend on this order.
				return a.second - b.second;
			}
		});
		return points;
	}
}
