/*
 * Stand-in for the maker's frame library (not served): fetches the lecture paper of one video
 * from the server (settings' "cwareapi" + /Course/getPaper). load() keeps it as paper.xml in the
 * video's download folder (for a download); loadPaper() fetches it into the cache folder and tells
 * its listener the saved file's path (or, on failure, the path it would have had).
 */
package com.obdera.frame.player.paper;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.obdera.frame.config.AppConfig;
import com.obdera.frame.log.Logger;
import com.obdera.lib.io.StreamUtil;
import com.obdera.lib.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PaperLoader {
	private Context context;
	private PaperLoadListener listener;
	private String cwareId;
	private String videoId;
	private String savePath;

	public PaperLoader(Context context) {
		this.context = context;
	}

	public PaperLoader(Context context, String cwareId, String videoName, String videoId, String savePath, String cacheDir) {
		this.context = context;
		this.cwareId = cwareId;
		this.videoId = videoId;
		this.savePath = savePath;
	}

	/** Fetches and saves the paper on the calling thread; false when the server gives none. */
	public boolean load() {
		try {
			String url = Uri.parse(AppConfig.getInstance().getProperties().getProperty("cwareapi") + "/Course/getPaper")
					.buildUpon().appendQueryParameter("cwareID", cwareId).appendQueryParameter("videoID", videoId).toString();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != 200) {
				conn.disconnect();
				return false;
			}
			String paper = StreamUtil.readString(conn.getInputStream());
			new File(savePath).mkdirs();
			FileOutputStream out = new FileOutputStream(new File(savePath, "paper.xml"));
			try {
				out.write(paper.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			Logger.error("PaperLoader", e.toString());
			return false;
		}
	}

	public void setPaperLoadListener(PaperLoadListener listener) {
		this.listener = listener;
	}

	public void loadPaper(String cwareId, int type, String videoId) {
		final File file = new File(context.getCacheDir(), "paper" + File.separator + cwareId + "_" + videoId + ".html");
		String url;
		try {
			url = AppConfig.getInstance().getConfig().getProperty("cwareapi") + "/Course/getPaper?cwareID="
					+ URLEncoder.encode(StringUtil.convert(cwareId), "UTF-8") + "&videoID="
					+ URLEncoder.encode(StringUtil.convert(videoId), "UTF-8") + "&type=" + type;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		final String address = url;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean saved = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
					try {
						if (conn.getResponseCode() == 200) {
							String body = StreamUtil.readString(conn.getInputStream());
							file.getParentFile().mkdirs();
							FileOutputStream out = new FileOutputStream(file);
							try {
								out.write(body.getBytes("UTF-8"));
							} finally {
								out.close();
							}
							saved = true;
						}
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					saved = false;
				}
				final boolean success = saved;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (listener == null) {
							return;
						}
						if (success) {
							listener.onLoadSuccess(file.getPath());
						} else {
							listener.onLoadFailure(file.getPath());
						}
					}
				});
			}
		}).start();
	}
}
