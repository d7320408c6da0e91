/*
 * Every lookup goes through getIdentifier on the context's own package, so names resolve against
 * the host app's merged resources.
 */
package com.mimerix.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Finds the SDK's resources by name, so the SDK needs no R class of its own.
 */
public class ResUtils {

	/**
	 * getIdentifier returns 0 when no resource of that name and type exists; getString and
	 * getDrawable then pass 0 on, which Android's resource calls reject with an exception.
	 */
	private static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getViewId(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getStringId(Context context, String name) {
		return getId(context, name, "string");
	}

	public static String getString(Context context, String name) {
		return context.getString(getStringId(context, name));
	}

	public static Drawable getDrawable(Context context, String name) {
		return context.getResources().getDrawable(getId(context, name, "drawable"), context.getTheme());
	}
}
