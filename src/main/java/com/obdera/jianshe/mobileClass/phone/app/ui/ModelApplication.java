/*
 * Application start-up: loads config.properties, lets a saved download folder override its value,
 * opens and upgrades mobileclass.db, then puts the last logged-in user into PageExtra.
 */
package com.obdera.jianshe.mobileClass.phone.app.ui;

import android.preference.PreferenceManager;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.db.DatabaseManager;
import com.obdera.jianshe.mobileClass.phone.app.db.SchemaUpgrader;
import com.obdera.jianshe.mobileClass.phone.app.db.UserDao;
import com.obdera.jianshe.mobileClass.phone.app.entity.PageExtra;
import com.obdera.jianshe.mobileClass.phone.app.entity.UserInfo;

/**
 * 应用入口：读取配置，打开数据库并升级，恢复最后登录的用户
 */
public class ModelApplication extends BaseApplication {
	public static final String CONFIG_FILE = "config.properties";
	public static final String DB_NAME = "mobileclass.db";
	public static final String SCHEMA_FILE = "schema.sql";

	@Override
	public void onCreate() {
		super.onCreate();
		AppConfig.getInstance().load(this, CONFIG_FILE);
		// Runs after the config load, so a saved choice replaces the file's value instead of being
		// overwritten by it.
		restoreDownloadPath();
		// The database is opened and upgraded before restoreLastUser, which reads it through
		// UserDao.
		DatabaseManager.getInstance().open(this, DB_NAME, SCHEMA_FILE);
		new SchemaUpgrader(this).runUpgrade();
		restoreLastUser();
	}

	/** 读回设置页选中的下载目录（PathActivity 存于偏好的 "downloadpath"） */
	public void restoreDownloadPath() {
		String path = PreferenceManager.getDefaultSharedPreferences(this).getString(PathActivity.DOWNLOAD_PATH, null);
		// With no saved choice, the value from the config file stays.
		if (path != null) {
			AppConfig.getInstance().getProperties().setProperty(PathActivity.DOWNLOAD_PATH, path);
		}
	}

	/** 恢复最后登录的用户到 PageExtra */
	public void restoreLastUser() {
		UserDao userDao = new UserDao(this);
		UserInfo user = userDao.findUserById(userDao.getLastLoginUserId());
		// If no user is found, PageExtra is left unchanged.
		if (user != null) {
			PageExtra.setUid(user.getUserId());
			PageExtra.setUserName(user.getUserName());
		}
	}
}
