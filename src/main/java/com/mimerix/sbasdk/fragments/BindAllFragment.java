/*
 * Runs the account-binding screen, which has three rows (EG, Facebook, Google). Each row has a
 * status text and a bind button, and the two third-party rows also have remove buttons.
 * onCreateView finds the views and calls initText, which paints every row as unbound; for a
 * non-visitor it then fetches bind info and repaints the bound rows on the UI thread.
 * onActivityCreated wires the clicks: a third-party bind stores its type in the shared bindType
 * field, which thidBindCallback and doLoginByVisitor later read to choose the Google or Facebook
 * follow-up. A visitor who binds is fast-registered with the bound identity and the activity
 * finishes; other users just see the rows refreshed.
 */
package com.mimerix.sbasdk.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mimerix.sbasdk.activitys.ActivityforFragments;
import com.mimerix.sbasdk.bean.BindInfo;
import com.mimerix.sbasdk.bean.UserMsg;
import com.mimerix.sbasdk.external.facebook.Fb;
import com.mimerix.sbasdk.external.google.Gp;
import com.mimerix.sbasdk.sbacallbacks.OurUseCallback;
import com.mimerix.sbasdk.support.IntentWorkUtils;
import com.mimerix.sbasdk.support.LoginBindTools;
import com.mimerix.sbasdk.support.LoginTools;
import com.mimerix.sbasdk.support.SbaBase;
import com.mimerix.utils.BasicUtil;
import com.mimerix.utils.DateTools;
import com.mimerix.utils.DialogTools;
import com.mimerix.utils.PerfenceTools;
import com.mimerix.utils.ResUtils;
import com.mimerix.utils.StateCodeUtil;

import java.util.Map;

public class BindAllFragment extends BaseFragment {

	private final static String TAG = BindAllFragment.class.getSimpleName();

	private Activity mActivity;

	private View mView;

	private ImageButton mBackBtn;

	private TextView mEGAccTv;

	private TextView mFBAccTv;

	private TextView mGPAccTv;

	private Button mEGBindBtn;

	private Button mFBBindBtn;

	private Button mGPBindBtn;

	private Button mFBRmBindBtn;

	private Button mGPRmBindBtn;

	private String bindAllEgTv;

	private String bindAllFbTv;

	private String bindAllGpTv;

	/**
	 * Type of the third-party bind in progress: 2 for the Facebook flow, 4 for the Google flow.
	 * The click handlers must assign it before the request, because the single shared callback has
	 * no other way to tell the flows apart.
	 */
	private int bindType = 2;
	
	
	private void initText() {
		//TODO initTextNoVisit  initTextVisitor  根据情况 获取绑定信息 
		bindAllEgTv=ResUtils.getString(context, "login_bind_all_eg_tv_mu");
		bindAllFbTv=ResUtils.getString(context, "login_bind_all_facebook_tv_lianshu");
		bindAllGpTv=ResUtils.getString(context, "guge_google_login_bind_all_gp_tv");
		// Every user starts with all rows unbound; only a non-null, non-visitor user goes on to
		// fetch real bind info, which overwrites rows asynchronously.
		initTextVisitor();
		UserMsg userInfo = LoginTools.getInstance().getUserInfo();
		if(userInfo!=null){
			if(!userInfo.isVisitor()){
				initTextNoVisit();
			}
		}
	}
	
	/**非游客 升级到网游账号的时候，调用获取第三方绑定信息，显示什么信息*/
	private void initTextNoVisit(){
		// The loading dialog is dismissed at the top of the callback whatever the result, so it
		// never stays up after a failure.
		DialogTools.showLoading(context);
		IntentWorkUtils.getInstance().doGetBindInfo( new OurUseCallback.BindInfoCallback() {			
			@Override
			public void onBindInfoResult(int resultCode, BindInfo info) {
				BasicUtil.log(TAG, "bind info ..."+resultCode);
				DialogTools.dissmissLoading(context);
				if(resultCode==0){
					Map<String, String> maps = info.getMaps();
					// On success, listeners are notified of the bind result before the rows are
					// repainted from the returned map; any non-zero code only shows its mapped
					// message.
					SbaBase.getInstance().notifyBindFinalResult(0, LoginTools.getInstance().getUserInfo());
					refreshView(maps,bindAllEgTv,bindAllFbTv,bindAllGpTv);
				}else{
					DialogTools.showToast(context, StateCodeUtil.getStringByCode(context, resultCode));
				}
			}
		});
		
	}
	
