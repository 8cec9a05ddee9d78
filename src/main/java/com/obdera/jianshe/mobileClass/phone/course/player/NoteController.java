package com.obdera.jianshe.mobileClass.phone.course.player;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.player.paper.NoteDataCallback;
import com.obdera.lib.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 讲义笔记：一节视频的笔记按开始的秒排列，从服务器（cwareapi + /Course/getVideoNotes）读取，
 * 读到后交给 NoteDataCallback；某一秒的笔记是开始时间不晚于这一秒的最后一条
 */
public class NoteController {
	/** 一条笔记 */
	public static class Note {
		public final int second;
		public final String content;

		public Note(int second, String content) {
			this.second = second;
			this.content = content;
		}
	}

	private final NoteDataCallback callback;
	private List<Note> notes = new ArrayList<Note>();
	/** 最后要读笔记的一节的序号：先前那一节的回应到了也不用 */
	private int lessonIndex = -1;

	public NoteController(NoteDataCallback callback) {
		this.callback = callback;
	}

	public void loadNotes(final int lessonIndex, String videoId) {
		this.lessonIndex = lessonIndex;
		String url;
		try {
			url = AppConfig.getInstance().getConfig().getProperty("cwareapi")
					+ "/Course/getVideoNotes?videoID=" + URLEncoder.encode(StringUtil.convert(videoId), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		BaseApplication.getInstance().addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String body) {
				if (lessonIndex != NoteController.this.lessonIndex) {
					return;
				}
				List<Note> list = new ArrayList<Note>();
				try {
					JSONArray array = new JSONObject(body).getJSONArray("notes");
					for (int i = 0; i < array.length(); i++) {
						JSONObject o = array.getJSONObject(i);
						list.add(new Note(o.getInt("time"), o.optString("content")));
					}
				} catch (JSONException e) {
					return;
				}
				callback.onData(list);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}));
	}

	public void setNotes(List<Note> notes) {
		this.notes = notes;
	}

	public boolean isEmpty() {
		return notes.isEmpty();
	}

	/** 第 second 秒的笔记，没有时为 null */
	public Note getNoteAt(int second) {
		Note found = null;
		for (Note note : notes) {
			if (note.second <= second) {
				found = note;
			}
		}
		return found;
	}
}
