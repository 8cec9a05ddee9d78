/*
 * Lists the external storage root, folders first and then files, each group in name order, and
 * records a chosen folder name as the download path. The choice goes into AppConfig's properties
 * for the running app and into default preferences under "downloadpath", which ModelApplication
 * reads back at start-up. The label above the list shows the current AppConfig value.
 */
package com.obdera.jianshe.mobileClass.phone.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.AppConfig;
import com.obdera.jianshe.mobileClass.phone.R;
import com.obdera.jianshe.mobileClass.phone.app.adapter.PathAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置下载目录：列出存储卡根目录下的文件夹（可选）和文件，选中的文件夹成为下载目录
 */
public class PathActivity extends Activity {
	public static final String DOWNLOAD_PATH = "downloadpath";
	TextView currentPathView;
	ListView pathListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.path_layout);
		currentPathView = (TextView) findViewById(R.id.currentPathTextView);
		pathListView = (ListView) findViewById(R.id.pathListView);
		showCurrentPath();
		pathListView.setAdapter(new PathAdapter(this, listFolders()));
	}

	/** 文件夹在前（带选择框），文件在后，各按名称排列 */
	private List<Map<String, Object>> listFolders() {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		File[] files = Environment.getExternalStorageDirectory().listFiles();
		// listFiles returns null when the directory can't be read, for example when storage is not
		// mounted; the list is then empty.
		if (files == null) {
			return items;
		}
		// Files compare by their path strings, so names sort lexicographically; both passes below
		// reuse this order.
		Arrays.sort(files);
		// Two passes over the same sorted array: folders (tag true) first, then files (tag false).
		for (boolean folders : new boolean[] { true, false }) {
			for (File file : files) {
				if (file.isDirectory() == folders) {
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("img", folders ? R.drawable.path_folder : R.drawable.path_file);
					item.put("tag", folders);
					item.put("title", file.getName());
					items.add(item);
				}
			}
		}
		return items;
	}

	/** 选中的文件夹成为下载目录（存储卡下的相对路径），并存入偏好，下次启动时读回 */
	public void onPathSelected(String title) {
		AppConfig.getInstance().getProperties().setProperty(DOWNLOAD_PATH, title);
		// commit writes synchronously, so the value is stored before the label updates.
		PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance()).edit()
				.putString(DOWNLOAD_PATH, title).commit();
		showCurrentPath();
	}

	private void showCurrentPath() {
		currentPathView.setText(getString(R.string.path_current,
				AppConfig.getInstance().getProperties().getProperty(DOWNLOAD_PATH)));
	}
}
