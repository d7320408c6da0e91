/*
 * Bridges a WebView file input to the system picker: the page's callback is parked in the
 * activity's uploadMessage field and the chooser intent starts with selectFileCode.
 */
package com.mimerix.utils;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mimerix.sbasdk.activitys.PersonalCenterActivity;

/**
 * Lets a page of the user centre pick a file; the activity hands the choice back in its
 * onActivityResult.
 */
public class SbaWebChromeClient extends WebChromeClient {
	private final PersonalCenterActivity activity;
	private final int selectFileCode;

	public SbaWebChromeClient(PersonalCenterActivity activity, int fileChooserCode, int selectFileCode) {
		this.activity = activity;
		this.selectFileCode = selectFileCode;
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		// A chooser still pending is answered with null first, so the earlier request ends instead
		// of staying open.
		if (activity.uploadMessage != null) {
			activity.uploadMessage.onReceiveValue(null);
		}
		activity.uploadMessage = filePathCallback;
		try {
			activity.startActivityForResult(fileChooserParams.createIntent(), selectFileCode);
		} catch (Exception e) {
			// Clearing the field and returning false tells WebView no chooser opened.
			activity.uploadMessage = null;
			return false;
		}
		return true;
	}
}
