/*
 * Stand-in for the maker's frame library (not served): fetches a video's lecture paper from the
 * server (setting "cwareapi" + /Course/getPaper) into the cache folder and tells its listener the
 * saved file's path (or, on failure, the path it would have had).
 */
package com.obdera.frame.player.paper;

import android.content.Context;

import android.os.Handler;
import android.os.Looper;

import com.obdera.frame.config.AppConfig;
import com.obdera.lib.io.StreamUtil;
import com.obdera.lib.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PaperLoader {
	private final Context context;
	private PaperLoadListener listener;

	public PaperLoader(Context context) {
		this.context = context;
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
