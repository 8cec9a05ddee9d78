/*
 * Stand-in for the maker's frame library (not served): fetches a video's lecture paper from the
 * server (setting "cwareapi" + /Course/getPaper) into the cache folder and tells its listener the
 * saved file's path (or, on failure, the path it would have had).
 */
package com.obdera.frame.player.paper;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.AppConfig;
import com.obdera.lib.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String body) {
				try {
					file.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(file);
					try {
						out.write(body.getBytes("UTF-8"));
					} finally {
						out.close();
					}
				} catch (IOException e) {
					failed(file);
					return;
				}
				if (listener != null) {
					listener.onLoadSuccess(file.getPath());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				failed(file);
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	private void failed(File file) {
		if (listener != null) {
			listener.onLoadFailure(file.getPath());
		}
	}
}
