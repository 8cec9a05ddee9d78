/*
 * Stand-in for the maker's frame library (not served): the download settings (address type,
 * wifi-only, chosen folder) and small download records, kept in the application's
 * SharedPreferences.
 */
package com.obdera.frame.cwarepackage.download.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;

public class DownloadConfig {
	private static DownloadConfig instance;

	public static synchronized DownloadConfig getInstance() {
		if (instance == null) {
			instance = new DownloadConfig();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return BaseApplication.getInstance().getSharedPreferences("download_config", Context.MODE_PRIVATE);
	}

	/** "1": non-primary downloads take the backup address; anything else the secondary one. */
	public String getDownloadType() {
		return prefs().getString("downloadType", "0");
	}

	public boolean isWifiOnly() {
		return prefs().getBoolean("wifiOnly", false);
	}

	public void setWifiOnly(boolean wifiOnly) {
		prefs().edit().putBoolean("wifiOnly", wifiOnly).commit();
	}

	/** The folder the user chose for downloads, or null. */
	public String getDownloadPath() {
		return prefs().getString("downloadPath", null);
	}

	public void put(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}
}
