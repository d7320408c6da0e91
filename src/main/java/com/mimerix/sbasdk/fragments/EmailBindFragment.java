/*
 * Shows a local HTML page in a WebView where the user binds an email address to the current
 * account, and passes the page's JavaScript calls back into the SDK. onCreateView inflates the
 * layout, finds the WebView and configures it. The page then calls close or bindemail on the
 * object registered as "android". bindemail checks the address, shows a loading dialog and sends
 * the request. BindEmailCallback hides the dialog and either shows the error or marks the user as
 * bound, reports success and finishes the host activity.
 */
package com.mimerix.sbasdk.fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mimerix.sbasdk.bean.UserMsg;
import com.mimerix.sbasdk.support.IntentWorkUtils;
import com.mimerix.sbasdk.support.LoginTools;
import com.mimerix.sbasdk.support.SbaBase;
import com.mimerix.utils.BasicUtil;
import com.mimerix.utils.DialogTools;
import com.mimerix.utils.ResUtils;
import com.mimerix.utils.StateCodeUtil;
import com.facebook.FacebookSdk;

/**
 * Self introduced：the fragment use for bind email.
 * 功能介绍：处理绑定邮箱的Fragment
 */
public class EmailBindFragment extends BaseFragment {

    private static String TAG = EmailBindFragment.class.getSimpleName();

    private Activity mActivity;
    private WebView webView;
	private View view;

    private void initWebView() {
        
        // JavaScript must be on, or the page cannot reach the bridge object registered below.
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The cache directory comes from the Facebook SDK's application context, not from this
        // fragment's context.
        String appCachePath = FacebookSdk.getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        //Set js interface/设置与js交互的接口
        webView.addJavascriptInterface(new jsInterface(), "android");

        // The page is loaded from the APK assets, and the lang query parameter lets it pick its
        // language.
        webView.loadUrl("file:///android_asset/web/bindEmail.html?lang=" + BasicUtil.getLanguage(context));
        
    }

    public class jsInterface {

        //Close webview/webview关闭
        @JavascriptInterface
        public void close() {
        	// Finishes the activity first, then reports result code 1 with a null user. A
        	// successful bind reports 0 instead.
        	mActivity.finish();
        	SbaBase.getInstance().notifyBindFinalResult(1, null);
        }

        //Dispose email binding/处理邮箱绑定
        @JavascriptInterface
        public void bindemail(String email) {
        	String strEmail = email.trim();
        	String errorMsg = BasicUtil.checkEmail(mActivity, strEmail);
            // A non-null result from checkEmail is the message to show. In that case no request is
            // sent and no loading dialog appears.
            if (errorMsg != null) {
            	DialogTools.showToast(context, errorMsg);
                return;
            }
            DialogTools.showLoading(context);
            // The result arrives in BindEmailCallback, which dismisses the loading dialog shown
            // just above.
            IntentWorkUtils.getInstance().doBindingEmail(strEmail, BindEmailCallback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Kept in a field because the bridge and the network callback run later and need it.
    	mActivity = getActivity();
	    view = View.inflate(context , ResUtils.getLayoutId(context, "layout_fragment_band_email") , null);
	    webView = view.findViewById(ResUtils.getViewId(context, "webview_band_email"));
		initWebView();
		return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private IntentWorkUtils.EGNetCallBack BindEmailCallback = new IntentWorkUtils.EGNetCallBack(){
        @Override
        public void onResult(int resultCode, IntentWorkUtils.NetworkResult result) {
        	// Dismissed before the branch, so the dialog closes on both success and failure.
        	DialogTools.dissmissLoading(context);
        	
            // Zero means success. Any other code is turned into a localized message and the page
            // stays open for another try.
            if (resultCode != 0) {
            	String tips = StateCodeUtil.getStringByCode(context , resultCode);
                DialogTools.showToast(context, tips);
            } else {
            	String tips = ResUtils.getString(mActivity, "email_fire_success_mu");
                DialogTools.showToast(context, tips);
                UserMsg userInfo = LoginTools.getInstance().getUserInfo();
                // Sets the flag on the object that getUserInfo returns and passes that same object
                // with code 0.
                userInfo.is_email_bound = true;
                SbaBase.getInstance().notifyBindFinalResult(0, userInfo);
                mActivity.finish();
            }
        }
     };
}
