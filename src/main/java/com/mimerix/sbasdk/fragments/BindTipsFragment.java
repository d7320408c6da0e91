/*
 * Shows the guest bind-tips dialog with two buttons. onCreateView inflates the layout and finds
 * the buttons, and onActivityCreated turns off auto-login and attaches the listeners. The guest
 * button reports the current user as a fast login with code 0. The relate button clears isGameBind
 * and opens BindAll, so BindAll's back button returns here instead of finishing.
 */
package com.mimerix.sbasdk.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mimerix.sbasdk.activitys.ActivityforFragments;
import com.mimerix.sbasdk.bean.UserMsg;
import com.mimerix.sbasdk.support.LoginTools;
import com.mimerix.utils.BasicUtil;
import com.mimerix.utils.ResUtils;

/**返回 给用户的游客绑定提示界面*/
public class BindTipsFragment extends BaseFragment {

	private final static String TAG = BindTipsFragment.class.getSimpleName();

	private Activity activity;

	private Button guestButton;
	
	private Button relateButton;

	private View mView;

	private void initViews() {

		guestButton = (Button)getView("btn_band_guest_tips_content_mu");
		relateButton = (Button)getView("eg_new_login_bind_tip_relate_btn");

	}
	
	private View getView(String id){
		// Works only after onCreateView has assigned both mView and activity.
		return mView.findViewById(ResUtils.getViewId(activity, id));
	}

	private void initListener() {
		LoginTools.getInstance().setAutoLogin(false);
		guestButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BasicUtil.log(TAG, TAG+"-----click guest login again...");
				UserMsg userInfo = LoginTools.getInstance().getUserInfo();
				// Reports success code 0 with whatever user LoginTools holds, which may be null.
				notifyFastLoginByFragment(0,userInfo);
			}
		});
		relateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BasicUtil.log(TAG, TAG+"-----click relate...");
				LoginTools.getInstance().isGameBind=false;
				ActivityforFragments.getInstance().createFragmentForDialog("BindAll");
			}
		});
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(
				ResUtils.getLayoutId(context, "lianshulayout_login_guest_bind_dialog"), null);
		activity = getActivity();
		initViews();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		initListener();
		super.onActivityCreated(savedInstanceState);
	}

}
