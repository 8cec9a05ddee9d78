/*
 * Fetches one video's notes on a background thread and posts them to the main thread for
 * NoteDataCallback. Separately, it answers which note applies at a given second from a list
 * supplied through setNotes. loadNotes records the lesson index first, and a posted result is
 * delivered only if no later call has changed that index.
 */
package com.obdera.jianshe.mobileClass.phone.course.player;

import android.os.Handler;
import android.os.Looper;

import com.obdera.frame.config.AppConfig;
import com.obdera.frame.player.paper.NoteDataCallback;
import com.obdera.lib.io.StreamUtil;
import com.obdera.lib.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 讲义笔记：一节视频的笔记按开始的秒排列，在后台线程从服务器（cwareapi + /Course/getVideoNotes）读取，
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
	/**
	 * Starts empty, so getNoteAt returns null until setNotes supplies a list.
	 */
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
			// Java always supports UTF-8, so this branch does not run in practice.
			throw new IllegalStateException(e);
		}
		final String address = url;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<Note> list = new ArrayList<Note>();
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
					try {
						JSONArray array = new JSONObject(StreamUtil.readString(conn.getInputStream()))
								.getJSONArray("notes");
						for (int i = 0; i < array.length(); i++) {
							JSONObject o = array.getJSONObject(i);
							// A note without an integer time makes the whole load fail through
							// JSONException; missing content becomes an empty string.
							list.add(new Note(o.getInt("time"), o.optString("content")));
						}
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					// Network or parse failures end the thread silently, and the callback is never
					// called for this load.
					return;
				} catch (JSONException e) {
					return;
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						// lessonIndex here is the captured parameter; comparing it with the field
						// on the main thread drops results of a superseded load.
						if (lessonIndex == NoteController.this.lessonIndex) {
							callback.onData(list);
						}
					}
				});
			}
		}).start();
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
			// Keeps the last match in list order: with notes at 0, 30 and 90 seconds, second 45
			// yields the 30-second note, and a second before the first note yields null.
			if (note.second <= second) {
				found = note;
			}
		}
		return found;
	}
}
