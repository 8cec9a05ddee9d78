package com.obdera.jianshe.mobileClass.phone.app.config;

/**
 * 应用自己的设置（下载、播放等），读写于本地的偏好中
 */
public class AppConfig {
	private static AppConfig instance;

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
}
