/*
 * Binds an account by registering a new account-password pair and logging into it. The bind button
 * checks the input and the agreement checkbox, then calls doBindingRegister. When that succeeds,
 * its callback logs in with the same credentials. On login success it records the bind under type
 * "0", makes the account the default through regAccDone, reports through notifyBindFinalResult and
 * finishes the activity. Views are looked up in onCreateView and listeners attached in
 * onActivityCreated, which needs those views already found.
 */
package com.mimerix.sbasdk.fragments;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mimerix.sbasdk.activitys.ActivityforFragments;
import com.mimerix.sbasdk.bean.UserMsg;
import com.mimerix.sbasdk.sbacallbacks.OurUseCallback;
import com.mimerix.sbasdk.support.IntentWorkUtils;
import com.mimerix.sbasdk.support.LoginTools;
import com.mimerix.sbasdk.support.SbaBase;
import com.mimerix.utils.BasicUtil;
import com.mimerix.utils.DialogTools;
import com.mimerix.utils.ResUtils;
import com.mimerix.utils.StateCodeUtil;

public class BindAccountFragment extends BaseFragment {
	
	
	private static String TAG = BindAccountFragment.class.getSimpleName();
	
	private Activity mActivity;
	
	/**
	 * 本页面承载bingview
	 */
	private View view;
	private EditText accountEt,pwdEt;
	private ImageView selectIb,closeBtn;
	private Button bandingBtn,serviceBtn;
	
	/*------------------------View-------------------------------------------------
	+-								View	  							               -+
	+------------------------------------------------------------------------------	
	*/
	private View findViewByName(String name) {
		// The id is resolved by name through ResUtils, so this works only after onCreateView has
		// set view.
		return view.findViewById(ResUtils.getViewId(mActivity, name));
	}
	
	/*------------------------Listener-------------------------------------------------
	+-								Listener	  							               -+
	+------------------------------------------------------------------------------	
	*/
	
	private String pwd,account;
	
	private void initListeners(){
		BasicUtil.log(TAG, "initListeners...");
		bandingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pwd = pwdEt.getText().toString();
				account = accountEt.getText().toString();
				// 简单验证
				String errorStr = BasicUtil.checkRegisterPwd(context,account, pwd);
				if (errorStr != null) {
					DialogTools.showToast(context,errorStr);
					return;
				}
				// 验证协议是否勾选
				if ("no".equals(selectIb.getTag())) {
					DialogTools.showToast(context,ResUtils.getString(context,"guge_user_reg_not_checked_hint"));
					return;
				}
				// 显示加载框
				DialogTools.showLoading(context);
				
				// Only the MD5 of the password alone is sent, the same digest later passed to
				// doLogin.
				IntentWorkUtils.getInstance().doBindingRegister(account,BasicUtil.md5(pwd), callback);
			}
		});
		
		final Drawable selected=ResUtils.getDrawable(context, "mu_fuwu_selected_gb");
		final Drawable unSelected=ResUtils.getDrawable(context, "mu_fuwu_unselected_gb");
		
		 selectIb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Any tag other than "yes", including none, switches to "yes" with the selected
				// image.
				if ("yes".equals(selectIb.getTag())) {
					selectIb.setTag("no");
					selectIb.setBackground(unSelected);
				} else {
					selectIb.setTag("yes");
					selectIb.setBackground(selected);
				}
			}
		});
		serviceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When isGameBindEG is set, closing reports result code 1 with no user and
				// finishes the activity; otherwise it goes back to the "BindAll" dialog fragment.
				if (LoginTools.getInstance().isGameBindEG == true) {
					SbaBase.getInstance().notifyBindFinalResult(1, null);
					
					mActivity.finish();
				} else {	
					ActivityforFragments.getInstance().createFragmentForDialog("BindAll");
				}
			}
		});
	}

	private IntentWorkUtils.EGNetCallBack callback = new IntentWorkUtils.EGNetCallBack() {

		@Override
		public void onResult(int code, IntentWorkUtils.NetworkResult result) {
			if (code == 0) {
				// A successful registration alone gives no UserMsg, so a login with the same
				// credentials fetches the user.
				IntentWorkUtils.getInstance().doLogin(account, BasicUtil.md5(pwd),
						new OurUseCallback.LoginCallback() {
					@Override
					public void onLoginResult(int code, UserMsg user) {
						DialogTools.dissmissLoading(context);
						if (code == 0) {
							DialogTools.showToast(context,ResUtils.getString(context,"guge_band_successs_header"));
							
							// The bind is recorded before regAccDone notifies login done, and both
							// run before the bind result is reported and the activity closes.
							newBindInfoByVistorBound("0", user);
							
							regAccDone(account, pwd, code, user);
							
							SbaBase.getInstance().notifyBindFinalResult(code, user);
							context.finish();
						} else {
							DialogTools.showToast(context,StateCodeUtil.getStringByCode(context,code));
						}
					}
				});

			} else {
				DialogTools.dissmissLoading(context);
				DialogTools.showToast(context,StateCodeUtil.getStringByCode(context,code));

			}

		}
	};
	
	
	/*------------------------Main_logic-------------------------------------------------
	+-								Main_logic	  							               -+
	+------------------------------------------------------------------------------	
	*/
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mActivity is used for view lookups and close, while inflation uses context from
		// BaseFragment's onCreate; both come from getActivity.
		mActivity=getActivity();
		view = View.inflate(context, ResUtils.getLayoutId(context, "layout_fragment_band"), null);
		
		bandingBtn=(Button) findViewByName("btn_reg_or_banding_btn_go_band_mu");
		serviceBtn=(Button) findViewByName("btn_pay_reg_banding_service");
		selectIb=(ImageView) findViewByName("btn_reg_or_mu_banding_btn_go_banding_select");
		pwdEt=(EditText) findViewByName("edit_reg_banding_input_pwd_et_edit");
		accountEt=(EditText) findViewByName("edit_band_user_banding_reg_mu");
		closeBtn=(ImageView) findViewByName("btn_close_btn_band_mu");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners are attached here because onCreateView has by now filled every view field they
		// use.
		initListeners();
	}

}
