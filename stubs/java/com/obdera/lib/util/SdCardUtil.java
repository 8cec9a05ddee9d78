/* Stand-in for the maker's utility library (not served): external storage state and free space. */
package com.obdera.lib.util;

import android.os.Environment;
import android.os.StatFs;

public class SdCardUtil {
	public static boolean isAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Free space at the path in MB. */
	public static long getAvailableSize(String path) {
		StatFs stat = new StatFs(path);
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / (1024 * 1024);
	}
}
