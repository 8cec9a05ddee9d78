/*
 * Keeps playback and download preferences in the app_preference file. Speed and wifi are delegated
 * to AppConfig so that every screen reads one stored value. The singleton is bound to the current
 * BaseApplication instance.
 */
package com.obdera.jianshe.mobileClass.phone.app.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;

/**
 * 用户的播放与下载偏好，保存在本地偏好文件中
 */
public class AppPreference {
	public static final String NAME = "app_preference";
	/** 使用系统播放器 */
	public static final String KEY_SYSTEM_PLAYER = "system_player";
	/** 变速插件待下载 */
	public static final String KEY_PLUGIN_DOWNLOAD = "plugin_download";
	/** 下载地址类型（1 为主地址） */
	public static final String KEY_DOWNLOAD_SETTING = "download_setting";

	private static AppPreference instance;
	private final Context context;
	private final SharedPreferences preferences;

	private AppPreference(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** 读写当前应用的偏好（应用重建时随之更换） */
	public static synchronized AppPreference getInstance() {
		// The cached instance is rebuilt whenever BaseApplication.getInstance() returns a
		// different object, so preferences are never read through an earlier application object.
		if (instance == null || instance.context != BaseApplication.getInstance()) {
			instance = new AppPreference(BaseApplication.getInstance());
		}
		return instance;
	}

	/** 播放速度档位（1 到 4），与独立播放页同一设置 */
	public int getPlaySpeed() {
		return AppConfig.getInstance().getSpeedMode();
	}

	public void setPlaySpeed(int speed) {
		AppConfig.getInstance().setSpeedMode(speed);
	}

	public boolean isSystemPlayer() {
		return preferences.getBoolean(KEY_SYSTEM_PLAYER, false);
	}

	/** 只在 wifi 下联网播放：与下载的 wifi 设置同一设置 */
	public boolean isWifiOnly() {
		return AppConfig.getInstance().isWifiRequired();
	}

	public void setPluginDownload(boolean pending) {
		// apply writes asynchronously, unlike the commit calls in AppConfig.
		preferences.edit().putBoolean(KEY_PLUGIN_DOWNLOAD, pending).apply();
	}

	public int getDownloadSetting() {
		// Defaults to 1 when the key was never written.
		return preferences.getInt(KEY_DOWNLOAD_SETTING, 1);
	}
}