	private void initTextVisitor() {
		mEGAccTv.setText(bindAllEgTv.replace("+++", ResUtils.getString(context, "bind_all_not_bind_mu")));
		mFBAccTv.setText(bindAllFbTv.replace("+++", ResUtils.getString(context, "bind_all_not_bind_mu")));
		mGPAccTv.setText(bindAllGpTv.replace("+++", ResUtils.getString(context, "bind_all_not_bind_mu")));
		// Resets all visibility, so a row that is no longer bound goes back to showing only its
		// bind button.
		mFBRmBindBtn.setVisibility(View.GONE);
		mGPRmBindBtn.setVisibility(View.GONE);
		mEGBindBtn.setVisibility(View.VISIBLE);
		mFBBindBtn.setVisibility(View.VISIBLE);
		mGPBindBtn.setVisibility(View.VISIBLE);
	}
	
	
	private void refreshView(Map<String, String> bindInfoMap,String bindAllEgTvText,String bindAllFbTvText,String bindAllGpTvText){
		// The rows are repainted through the activity's UI thread because this runs from a network
		// callback.
		context.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				// Resets first so that any type missing from the map ends up shown as unbound
				// rather than keeping stale text.
				initTextVisitor();
				initTextByBindType(bindInfoMap,bindAllEgTvText,bindAllFbTvText,bindAllGpTvText);
			}
		});	
	}
	
	private void initTextByBindType(Map<String, String> map,String bindAllEgTvText,String bindAllFbTvText,String bindAllGpTvText){
		// Keys are type codes; unknown keys are ignored. Example: {"0":"abc","4":"x"} hides the EG
		// bind button and shows "abc" in its template, marks the Google row bound with its remove
		// button visible, and leaves Facebook unbound.
		for(String key:map.keySet()){
			if(key.equals("0")){
				mEGBindBtn.setVisibility(View.GONE);
				String value = map.get("0");
				mEGAccTv.setText(bindAllEgTvText.replace("+++", value));
			}
			else if(key.equals("2")){
				showBindByType(mFBBindBtn, mFBRmBindBtn, mFBAccTv, bindAllFbTvText);
			}else if(key.equals("4")){
				showBindByType(mGPBindBtn, mGPRmBindBtn, mGPAccTv, bindAllGpTvText);
			}
		}
	}
	
	/**根据类型进行本页显示信息切换*/
	private void showBindByType(Button btBind,Button btBindRemove,TextView tvBindAcc,String bindAllTvName){
		// A bound third-party row hides its bind button and offers its remove button.
		btBind.setVisibility(View.GONE);
		btBindRemove.setVisibility(View.VISIBLE);
		tvBindAcc.setText(bindAllTvName.replace("+++", ResUtils.getString(context, "now_you_is_banded_mu")));
	}
	
	private void initListener() {
		BasicUtil.log(TAG, TAG+"--------->initListeners");
		// Auto-login stays off while this screen is open; a successful bind, unbind or fast login
		// turns it back on.
		LoginTools.getInstance().setAutoLogin(false);
		mEGBindBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BasicUtil.log(TAG, "call banding eg acc...");
				LoginTools.getInstance().isGameBindEG=false;
				// Account binding for EG opens a separate dialog fragment instead of calling the
				// network directly.
				ActivityforFragments.getInstance().createFragmentForDialog("BindAccount");
			}
		});
		
		mFBBindBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BasicUtil.log(TAG, "call banding Facebook acc...");
				// Set before the request because thidBindCallback reads it when the result
				// arrives.
				bindType = 2;
				IntentWorkUtils.getInstance().doBindFb(thidBindCallback);
			}
		});
		mGPBindBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BasicUtil.log(TAG, "call banding google acc...");
				bindType = 4;
				IntentWorkUtils.getInstance().doBindGp(thidBindCallback);
			}
		});
		mFBRmBindBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				BasicUtil.log(TAG, "call remove banding Facebook acc...");
				// Removal always passes through the time check rather than calling removeBindAcc
				// directly.
				doRemoveBindOrTips(2);
			}
		});
		mGPRmBindBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				BasicUtil.log(TAG, "call remove banding google acc...");
				doRemoveBindOrTips(4);
			}
		});
		mBackBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// If isGameBind is set, back finishes the activity; otherwise it shows the
				// BindTips fragment. BindTipsFragment clears this flag before opening BindAll.
				if(LoginTools.getInstance().isGameBind){
					mActivity.finish();
				}else{
					ActivityforFragments.getInstance().createFragmentForDialog("BindTips");
				}
			}
		});
	}
	
	private void doRemoveBindOrTips(int type){
		long cur = DateTools.getCurrentUnixTimestamp();
		// Blocks removal while the time since the stored bind time is at most 3600. Example: bound
		// at 1000 and now 4600 gives 3600, so removal is refused; at 4601 it goes ahead.
		long lastTimes = PerfenceTools.getBindTime(context, type);
		if((cur-lastTimes)<=3600){
			DialogTools.showToast(context, ResUtils.getString(context,"please_unbind_time_no_bind_tips_mu" ));
			return;
		}
		removeBindAcc(type);
	}
	
	private void removeBindAcc(final int type){
		DialogTools.showLoading(context);
		// The type is sent as a string, so 4 becomes "4".
		IntentWorkUtils.getInstance().doRemoveThirdBind(""+type, new IntentWorkUtils.EGNetCallBack() {
			@Override
			public void onResult(int resultCode, IntentWorkUtils.NetworkResult result) {
				DialogTools.dissmissLoading(context);
				if(resultCode==0){
					// After an unbind the rows are refetched and auto-login is re-enabled. A last
					// login type equal to the removed type is reset to -1, and Google access is
					// revoked for type 4.
					initTextNoVisit();
					DialogTools.showToast(context, ResUtils.getString(context, "remove_bind_third_success_mu"));
					LoginTools.getInstance().setAutoLogin(true);
					if(LoginTools.getInstance().getLastLoginType()==type){
						LoginTools.getInstance().setLastLoginType(-1);
					}
					if(type==4){
						Gp.getInstance().revokeAccess();
					}
				}else if(resultCode==2029){
					LoginBindTools.getInstance().isGameGuestLogin=false;
					DialogTools.showTipsGuestBound(context, ResUtils.getString(context, "remove_bind_dialog_tips_when_remove_mu"));
				}else{
					DialogTools.showToast(context, StateCodeUtil.getStringByCode(context, resultCode));
				}
			}
		});
	}
	
	private IntentWorkUtils.EGNetCallBack thidBindCallback= new IntentWorkUtils.EGNetCallBack() {
		@Override
		public void onResult(int resultCode, IntentWorkUtils.NetworkResult result) {
			DialogTools.dissmissLoading(context);
			if(resultCode==0){
				// The saved time is keyed by bindType and is what doRemoveBindOrTips later
				// compares against.
				PerfenceTools.saveBindTimes(context, bindType);
				//绑定成功之后 根据游客账号情况进行绑定 
				doLoginByVisitor();
			}else{
				 DialogTools.showToast(context, StateCodeUtil.getStringByCode(context, resultCode));
				 // A failed Google bind still revokes Google access.
				 if(bindType==4)Gp.getInstance().revokeAccess();
			}
		}
	};
	
	/***
	 * 游客 进行快速登陆
	 */
	private void loginGpByBind(){
		// Identity is read from static fields on Gp rather than from the bind result.
		String gpId = Gp.GpUserInfo.UserId;
		String gpName = Gp.GpUserInfo.Name;
		DialogTools.showLoading(context);
		IntentWorkUtils.getInstance().doFastRegister(gpId, "4", gpName,false, mBindFastLoginCallback);
	}
	
	private void loginFbByBind(){
		String fbToken = Fb.FbUserInfo.getBtoken();
		String name = Fb.FbUserInfo.Name;
		DialogTools.showLoading(context);
		// Facebook sends its token in the position where Google sends its user id; both flows
		// report to mBindFastLoginCallback.
		IntentWorkUtils.getInstance().doFastRegister(fbToken, "2",name, false, mBindFastLoginCallback);
	}
	
	
	private void doLoginByVisitor() {
		// Visitors are fast-registered with the newly bound identity. A non-visitor gets a success
		// toast and refreshed rows. A missing user shows the message for code -1.
		UserMsg visitorLoginInfo = LoginTools.getInstance().getUserInfo();
		if(visitorLoginInfo!=null){
			if(visitorLoginInfo.isVisitor()){
				if(bindType==4){
					loginGpByBind();
				}else{
					loginFbByBind();
				}
			}else{
				LoginTools.getInstance().setAutoLogin(true);
				DialogTools.showToast(context, ResUtils.getString(context, "guge_band_successs_header"));
				initTextNoVisit();
				if(bindType==4)Gp.getInstance().revokeAccess();
			}
		}else{
			DialogTools.showToast(context, StateCodeUtil.getStringByCode(context, -1));
		}
	}
	
	private OurUseCallback.LoginCallback mBindFastLoginCallback = new OurUseCallback.LoginCallback() {
		
		@Override
		public void onLoginResult(int resultCode, UserMsg info) {
			DialogTools.dissmissLoading(context);
			if(resultCode==0){
				LoginTools.getInstance().setAutoLogin(true);
				// thirdAccountType must be numeric text, because Integer.valueOf throws
				// NumberFormatException otherwise.
				LoginTools.getInstance().setLastLoginType(Integer.valueOf(info.thirdAccountType));
				if(info.thirdAccountType.equals("4"))Gp.getInstance().revokeAccess();
				initTextNoVisit();
				newBindInfoByVistorBound(info.thirdAccountType, info);
				// Login completion is reported before the hosting activity is finished, which ends
				// this screen.
				LoginTools.getInstance().notifyLoginDone(resultCode, info);
				context.finish();
			}else{
				LoginTools.getInstance().setAutoLogin(false);
				// The toast is skipped when the fragment is no longer attached to an activity.
				if(getActivity()!=null){
					DialogTools.showToast(context, StateCodeUtil.getStringByCode(getActivity(), resultCode));
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(
				ResUtils.getLayoutId(context, "layout_loginfgragment_bind_all"), null);
		// getView resolves ids through mActivity, so mActivity must be assigned before the first
		// lookup.
		mActivity = getActivity();
		mEGAccTv =(TextView)getView("eg_new_bind_all_eg_tv");
		mFBAccTv =(TextView)getView("tv_bind_all_fb_tv_mu");
		mGPAccTv =(TextView)getView("tv_bind_all_google_tv_guge");
		mEGBindBtn=(Button)getView("btn_bind_user_account_bind_mu");
		mFBBindBtn=(Button)getView("btn_bind_all_fb_bind_mu");
		mGPBindBtn=(Button)getView("btn_bind_all_google_bind_guge");
		mBackBtn=(ImageButton)getView("imgbtn_band_all_back_btn_mu");
		mFBRmBindBtn=(Button)getView("btn__bind_all_fb_remove_bind_btn_lianshu");
		mGPRmBindBtn=(Button)getView("eg_new_bind_all_gp_remove_bind_btn");
		// initText writes to the views, so all lookups above must run first.
		initText();
		return mView;
	}

	
	private View getView(String id){
		return mView.findViewById(ResUtils.getViewId(mActivity, id));
	}
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Listeners are attached here, after onCreateView has assigned every button, because
		// attaching them earlier would hit null fields.
		initListener();
		super.onActivityCreated(savedInstanceState);
		
	}
	

}
