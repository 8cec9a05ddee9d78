/* Stand-in for Vitamio (a native video decoder, not served): reports that no Vitamio library is installed. */
package io.vov.vitamio;

import android.content.Context;

import java.io.File;

public class Vitamio {
	public static boolean hasLibPlayer(Context context) {
		return false;
	}

	public static boolean hasLibARM(Context context) {
		return false;
	}

	/** Where the speed add-on (the ARM library) is to be saved. */
	public static String getLibARMPath(Context context) {
		return new File(context.getFilesDir(), "libarm").getPath();
	}
}
