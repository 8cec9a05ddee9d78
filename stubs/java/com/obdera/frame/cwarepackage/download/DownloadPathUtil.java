/* Stand-in for the maker's frame library (not served): where downloads go and whether a folder can take them. */
package com.obdera.frame.cwarepackage.download;

import android.content.Context;
import android.os.Environment;

import com.obdera.frame.config.AppConfig;
import com.obdera.frame.cwarepackage.download.config.DownloadConfig;

import java.io.File;

public class DownloadPathUtil {
	/**
	 * The chosen download folder, else the external storage's folder named by the "downloadpath"
	 * setting; "" when the external storage is not mounted.
	 */
	public static String getDownloadPath(Context context) {
		String chosen = DownloadConfig.getInstance().getDownloadPath();
		if (chosen != null && chosen.length() > 0) {
			return chosen;
		}
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return "";
		}
		return Environment.getExternalStorageDirectory().getPath() + File.separator
				+ AppConfig.getInstance().getProperties().getProperty("downloadpath");
	}

	/** True when the path is given and its folder exists (or is made) and can be written. */
	public static boolean isPathUsable(Context context, String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		File dir = new File(path);
		return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
	}
}
