/*
 * Hosts the SDK's local login page in a WebView and turns its JavaScript calls into account login,
 * registration, guest login and third-party login requests. onCreateView inflates the layout and
 * calls webview(), which sets up the WebView with the bridge object exposed as "android". Account
 * login stores the username and the password hash in itemLogin. mLoginCallback saves that account
 * on success, retries once on code 2022, and otherwise shows the error. Registration keeps the
 * credentials in regUsername and regPwd and logs in with them once the server accepts the account.
 * Guest login saves the returned device id, then shows either the bind tips or the guest-bound
 * dialog.
 */
package com.mimerix.sbasdk.fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mimerix.sbasdk.activitys.ActivityforFragments;
import com.mimerix.sbasdk.bean.UserMsg;
import com.mimerix.sbasdk.instrument.SbaSdk;
import com.mimerix.sbasdk.sbacallbacks.OurUseCallback;
import com.mimerix.sbasdk.support.AccountUserMgr;
import com.mimerix.sbasdk.support.IntentWorkUtils;
import com.mimerix.sbasdk.support.LoginBindTools;
import com.mimerix.sbasdk.support.LoginTools;
import com.mimerix.utils.BasicUtil;
import com.mimerix.utils.DialogTools;
import com.mimerix.utils.ResUtils;
import com.mimerix.utils.SbaFileTools;
import com.mimerix.utils.StateCodeUtil;
import com.mimerix.utils.StringConfigs;
import com.facebook.FacebookSdk;

import java.util.regex.Matcher;

/***
 * java and html interaction
 */
public class sbaLoginFragment extends BaseFragment {

    private static final String TAG = sbaLoginFragment.class.getSimpleName();

    private WebView webView;
    private View view;
    private Activity mActivity;
    private AccountUserMgr.Account itemLogin;
    private Matcher matcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mActivity = getActivity();
        // The layout is looked up by name through ResUtils. webview() below expects this view to
        // be set already.
        view = View.inflate(context, ResUtils.getLayoutId(context, "layout_fragment_login_second"), null);

