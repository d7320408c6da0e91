/*
 * Web screen for the personal center: it loads the center URL when LoginTools holds user data, and
 * closes at once when it does not. CenterWebClient checks the path of every finished page against
 * StringConfigs.indexarray and records in the static isFirst whether it is an index page;
 * onKeyDown uses that flag to decide whether back closes the screen or steps back in history. File
 * chooser results come back through onActivityResult, where they are handed to whichever upload
 * callback is waiting.
 */
package com.mimerix.sbasdk.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.mimerix.sbasdk.support.LoginTools;
import com.mimerix.sbasdk.support.SbaBase;
import com.mimerix.utils.BasicUtil;
import com.mimerix.utils.DialogTools;
import com.mimerix.utils.OurWebClient;
import com.mimerix.utils.ResUtils;
import com.mimerix.utils.SbaWebChromeClient;
import com.mimerix.utils.StringConfigs;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * PersonalCenterActivity
 * 
 */
public class PersonalCenterActivity extends BaseWebActivity {
	private static final String TAG = PersonalCenterActivity.class
			.getSimpleName();
	/**
	 * Shadows the mInstance field of BaseWebActivity; both end up pointing at this activity.
	 */
	private PersonalCenterActivity mInstance;
	/**
	 * Static, so the value is shared by all instances and survives from one screen to the next; it
	 * is rewritten after every page finishes loading.
	 */
	private static Boolean isFirst = true;
	/**
	 * Each callback is set to null after one delivery, so one chooser result is sent only once.
	 */
	public ValueCallback<Uri[]> uploadMessage;
	public ValueCallback<Uri> mUploadMessage;
	/**
	 * Both codes are given to SbaWebChromeClient at setup and matched again in onActivityResult to
	 * pick the callback.
	 */
	public static final int REQUEST_SELECT_FILE = 100;
	public final static int FILECHOOSER_RESULTCODE = 1;
	private String[] indexarray = StringConfigs.indexarray;

	/**
	 * CenterWebClient
	 * 
	 */
	private class CenterWebClient extends OurWebClient {
		private ProgressBar mProgressBar = null;

		private CenterWebClient(ProgressBar progressBar,
				Activity mInstance) {
			super(mInstance);
			mProgressBar = progressBar;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (mProgressBar.getVisibility() != View.GONE) {
				mProgressBar.setVisibility(View.GONE);
			}
			BasicUtil.log(TAG, "url = " + url);
			if (isDirect(url)) {
				isCenterIndex();
			} else {
				isCenterOtherPage();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mProgressBar.setVisibility(View.VISIBLE);
			BasicUtil.log(TAG, "center url==" + url);
			// The header is hidden on pages whose URL contains the center main address reduced by
			// getsubString, and shown on every other page.
			if (url.contains(BasicUtil
					.getsubString(StringConfigs.EG_HOST_CENTER_MAIN_URL))) {
				headerLayout.setVisibility(View.GONE);
			} else {
				headerLayout.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		titleView.setText(ResUtils
				.getString(mInstance, "user_center_header_mu"));
		// Without stored user data nothing is loaded and the screen closes.
		if (LoginTools.getInstance().mUserMsg != null) {
			String centerUrl = centerUrl();
			BasicUtil.log(TAG, TAG + "-----" + centerUrl);
			// 记录当前是H5还是center
			SbaBase.getInstance().setPaymentType("center");
			webView.setWebChromeClient(new SbaWebChromeClient(mInstance, FILECHOOSER_RESULTCODE, REQUEST_SELECT_FILE));
			webView.setWebViewClient(new CenterWebClient(progressBar,
					mInstance));
			webView.loadUrl(centerUrl);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is always consumed here: off an index page it steps back in history,
			// and on an index page it closes the activity.
			if (!isFirst) {
				webView.goBack();
				return true;
			} else if (isFirst) {
				mInstance.finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Center首页
	 */
	private void isCenterIndex() {
		isFirst = true;
		BasicUtil.log(TAG, "isCenterIndex");
	}

	/**
	 * Center非首页页面
	 */
	private void isCenterOtherPage() {
		isFirst = false;
		BasicUtil.log(TAG, "isCenterOtherPage");
	}

	/**
	 * 判断是否为Center首页
	 * 
	 * @param urlpath 页面地址
	 */
	private boolean isDirect(String urlpath) {
		URL url;
		try {
			// Only the path is compared, and it must match exactly, so a query string does not
			// matter; a malformed URL counts as not being an index page.
			url = new URL(urlpath);
			String path = url.getPath();
			for (String array : indexarray) {
				if (array.equals(path))
					return true;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public boolean canGoBack() {
		return webView.canGoBack();
	}

	public void webViewGoBack() {
		webView.goBack();
	}

	public void webViewReload() {
		webView.reload();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		// Below API 21 no result is delivered to either callback.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (requestCode == REQUEST_SELECT_FILE) {
				if (uploadMessage == null)
					return;
				// parseResult turns the result code and intent into a Uri array, or null when the
				// user cancelled.
				uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams
						.parseResult(resultCode, intent));
				uploadMessage = null;

			} else if (requestCode == FILECHOOSER_RESULTCODE) {
				if (mUploadMessage == null)
					return;
				Uri result=null;
				// A Uri is passed only for a successful result with data; otherwise null is
				// delivered, which tells the page that no file was picked.
				if(intent!=null&& resultCode==RESULT_OK){
				 result = intent
						.getData();
				}
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}else{
				// Any other request code shows the upload failure toast.
				DialogTools
				.showToast(
						mInstance,
						ResUtils.getString(
								mInstance,
								"upload_file_falie_mu"));
			}

		}

	}

}
