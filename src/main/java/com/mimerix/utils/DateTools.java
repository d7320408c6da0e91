package com.mimerix.utils;

public class DateTools {

	/** Now, in seconds since the epoch. */
	public static long getCurrentUnixTimestamp() {
		return System.currentTimeMillis() / 1000;
	}
}
