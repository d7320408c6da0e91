package com.mimerix.utils;

import android.content.Context;
import android.util.Log;

import com.mimerix.sbasdk.bean.PurchaseType;
import com.mimerix.sbasdk.bean.UserMsg;
import com.mimerix.sbasdk.instrument.SbaSdk;
import com.mimerix.sbasdk.support.LoginTools;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class BasicUtil {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	/** Lower-case hex MD5 of the UTF-8 text. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getLanguage(Context context) {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Parameters of the SDK's web pages: the game, the logged-in user and whether it is the user centre.
	 */
	public static HashMap<String, String> getWebUrl(String isCenter, Context context) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("app_id", SbaSdk.getInstance().getAppId());
		map.put("lang", getLanguage(context));
		map.put("is_center", isCenter);
		UserMsg user = LoginTools.getInstance().getUserInfo();
		if (user != null) {
			map.put("uid", user.cp_uid);
			map.put("token", user.token);
		}
		return map;
	}

	/** The address without its scheme, so http and https pages of one host compare alike. */
	public static String getsubString(String url) {
		int index = url.indexOf("://");
		return index < 0 ? url : url.substring(index + 3);
	}

	/** The error text for a bad email address, or null when it is good. */
	public static String checkEmail(Context context, String email) {
		if (email.isEmpty()) {
			return ResUtils.getString(context, "email_empty_mu");
		}
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return ResUtils.getString(context, "email_format_error_mu");
		}
		return null;
	}

	/** The error text for a bad account name or password, or null when both are good. */
	public static String checkRegisterPwd(Context context, String account, String pwd) {
		if (account.isEmpty()) {
			return ResUtils.getString(context, "account_empty_mu");
		}
		if (!account.matches("\\w{4,20}")) {
			return ResUtils.getString(context, "account_format_error_mu");
		}
		if (pwd.isEmpty()) {
			return ResUtils.getString(context, "pwd_empty_mu");
		}
		if (!pwd.matches("\\S{6,20}")) {
			return ResUtils.getString(context, "pwd_format_error_mu");
		}
		return null;
	}

	/** The index of the pay type with that id in the list, or -1. */
	public static int isContainsId(ArrayList<PurchaseType> list, int id) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getTypeId() == id) {
				return i;
			}
		}
		return -1;
	}
}
