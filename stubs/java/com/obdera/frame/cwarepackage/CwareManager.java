/* Stand-in for the maker's frame library (not served): remembers activated courseware packages and cached video keys (SharedPreferences). */
package com.obdera.frame.cwarepackage;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;

public class CwareManager {
	private static CwareManager instance;

	public static synchronized CwareManager getInstance() {
		if (instance == null) {
			instance = new CwareManager();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return BaseApplication.getInstance().getSharedPreferences("cware_manager", Context.MODE_PRIVATE);
	}

	/** Records an unpacked package (its id and file name) with the key its files are encrypted with. */
	public void setCwarePath(String cware, String encodeKey) {
		prefs().edit().putString("path_" + cware, encodeKey).commit();
	}

	/** The cached video key of the courseware, or "" when none is cached. */
	public String getCwareKey(String cwid) {
		return prefs().getString("key_" + cwid, "");
	}
}
