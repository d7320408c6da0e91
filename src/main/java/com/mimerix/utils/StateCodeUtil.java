package com.mimerix.utils;

import android.content.Context;

/**
 * Turns a state code of the SDK server (or -1, a network error) into the text shown to the user.
 */
public class StateCodeUtil {

	public static String getStringByCode(Context context, int code) {
		String name = "state_code_" + (code < 0 ? "m" + (-code) : String.valueOf(code));
		int id = ResUtils.getStringId(context, name);
		if (id == 0) {
			return context.getString(ResUtils.getStringId(context, "state_code_unknown"), code);
		}
		return context.getString(id);
	}
}
