/*
 * Wraps the Facebook SDK in one shared instance: setActivity must run before login, feed or
 * onResume, since they all use mActivity. Login and feed register their callbacks on a single
 * CallbackManager, and those callbacks fire only when the host passes its activity results to
 * onActivityResult. pendingAction marks a share dialog in flight and survives activity recreation
 * through onSaveInstanceState and onRestoreInstanceState. The app-event methods each build a
 * logger from FacebookSdk's application context.
 */
package com.mimerix.sbasdk.external.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.Map;

/**
 * Singleton wrapper around the Facebook SDK: login, sharing a feed and app events. Results come
 * back through onActivityResult.
 */
public class Fb {
	/**
	 * Bundle key holding the name of pendingAction, written on save and read on restore.
	 */
	private static final String PENDING_ACTION_KEY = "fb_pending_action";
	private static Fb mFb;
	private Activity mActivity;
	/**
	 * Shared by login and feed; their callbacks run only after onActivityResult forwards the
	 * result here.
	 */
	private final CallbackManager callbackManager = CallbackManager.Factory.create();
	/** The Facebook dialog waiting for its result, so that other results are not taken for it. */
	public PendingAction pendingAction = PendingAction.NONE;

	public enum PendingAction {
		NONE, FEED, REQUEST
	}

	public interface FeedCallback {
		/** 0 shared, 1 cancelled, 2 failed. */
		void onFeedResult(int code);
	}

	public interface FbLoginCallback {
		/** 0 logged in, 1 cancelled, 2 failed. */
		void onLoginResult(int code);
	}

	/** The account of the latest Facebook login. */
	public static class FbUserInfo {
		public static String Name;
		/** The id that stands for the Facebook account across apps. */
		public static String Btoken;

		public static String getBtoken() {
			return Btoken;
		}
	}

	public static Fb getInstance() {
		if (mFb == null) {
			mFb = new Fb();
		}
		return mFb;
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Must be called from the host activity's onActivityResult, or no login or share callback ever
	 * runs.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	public void onSaveInstanceState(Bundle bundle) {
		// Stores the enum name, e.g. "FEED", which onRestoreInstanceState turns back into the
		// constant with valueOf.
		bundle.putString(PENDING_ACTION_KEY, pendingAction.name());
	}

	/** Takes back the pending action an earlier instance saved. */
	public void onRestoreInstanceState(Bundle bundle) {
		// With a null bundle or no saved key, pendingAction keeps its current value.
		if (bundle != null && bundle.getString(PENDING_ACTION_KEY) != null) {
			pendingAction = PendingAction.valueOf(bundle.getString(PENDING_ACTION_KEY));
		}
	}

	public void onResume() {
		// Needs mActivity, so setActivity must have run first.
		AppEventsLogger.activateApp(mActivity.getApplication());
	}

	public void onPause() {
		AppEventsLogger.deactivateApp(mActivity.getApplication());
	}

	public void login(final FbLoginCallback callback) {
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {
				// Both static fields are filled before code 0 is reported, so the callback can
				// read FbUserInfo at once.
				FbUserInfo.Btoken = result.getAccessToken().getUserId();
				FbUserInfo.Name = Profile.getCurrentProfile().getName();
				callback.onLoginResult(0);
			}

			@Override
			public void onCancel() {
				callback.onLoginResult(1);
			}

			@Override
			public void onError(FacebookException error) {
				callback.onLoginResult(2);
			}
		});
		// Asks only for public_profile; the outcome arrives later through onActivityResult and the
		// callback registered above.
		LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
	}

	/** Shares the link under "Url" on the user's feed. */
	public void feed(Map<String, String> map, final FeedCallback callback) {
		// Set before the dialog opens; each of the three outcomes resets it to NONE before calling
		// back.
		pendingAction = PendingAction.FEED;
		ShareDialog dialog = new ShareDialog(mActivity);
		dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				pendingAction = PendingAction.NONE;
				callback.onFeedResult(0);
			}

			@Override
			public void onCancel() {
				pendingAction = PendingAction.NONE;
				callback.onFeedResult(1);
			}

			@Override
			public void onError(FacebookException error) {
				pendingAction = PendingAction.NONE;
				callback.onFeedResult(2);
			}
		});
		dialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(map.get("Url"))).build());
	}

	/**
	 * A new logger each call, tied to FacebookSdk's application context, so sdkInitialize must
	 * have run.
	 */
	private AppEventsLogger logger() {
		return AppEventsLogger.newLogger(FacebookSdk.getApplicationContext());
	}

	public void logEvent(String event) {
		logger().logEvent(event);
	}

	public void loggerLevel(int level) {
		Bundle params = new Bundle();
		// The level goes as a string parameter, e.g. 5 becomes "5" under fb_level.
		params.putString("fb_level", String.valueOf(level));
		logger().logEvent("fb_mobile_level_achieved", params);
	}

	public void loggerTutorial() {
		logger().logEvent("fb_mobile_tutorial_completion");
	}

	public void logPurchase(double money, String currency) {
		// BigDecimal.valueOf uses the double's string form, so 0.99 stays 0.99; the currency must
		// be an ISO 4217 code such as "USD", or Currency.getInstance throws
		// IllegalArgumentException.
		logger().logPurchase(BigDecimal.valueOf(money), Currency.getInstance(currency));
	}
}
