/*
 * Shared base for the SDK's login fragments. It keeps the host activity and its resources from
 * onCreate, and it offers helpers that record login state after an account is registered, bound or
 * logged in through a third party. googleLogin and fbLogin both start a fast login whose result
 * goes to mFastLoginCallback. On success that callback calls notifyFastLoginByFragment, which
 * closes the host activity and reports through LoginTools. context and res stay null until
 * onCreate has run.
 */
package com.mimerix.sbasdk.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimerix.sbasdk.bean.BindInfo;
import com.mimerix.sbasdk.bean.UserMsg;
import com.mimerix.sbasdk.external.google.Gp;
import com.mimerix.sbasdk.instrument.SbaSdk;
import com.mimerix.sbasdk.sbacallbacks.OurUseCallback;
import com.mimerix.sbasdk.support.AccountUserMgr;
import com.mimerix.sbasdk.support.IntentWorkUtils;
import com.mimerix.sbasdk.support.LoginBindTools;
import com.mimerix.sbasdk.support.LoginTools;
import com.mimerix.utils.BasicUtil;
import com.mimerix.utils.DialogTools;
import com.mimerix.utils.ResUtils;
import com.mimerix.utils.StateCodeUtil;

public class BaseFragment extends Fragment {

	private static String TAG = BaseFragment.class.getSimpleName();
	/**
	 * 登录父容器
	 */
	protected Activity context;
	protected Resources res;
	
	public  void googleLogin(){
		IntentWorkUtils.getInstance().loginFastGoogle(mFastLoginCallback);
	}
	public  void fbLogin(){
		IntentWorkUtils.getInstance().loginFastFbInternal(mFastLoginCallback);
	}
	/**
	 * 通知注册界面的回调事件
	 * 
	 * @param code
	 * @param user
	 */
	public void regAccDone(String account, String pw, int code, UserMsg user) {
		// The raw password is not stored; the account keeps two MD5 digests, one of the password
		// followed by the account name and one of the password alone.
		AccountUserMgr.Account ma = new AccountUserMgr.Account(account,
				BasicUtil.md5(pw+account),
				BasicUtil.md5(pw), "0");
		// 第一次注册成功后 默认账号切换到 该账号
		AccountUserMgr.getInstance().addDefault(ma);
		// Auto-login and last login type 0 are set before notifyLoginDone, so both flags are
		// already in place when it runs.
		LoginTools.getInstance().setAutoLogin(true);
		LoginTools.getInstance().setLastLoginType(0);
		LoginTools.getInstance().notifyLoginDone(code, user);
	}
	
	/**
	 * 通知绑定界面的回调事件
	 */
	public void newBindInfoByVistorBound(String type, UserMsg user) {
		// The shared BindInfo is reused if it exists and created otherwise; putting under type
		// replaces any earlier name for the same type.
		BindInfo modelBind = LoginBindTools.getInstance().mBindInfo;
		if (modelBind == null) {
			modelBind = new BindInfo();
		}
		modelBind.getMaps().put(type, user.name);
		LoginBindTools.getInstance().mBindInfo = modelBind;
	}
	
	public void notifyFastLoginByFragment(int code, UserMsg um) {
		LoginTools.getInstance().setAutoLogin(true);
		// thirdAccountType must be a numeric string; Integer.valueOf throws NumberFormatException
		// otherwise.
		LoginTools.getInstance().setLastLoginType(Integer.valueOf(um.thirdAccountType));
		// The host activity is finished before the login result is passed on.
		context.finish();
		LoginTools.getInstance().notifyLoginDone(code, um);
	}
	
	/**登录回调*/
	public OurUseCallback.LoginCallback mFastLoginCallback = new OurUseCallback.LoginCallback() {
		// Code 0 is success, code 2 only shows a retry toast, and any other code turns auto-login
		// off, restarts the SDK login and shows the text for that code.
		@Override
		public void onLoginResult(int code, UserMsg user) {
			BasicUtil.log(TAG, TAG + "loginInUI:code=" + code);
			DialogTools.dissmissLoading(context);
			if (code == 0) {
				// Type "4" revokes Google access before the success hand-off.
				if(user.thirdAccountType.equals("4")){
					Gp.getInstance().revokeAccess();
				}
				notifyFastLoginByFragment(code, user);
			} else if (code == 2) {
				DialogTools.showToast(context,
						ResUtils.getString(context,
								"login_failure_please_try_again_mu"));
			} else {
				LoginTools.getInstance().setAutoLogin(false);
				SbaSdk.getInstance().login();
				if(context!=null){
				DialogTools.showToast(context,
						StateCodeUtil.getStringByCode(context,code));
				}
			}

		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BasicUtil.log(TAG, "--->onCreate");
		// The host activity is captured once here; if none is attached, res also stays null.
		context = getActivity();
		if (context != null) {
			res = context.getResources();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		BasicUtil.log(TAG, "--->onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		BasicUtil.log(TAG, "--->onActivityCreated");
	}
	
}
