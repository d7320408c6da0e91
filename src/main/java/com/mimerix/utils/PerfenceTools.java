/*
 * Stores one timestamp per bind type in a private preferences file, under keys such as bind_2 for
 * type 2.
 */
package com.mimerix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers when each third-party bind type was last bound, in seconds.
 */
public class PerfenceTools {
	private static final String PREFS = "sba_bind_times";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * A type that was never saved reads 0, the epoch, which makes it look bound long ago.
	 */
	public static long getBindTime(Context context, int type) {
		return prefs(context).getLong("bind_" + type, 0);
	}

	public static void saveBindTimes(Context context, int type) {
		prefs(context).edit().putLong("bind_" + type, DateTools.getCurrentUnixTimestamp()).apply();
	}
}
