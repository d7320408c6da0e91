package com.mimerix.sbasdk.support;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mimerix.sbasdk.bean.UserInfo;
import com.mimerix.sbasdk.sbacallbacks.BandListener;

import java.util.ArrayList;
import java.util.List;

/**
 * State the SDK's screens share: their activities, the game's BandListener, and which web page
 * (user centre or H5 pay) is open.
 */
public class SbaBase {
	private static SbaBase mInstance;
	private final List<Activity> activities = new ArrayList<Activity>();
	public BandListener mBandListener;
	public String paymentType;

	public static SbaBase getInstance() {
		if (mInstance == null) {
			mInstance = new SbaBase();
		}
		return mInstance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void webViewSettings(WebView webView, Activity activity) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setAppCachePath(activity.getCacheDir().getAbsolutePath());
		settings.setAppCacheEnabled(true);
	}

	public void setPaymentType(String type) {
		paymentType = type;
	}

	/** Tells the game how the binding ended, on the main thread, where the game's WebView lives. */
	public void notifyBindFinalResult(final int code, final UserInfo user) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mBandListener != null) {
					mBandListener.onBindResult(code, user);
				}
			}
		});
	}
}
