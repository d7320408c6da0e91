/*
 * Web screen for payment, with two modes chosen by the "pay_type" extra. When it is present, the
 * "pay_url" extra is loaded and windows that the page opens are sent back into the main WebView;
 * when it is absent, the URL from h5WebUrl is loaded. H5WebClient checks every finished page for
 * the result page, reports the outcome to the PayTools listener and then closes the screen.
 */
package com.mimerix.sbasdk.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mimerix.sbasdk.support.PayTools;
import com.mimerix.sbasdk.support.SbaBase;
import com.mimerix.utils.BasicUtil;
import com.mimerix.utils.OurWebClient;
import com.mimerix.utils.ResUtils;
import com.mimerix.utils.StringConfigs;

/**
 * h5PayActivity for open H5Pay page
 */
public class h5PayActivity extends BaseWebActivity {
	private static final String TAG = h5PayActivity.class.getSimpleName();
	private h5PayActivity insta;


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the screen and never steps through the WebView history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			insta.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * H5WebClient
	 */
	private class H5WebClient extends OurWebClient {
		private ProgressBar mProgressBar = null;

		public H5WebClient(ProgressBar progressBar,
							Activity mInstance) {
			super(mInstance);
			mProgressBar = progressBar;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			if (mProgressBar.getVisibility() != View.GONE) {
				mProgressBar.setVisibility(View.GONE);
			}
			Uri uri = Uri.parse(url);
			if(isPayResultPage(uri)){
				// A status of "100" reports 0; any other value, including a missing one, reports
				// 2. The screen closes only when a listener is set, and stays open otherwise.
				if("100".equals(uri.getQueryParameter("status"))){
					if(PayTools.getInstance().mPayListener!=null) {
						PayTools.getInstance().mPayListener.onPayResult(0);
						h5PayActivity.this.finish();
					}
				}else{
					if(PayTools.getInstance().mPayListener!=null) {
						PayTools.getInstance().mPayListener.onPayResult(2);
						h5PayActivity.this.finish();
					}
				}
			}

		}

		private boolean isPayResultPage(Uri uri) {
			return "https".equalsIgnoreCase(uri.getScheme())
					&& "pay.example".equalsIgnoreCase(uri.getHost())
					&& uri.getPort() == -1
					&& "/success.php".equals(uri.getPath());
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			BasicUtil.log(TAG, "-------url-----" + url);
			mProgressBar.setVisibility(View.VISIBLE);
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
		insta = this;
		String h5WebUrl;
		// 获取点击哪一个支付
		String payTag = null;
		Intent intent = getIntent();
		payTag = intent.getStringExtra("pay_type");
		if(payTag!=null){
			h5WebUrl = intent.getStringExtra("pay_url");
			titleView.setText("Official pay");
			SbaBase.getInstance().setPaymentType("h5");
			BasicUtil.log(TAG, "webUrl = " + h5WebUrl);
			webView.setWebViewClient(new H5WebClient(progressBar, insta));
			// Both settings are needed for the WebView to call onCreateWindow when the page opens
			// a window.
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.getSettings().setSupportMultipleWindows(true);
			webView.setWebChromeClient(new WebChromeClient(){

				@Override
				public boolean onCreateWindow(WebView view, boolean isDialog,
											  boolean isUserGesture, Message resultMsg) {
					BasicUtil.log(TAG, "windows open");
					// A throwaway WebView is handed back through the transport; its first
					// navigation is caught and loaded into the main webView instead, so the new
					// window's page opens in this same screen.
					WebView newWebView = new WebView(view.getContext());
					// 新窗口的地址在当前WebView中打开
					newWebView.setWebViewClient(new WebViewClient(){
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String data) {
							webView.loadUrl(data);
							return true;
						}
					});
					WebView.WebViewTransport transprot = (WebView.WebViewTransport) resultMsg.obj;
					transprot.setWebView(newWebView);
					// Sending the message returns the new WebView to the engine; the window is not
					// created until this is done.
					resultMsg.sendToTarget();
					return true;
				}
			});
			webView.loadUrl(h5WebUrl);
		}else{
			titleView.setText(ResUtils
					.getString(insta, "h5pay_header_title_guge"));
			h5WebUrl = h5WebUrl();
			SbaBase.getInstance().setPaymentType("h5");
			BasicUtil.log(TAG, "webUrl = " + h5WebUrl);
			webView.setWebViewClient(new H5WebClient(progressBar, insta));
			webView.loadUrl(h5WebUrl);
		}

	}



}
