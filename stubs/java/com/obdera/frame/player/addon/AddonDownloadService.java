/*
 * Stand-in for the maker's frame library (not served): downloads the speed add-on (setting
 * "addonurl") into the file named by the extra "vitamioLibARMPath" and broadcasts
 * "com.obdera.libarm.downlaod" with "cmd": 5 and "percent" while loading, 8 when done, -1 on failure.
 */
package com.obdera.frame.player.addon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obdera.frame.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AddonDownloadService extends Service {
	public static final String ACTION = "com.obdera.libarm.downlaod";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String path = intent == null ? null : intent.getStringExtra("vitamioLibARMPath");
		new Thread(new Runnable() {
			@Override
			public void run() {
				send(download(path) ? 8 : -1, null);
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	private boolean download(String path) {
		if (path == null) {
			return false;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(
					AppConfig.getInstance().getConfig().getProperty("addonurl")).openConnection();
			try {
				if (conn.getResponseCode() != 200) {
					return false;
				}
				long total = conn.getContentLength(), done = 0;
				File file = new File(path);
				file.getParentFile().mkdirs();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						done += n;
						if (total > 0) {
							send(5, String.valueOf(done * 100 / total));
						}
					}
				} finally {
					out.close();
					in.close();
				}
				return true;
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return false;
		}
	}

	private void send(int cmd, String percent) {
		Intent intent = new Intent(ACTION);
		intent.setPackage(getPackageName());
		intent.putExtra("cmd", cmd);
		if (percent != null) {
			intent.putExtra("percent", percent);
		}
		sendBroadcast(intent);
	}
}
