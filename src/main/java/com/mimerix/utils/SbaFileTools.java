package com.mimerix.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Keeps SDK values both in preferences and in a file on shared storage, so that the guest's device
 * id outlives the app's own data.
 */
public class SbaFileTools {
	private static final String PREFS = "sba_file_tools";

	private static File file() {
		return new File(Environment.getExternalStorageDirectory(), ".sbasdk/sba.properties");
	}

	public static void saveString(Context context, String key, String value) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	/** The value from preferences, else from the file, else null. */
	public static String getString(Context context, String key) {
		String value = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
		return value != null ? value : load().getProperty(key);
	}

	public static void updateFileByKey(String key, String value) {
		Properties props = load();
		props.setProperty(key, value);
		File file = file();
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static Properties load() {
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(file())) {
			props.load(in);
		} catch (IOException e) {
			// no file yet
		}
		return props;
	}
}
