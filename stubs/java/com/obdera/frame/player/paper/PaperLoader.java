/*
 * Stand-in for the maker's frame library (not served): fetches the lecture paper of one video
 * from the server (settings' "cwareapi" + /Course/getPaper) and keeps it as paper.xml in the
 * video's download folder.
 */
package com.obdera.frame.player.paper;

import android.content.Context;
import android.net.Uri;

import com.obdera.frame.config.AppConfig;
import com.obdera.frame.log.Logger;
import com.obdera.lib.io.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PaperLoader {
	private final String cwareId;
	private final String videoId;
	private final String savePath;

	public PaperLoader(Context context, String cwareId, String videoName, String videoId, String savePath, String cacheDir) {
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
}