        //Get webview to process Html/获取界面webview来处理Html
        webview();
        return view;
    }

    //Process Html/处理Html
    private void webview () {

        webView = view.findViewById(ResUtils.getViewId(context, "webview_second"));

        initWebView();
    }

    private void initWebView() {
        // JavaScript must be on, or login.html cannot call the jsInterface methods.
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The app cache path comes from the Facebook SDK's application context.
        String appCachePath = FacebookSdk.getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        //Set js interface/设置JS接口， Set type/类型设置为android
        webView.addJavascriptInterface(new jsInterface(), "android");

        /***
         * login.html :Login page/登录页
         */
        webView.loadUrl("file:///android_asset/web/login.html?lang=" + BasicUtil.getLanguage(context) + "&app_id=" + SbaSdk.getInstance().getAppId());
    }

    public class jsInterface {

        //Login/登录
        @JavascriptInterface
        public void login(String username, String password) {
            // Only the username is logged. The password arrives from the page Base64-encoded.
            BasicUtil.log(TAG, "-----login----" + username);

            // new String(byte[]) decodes the bytes with the platform default charset.
            String loginPassword = new String(Base64.decode(password, Base64.DEFAULT));

            itemLogin = new AccountUserMgr.Account();
            itemLogin.account = username;
            // itemLogin keeps the MD5 hash rather than the plain password. The 2022 retry and
            // AccountUserMgr.addDefault both use this hash.
            itemLogin.new_pwd = BasicUtil.md5(loginPassword);
            itemLogin.type = "0";
            // Reset on every attempt, so each new login gets its own single retry on code 2022.
            loginRetried = false;

            DialogTools.showLoading(mActivity);
            // Sends the same MD5 value that was stored in itemLogin.new_pwd.
            IntentWorkUtils.getInstance().doLogin(username, BasicUtil.md5(loginPassword), mLoginCallback);
        }

        // Registration/注册
        @JavascriptInterface
        public void reg(String username, String password) {
            BasicUtil.log(TAG, "-----reg----" + username);
            DialogTools.showLoading(context);
            // regPassword is the hash sent to the server. regPwd below holds the decoded plain
            // text so the follow-up login can hash it again.
            String regPassword = BasicUtil.md5(new String(Base64.decode(password, Base64.DEFAULT)));

            // Stored in fields because regNetCallback reads them when the response arrives.
            regUsername = username;
            regPwd = new String(Base64.decode(password, Base64.DEFAULT));
            IntentWorkUtils.getInstance().doRegister(username, regPassword, regNetCallback);
        }

        /**
         * After a successful registration it logs in with the same credentials, and the loading
         * dialog from reg stays up until that login answers. After a failed registration it closes
         * the dialog and shows the mapped message.
         */
        private IntentWorkUtils.EGNetCallBack regNetCallback = new IntentWorkUtils.EGNetCallBack() {
            @Override
            public void onResult(int resultCode, IntentWorkUtils.NetworkResult networkResult) {
                if (resultCode == 0) {
                    IntentWorkUtils.getInstance().doLogin(regUsername, BasicUtil.md5(regPwd), new OurUseCallback.LoginCallback() {
						
						@Override
						public void onLoginResult(int code, UserMsg user) {
							DialogTools.dissmissLoading(context);
				            if (code != 0) {
				            	DialogTools.showToast(context, StateCodeUtil.getStringByCode(context, code));
				            } else {
				            	// Finishes the host activity before passing the result to
				            	// regAccDone.
				            	context.finish();
				            	regAccDone(regUsername, regPwd, code, user);
				            }
						}
					});
                } else {
                	DialogTools.dissmissLoading(context);
                	String msg = StateCodeUtil.getStringByCode(context, resultCode);
                	DialogTools.showToast(context, msg);
                }
            }
        };

        @JavascriptInterface
        public void loginguest() {
            BasicUtil.log(TAG, "-----loginguest----");
            // This is the same path the "fast" login type uses.
            loginGuest();
        }
        //JS calls Google login interface/JS调用Google登录接口
        @JavascriptInterface
        public void loginGoogle() {
            BasicUtil.log(TAG, "-----loginguest----");
            googleLogin();
        }

        //JS calls fb login interface/JS调用fb登录接口
        @JavascriptInterface
        public void loginfb() {
            BasicUtil.log(TAG, "-----loginguest----");
            fbLogin();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Picks the silent login path. "eg" does nothing, "fast" runs guest login, "fb" runs Facebook
     * login and "gp" runs Google login. Any other value matches no branch and does nothing.
     */
    private String loginType = "eg";

    @Override
    public void onResume() {
        super.onResume();
    }

    //desc 静默登录
    private void doLoginByType() {
        if (!"eg".equals(loginType)) {
            //更新界面UI-静默登录
            fastDoLoginByType();
        }
    }

    private void fastDoLoginByType() {
        if ("fast".equals(loginType)) {
            fastLogin();
        } else if ("fb".equals(loginType)) {
            fbLogin();
        } else if ("gp".equals(loginType)) {
            googleLogin();
        }
    }

    private void fastLogin() {
        loginGuest();
    }

    private void loginGuest() {
        DialogTools.showLoading(context);
        IntentWorkUtils.getInstance().loginFastDeviceInternal(new OurUseCallback.LoginCallback() {
            @Override
            public void onLoginResult(int resultCode, UserMsg loginUser) {
                if (resultCode == 0) {
                    // The thirdUid of the returned user is used as the device id.
                    String deviceId = loginUser.thirdUid;

                    //update current deviceid, as well as file deviceid
                    SbaFileTools.saveString(context, StringConfigs.EG_SDK_DEVICEID, deviceId);
                    SbaFileTools.updateFileByKey(StringConfigs.EG_SDK_DEVICEID, deviceId);
                    showVisitorTips(loginUser);
                } else {
                    //login failed
                    DialogTools.dissmissLoading(context);
                    // On failure, auto-login is turned off and SbaSdk.login() is called. The toast
                    // is shown only while the fragment is attached, because getActivity() returns
                    // null after it detaches.
                    LoginTools.getInstance().setAutoLogin(false);
                    SbaSdk.getInstance().login();
                    if (getActivity() != null) {
                        DialogTools.showToast(context, StateCodeUtil.getStringByCode(getActivity(), resultCode));
                    }
                }
            }
        });
    }

    private void showVisitorTips(UserMsg userMsg) {
        // Visitor accounts get the bind prompt. Other accounts clear isGameGuestLogin and see the
        // guest-bound dialog instead.
        if (userMsg.isVisitor()) {
            //show visitor tips
            showBindTips(context, userMsg);
        } else {
            LoginBindTools.getInstance().isGameGuestLogin = false;
            LoginBindTools.getInstance().showGuestBoundDialog(context);
        }
    }

    private void showBindTips(Activity activity, UserMsg loginUser) {
        DialogTools.dissmissLoading(activity);
        // isShowBindTips decides between opening the "BindTips" dialog fragment and reporting
        // login success with code 0 right away.
        if (LoginBindTools.getInstance().isShowBindTips(activity)) {
            ActivityforFragments.getInstance().createFragmentForDialog("BindTips");
        } else {
            //notify login done
            notifyFastLoginByFragment(0, loginUser);
        }
    }

    private long lastClick;
    private String regUsername;
    private String regPwd;
    private boolean loginRetried;
    /**
     * Handles the result of both the first doLogin and the single retry, because the retry passes
     * this same callback.
     */
    private OurUseCallback.LoginCallback mLoginCallback = new OurUseCallback.LoginCallback() {

        @Override
        public void onLoginResult(int resultCode, UserMsg userMsg) {
            BasicUtil.log(TAG, "loginInUI:code=" + resultCode);
            if (resultCode == 0) {//成功
                DialogTools.dissmissLoading(context);
                // Records account login as type 0 and turns on auto-login for later launches.
                LoginTools.getInstance().setLastLoginType(0);
                LoginTools.getInstance().setAutoLogin(true);
                //update account manager/更新账户管理器
                if (itemLogin != null) {

                    // Saves the username, MD5 hash and type "0" as the default account.
                    AccountUserMgr.getInstance().addDefault(itemLogin);
                }
                itemLogin = null;
                // Finishes the host activity before telling LoginTools the login is done.
                context.finish();
                //directly to the next step
                LoginTools.getInstance().notifyLoginDone(resultCode,userMsg);

            } else if(resultCode == 2022 && !loginRetried){
                loginRetried = true;
                LoginTools.getInstance().setLastLoginType(0);
                IntentWorkUtils.getInstance().doLogin(itemLogin.account , itemLogin.new_pwd , mLoginCallback);
            } else {
                LoginTools.getInstance().setAutoLogin(false);
            	DialogTools.dissmissLoading(context);
                AccountUserMgr.getInstance().getDefault();
                DialogTools.showToast(context,StateCodeUtil.getStringByCode(context,resultCode));
            }
        }
    };
}
