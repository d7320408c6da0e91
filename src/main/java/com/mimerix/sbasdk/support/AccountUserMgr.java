package com.mimerix.sbasdk.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.mimerix.sbasdk.instrument.SbaSdk;

/**
 * Remembers the default account, the one auto login logs in with.
 */
public class AccountUserMgr {
	private static AccountUserMgr mInstance;

	public static class Account {
		public String account;
		/** md5 of password + account. */
		public String pwd;
		/** md5 of the password, what the server checks. */
		public String new_pwd;
		public String type;

		public Account() {
		}

		public Account(String account, String pwd, String new_pwd, String type) {
			this.account = account;
			this.pwd = pwd;
			this.new_pwd = new_pwd;
			this.type = type;
		}
	}

	public static AccountUserMgr getInstance() {
		if (mInstance == null) {
			mInstance = new AccountUserMgr();
		}
		return mInstance;
	}

	private SharedPreferences prefs() {
		return SbaSdk.getInstance().getContext().getSharedPreferences("sba_account", Context.MODE_PRIVATE);
	}

	public void addDefault(Account account) {
		prefs().edit().putString("account", account.account).putString("pwd", account.pwd)
				.putString("new_pwd", account.new_pwd).putString("type", account.type).apply();
	}

	/** The default account, or null when none is remembered. */
	public Account getDefault() {
		SharedPreferences prefs = prefs();
		if (!prefs.contains("account")) {
			return null;
		}
		return new Account(prefs.getString("account", null), prefs.getString("pwd", null),
				prefs.getString("new_pwd", null), prefs.getString("type", null));
	}
}
