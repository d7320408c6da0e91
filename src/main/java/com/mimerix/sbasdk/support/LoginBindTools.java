package com.mimerix.sbasdk.support;

import android.app.Activity;

import com.mimerix.sbasdk.bean.BindInfo;
import com.mimerix.utils.DialogTools;
import com.mimerix.utils.ResUtils;

/**
 * What the login screens know of the user's binds.
 */
public class LoginBindTools {
	private static LoginBindTools mInstance;
	public BindInfo mBindInfo;
	/** The user logged in as a guest whose account is not bound yet. */
	public boolean isGameGuestLogin;

	public static LoginBindTools getInstance() {
		if (mInstance == null) {
			mInstance = new LoginBindTools();
		}
		return mInstance;
	}

	/** Bind tips are shown to a guest whose account is not bound. */
	public boolean isShowBindTips(Activity activity) {
		return isGameGuestLogin;
	}

	/** Tells a guest whose account has been bound since to log in with the bound account. */
	public void showGuestBoundDialog(Activity activity) {
		DialogTools.dissmissLoading(activity);
		DialogTools.showTipsGuestBound(activity, ResUtils.getString(activity, "guest_bound_tips_mu"));
	}
}
