/* Stand-in for the maker's frame library (not served): the settings read from the config file in the assets. */
package com.obdera.frame.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppConfig {
	private static AppConfig instance;
	private final Properties properties = new Properties();

	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	/** Loads the given asset (a properties file, UTF-8) over the current settings. */
	public void load(Context context, String asset) {
		try {
			InputStream in = context.getAssets().open(asset);
			try {
				properties.load(new java.io.InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("config " + asset, e);
		}
	}

	public Properties getProperties() {
		return properties;
	}

	public Properties getConfig() {
		return properties;
	}
}
