package com.mimerix.sbasdk.instrument;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.mimerix.sbasdk.activitys.ActivityforFragments;
import com.mimerix.sbasdk.activitys.PersonalCenterActivity;
import com.mimerix.sbasdk.bean.UserMsg;
import com.mimerix.sbasdk.external.facebook.Fb;
import com.mimerix.sbasdk.external.google.Gp;
import com.mimerix.sbasdk.sbacallbacks.BandListener;
import com.mimerix.sbasdk.sbacallbacks.LoginListener;
import com.mimerix.sbasdk.sbacallbacks.OurUseCallback;
import com.mimerix.sbasdk.sbacallbacks.payListener;
import com.mimerix.sbasdk.support.AccountUserMgr;
import com.mimerix.sbasdk.support.IntentWorkUtils;
import com.mimerix.sbasdk.support.LoginTools;
import com.mimerix.sbasdk.support.PayTools;
import com.mimerix.sbasdk.support.SbaBase;
import com.mimerix.utils.BasicUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The SDK's entry points for the game: login, binding, payment, user centre, role and the game
 * activity's lifecycle.
 */
public class SbaSdk {
	private static final String TAG = SbaSdk.class.getSimpleName();
	private static SbaSdk mInstance;
	private Activity mActivity;
	private String mAppId;

	public static SbaSdk getInstance() {
		if (mInstance == null) {
			mInstance = new SbaSdk();
		}
		return mInstance;
	}

	/** The game's activity. */
	public Activity getContext() {
		return mActivity;
	}

	public String getAppId() {
		return mAppId;
	}

	public void init(Activity activity, String gameId, String channelId, Bundle bundle) {
		mActivity = activity;
		mAppId = gameId;
		FacebookSdk.sdkInitialize(activity.getApplicationContext());
		Fb.getInstance().setActivity(activity);
		Fb.getInstance().onRestoreInstanceState(bundle);
		Gp.getInstance().init(activity);
	}

	public void setLoginCallback(LoginListener listener) {
		LoginTools.getInstance().mLoginListener = listener;
	}

	/**
	 * With auto login on, logs the remembered account or this device's guest in at once; else, or
	 * when that fails, opens the login dialog.
	 */
	public void login() {
		LoginTools tools = LoginTools.getInstance();
		AccountUserMgr.Account account = AccountUserMgr.getInstance().getDefault();
		if (tools.isAutoLogin()) {
			if (tools.getLastLoginType() == 0 && account != null) {
				IntentWorkUtils.getInstance().doLogin(account.account, account.new_pwd, autoLoginCallback);
				return;
			}
			if (tools.getLastLoginType() == 1) {
				IntentWorkUtils.getInstance().loginFastDeviceInternal(autoLoginCallback);
				return;
			}
		}
		openDialog("Login");
	}

	private final OurUseCallback.LoginCallback autoLoginCallback = new OurUseCallback.LoginCallback() {
		@Override
		public void onLoginResult(int code, UserMsg user) {
			if (code == 0) {
				LoginTools.getInstance().notifyLoginDone(code, user);
			} else {
				LoginTools.getInstance().setAutoLogin(false);
				openDialog("Login");
			}
		}
	};

	/** Opens the SDK's dialog activity on the screen named by the action. */
	public void openDialog(String action) {
		mActivity.startActivity(new Intent(mActivity, ActivityforFragments.class).putExtra("Action", action));
	}

	/** Logs the user out, tells the game (code 3) and opens the login dialog. */
	public void switchAccount() {
		LoginTools tools = LoginTools.getInstance();
		tools.mUserMsg = null;
		tools.setAutoLogin(false);
		tools.notifyLoginDone(3, null);
		login();
	}

	/** The user left the login dialog: code 1. */
	public void setUserCancelCallback() {
		LoginTools.getInstance().notifyLoginDone(1, null);
	}

	/** Opens binding by type: "2" own account, "3" email, else all binds. */
	public void bindingUser(String type, BandListener listener) {
		SbaBase.getInstance().mBandListener = listener;
		if ("2".equals(type)) {
			LoginTools.getInstance().isGameBindEG = true;
			openDialog("BindAccount");
		} else if ("3".equals(type)) {
			openDialog("BindEmail");
		} else {
			LoginTools.getInstance().isGameBind = true;
			openDialog("BindAll");
		}
	}

	public void openUCenter() {
		mActivity.startActivity(new Intent(mActivity, PersonalCenterActivity.class));
	}

	/** Google Pay or the other ways to pay, chosen in the pay chooser. */
	public void cpGooglepay(Map<String, String> params, payListener listener) {
		PayTools.getInstance().getPayList(params, listener, "GooglePay");
	}

	/** The official payment with the first way to pay the server offers. */
	public void cpOfficialpay(Map<String, String> params, payListener listener) {
		PayTools.getInstance().getPayList(params, listener, "paythirdone");
	}

	/** Reports the player's role to the server for the logged-in user. */
	public void setRoleMessage(TreeMap<String, String> role) {
		IntentWorkUtils.getInstance().requestAsUser("role", new HashMap<String, String>(role),
				new IntentWorkUtils.EGNetCallBack() {
			@Override
			public void onResult(int code, IntentWorkUtils.NetworkResult result) {
				BasicUtil.log(TAG, "role reported: " + code);
			}
		});
	}

	public void onStart() {
		Gp.getInstance().onStart();
	}

	public void onResume() {
		Fb.getInstance().onResume();
	}

	public void onPause() {
		Fb.getInstance().onPause();
	}

	public void onStop() {
		Gp.getInstance().onStop();
	}

	public void onSaveInstanceState(Bundle bundle) {
		Fb.getInstance().onSaveInstanceState(bundle);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Fb.getInstance().onActivityResult(requestCode, resultCode, data);
		Gp.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
