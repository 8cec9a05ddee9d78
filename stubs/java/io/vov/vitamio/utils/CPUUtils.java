/* Stand-in for Vitamio's CPU checks (native, not served): reports a CPU that Vitamio does not support. */
package io.vov.vitamio.utils;

public class CPUUtils {
	public static boolean isVitamioSupport() {
		return false;
	}

	public static boolean checkFeature() {
		return false;
	}
}
