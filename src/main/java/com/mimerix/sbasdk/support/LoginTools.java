package com.mimerix.sbasdk.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.mimerix.sbasdk.bean.UserMsg;
import com.mimerix.sbasdk.instrument.SbaSdk;
import com.mimerix.sbasdk.sbacallbacks.LoginListener;

/**
 * The login state: the logged-in user, the game's LoginListener, and the remembered auto login
 * setting and last login type ("0" account, "1" guest, "2" Facebook, "4" Google; -1 none).
 */
public class LoginTools {
	private static LoginTools mInstance;
	/** The logged-in user, set as soon as the server accepts a login. */
	public UserMsg mUserMsg;
	public LoginListener mLoginListener;
	/** The game opened the bind screen itself, so leaving it closes the dialog. */
	public boolean isGameBind;
	/** The game opened the own-account bind screen itself, so closing it closes the dialog. */
	public boolean isGameBindEG;

	public static LoginTools getInstance() {
		if (mInstance == null) {
			mInstance = new LoginTools();
		}
		return mInstance;
	}

	private SharedPreferences prefs() {
		return SbaSdk.getInstance().getContext().getSharedPreferences("sba_login", Context.MODE_PRIVATE);
	}

	public UserMsg getUserInfo() {
		return mUserMsg;
	}

	public int getLastLoginType() {
		return prefs().getInt("last_login_type", -1);
	}

	public void setLastLoginType(int type) {
		prefs().edit().putInt("last_login_type", type).apply();
	}

	public boolean isAutoLogin() {
		return prefs().getBoolean("auto_login", false);
	}

	public void setAutoLogin(boolean autoLogin) {
		prefs().edit().putBoolean("auto_login", autoLogin).apply();
	}

	/** Tells the game how the login ended. */
	public void notifyLoginDone(int code, UserMsg user) {
		if (mLoginListener != null) {
			mLoginListener.onLoginResult(code, user);
		}
	}
}
