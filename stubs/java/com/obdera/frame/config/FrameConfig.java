/* Stand-in for the maker's frame library (not served): the frame's view of the settings file (the same settings as AppConfig). */
package com.obdera.frame.config;

import java.util.Properties;

public class FrameConfig {
	private static FrameConfig instance;

	public static synchronized FrameConfig getInstance() {
		if (instance == null) {
			instance = new FrameConfig();
		}
		return instance;
	}

	public Properties getProperties() {
		return AppConfig.getInstance().getProperties();
	}
}
