/*
 * Holds app-side settings behind a lazily created singleton. Download settings are delegated to
 * the framework's DownloadConfig, the report signing key comes from the framework configuration,
 * and player settings live in the player_config preferences file. The object keeps no state of its
 * own, so every getter reads the backing store at call time.
 */
package com.obdera.jianshe.mobileClass.phone.app.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.cwarepackage.download.config.DownloadConfig;

import java.io.File;

/**
 * 应用自己的设置（下载、播放等），读写于本地的偏好中
 */
public class AppConfig {
	private static AppConfig instance;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	/** 学习报告请求签名用的密钥（设置中的 md5key） */
	public String getMd5Key() {
		return com.obdera.frame.config.AppConfig.getInstance().getProperties().getProperty("md5key", "");
	}

	// ---- 下载设置（下载目录与仅 wifi 下载由框架的 DownloadConfig 保存） ----

	/** 用户选定的下载目录，未选定时为 defaultPath；目录不存在时建立 */
	public String resolveDownloadPath(String defaultPath) {
		String chosen = DownloadConfig.getInstance().getDownloadPath();
		// A null or empty choice counts as unset. The result of mkdirs is ignored, so the path is
		// returned even when the directory could not be created.
		String path = chosen == null || chosen.length() == 0 ? defaultPath : chosen;
		new File(path).mkdirs();
		return path;
	}

	/** 是否只在 wifi 下下载 */
	public boolean isWifiRequired() {
		return DownloadConfig.getInstance().isWifiOnly();
	}

	public void setWifiRequired(boolean required) {
		DownloadConfig.getInstance().setWifiOnly(required);
	}

	/** 下载所用的地址类型（1 为主地址），保存在应用的偏好中 */
	public int getDownloadType() {
		return BaseApplication.getInstance().getSharedPreferences("app_config", Context.MODE_PRIVATE)
				.getInt("maxDownloads", 1);
	}

	// ==================== 播放设置 ====================
	/** 播放设置所在的偏好 */
	public static final String PLAYER_PREFS = "player_config";

	private SharedPreferences playerPrefs() {
		return BaseApplication.getInstance().getSharedPreferences(PLAYER_PREFS, Context.MODE_PRIVATE);
	}

	/** 播放页的操作提示已看过 */
	public void markTipShown() {
		// commit writes synchronously, so the value is stored by the time the call returns.
		playerPrefs().edit().putBoolean("tipShown", true).commit();
	}

	public boolean isTipShown() {
		return playerPrefs().getBoolean("tipShown", false);
	}

	/** 只在 wifi 下联网（同下载的 wifi 设置，默认关） */
	public boolean isDownloadOnWifi() {
		// Reads the same download wifi flag; there is no separate stored value for this setting.
		return isWifiRequired();
	}

	/** 变速插件开启（默认开） */
	public boolean isSpeedAddonEnabled() {
		return playerPrefs().getBoolean("speedAddon", true);
	}

	/** 变速档位：1 到 4 为 1.0、1.2、1.5、1.8 倍 */
	public void setSpeedMode(int mode) {
		playerPrefs().edit().putInt("speedMode", mode).commit();
	}

	public int getSpeedMode() {
		return playerPrefs().getInt("speedMode", 1);
	}
}
