/*
 * Shows one SDK dialog screen at a time as a fragment inside this activity, picked by the "Action"
 * intent extra, which is mapped to a numeric fragment id made by FragmentCreatro. switchDialog
 * builds the fragment, may push it (and the one on screen) onto a back stack, and hands it to
 * updateAllFragment to swap it into the frame; goBack pops that stack and shows the new top.
 * onCreate must run first, since it sets the static instance, the stack and the fragment manager
 * that the other methods use. Fb and Gp get this activity while it lives and the SDK context again
 * in onDestroy.
 */
package com.mimerix.sbasdk.activitys;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mimerix.sbasdk.external.facebook.Fb;
import com.mimerix.sbasdk.external.google.Gp;
import com.mimerix.sbasdk.fragments.BaseFragment;
import com.mimerix.sbasdk.instrument.SbaSdk;
import com.mimerix.sbasdk.support.SbaBase;
import com.mimerix.utils.BasicUtil;
import com.mimerix.utils.FragmentCreatro;
import com.mimerix.utils.ResUtils;

import java.util.Stack;

public class ActivityforFragments extends FragmentActivity{
	protected static final String TAG = ActivityforFragments.class.getSimpleName();

	/**
	 * Set in onCreate and cleared in onDestroy only when it still points at this activity, so
	 * destroying an older instance does not clear a newer one.
	 */
	private static ActivityforFragments mInstance = null;

	private BaseFragment mLastFrag;
	private FragmentManager fragmentManager;
	private Stack<BaseFragment> stack = null;

	/**
	 * Gets instance.
	 * 
	 * @return the instance
	 */
	public static ActivityforFragments getInstance() {
		// Returns null before onCreate has run and after onDestroy.
		return mInstance;
	}

	private void parseIntent(Intent intent) {
		String dialogs = intent.getStringExtra("Action");
		createFragmentForDialog(dialogs);
	}

	/**
	 * Stack goback.
	 */
	public void goBack() {
		// The top entry is the screen now showing, so at least two entries are needed; with one
		// entry nothing happens and the first pushed screen stays.
		if (stack.size() >= 2) {
			stack.pop();
			BaseFragment frg = stack.peek();
			updateAllFragment(frg);
		}
	}

	/**
	 * Stack changeTo Fragment for Operate.
	 * @param dia fragment id
	 * @param tag 0: no stack, 1: push the new fragment, 2: push the current and the new fragment
	 */
	public void switchDialog(int dia, int tag) {
		// Example: "paythirdAll" calls switchDialog(2109, 2), which pushes the fragment now on
		// screen and then the new one, so goBack pops 2109 and shows the earlier screen again; tag
		// 1 pushes only the new fragment and tag 0 leaves the stack unchanged.
		BaseFragment frag = FragmentCreatro.createNewFragment(dia);
		if (tag > 1) {
			BaseFragment cur = mLastFrag;
			stack.add(cur);
		}
		if (tag > 0) {
			stack.add(frag);
		}
		updateAllFragment(frag);
	}

	/**
	 * Create fragment for dialog.
	 * @param str the dialog name
	 */
	public void createFragmentForDialog(final String str) {
		BasicUtil.log(TAG,TAG +"--------->"+str);
		// A missing action falls back to the "Login" case by calling itself once.
		if (str == null) {
			createFragmentForDialog("Login");
		}else {
			switch (str) {
			case "Login":
				switchDialog(102, 0);
				break;
			case "Loginentry":
				switchDialog(101, 0);
				break;
			case "GooglePay":
				switchDialog(2101, 0);
				break;
			case "paythirdAll":
				switchDialog(2109, 2);
				break;
			case "paythirdone":
				switchDialog(2108, 2);
				break;
			case "BandingSuccess":
				switchDialog(2103, 0);
				break;
			case "BindAll":
				switchDialog(1105, 2);
				break;
			case "BindEmail":
				switchDialog(2107, 0);
				break;
			case "BindAccount":
				switchDialog(2106, 1);
				break;
			case "BindTips":
				switchDialog(1104, 1);
				break;
			// Unknown names leave the current fragment and the stack unchanged.
			default:
				break;
			}
		}
	}

	/**
	 * The parameter shadows the field: the old fragment is removed through the field before the
	 * field is overwritten, then the new one replaces whatever is in the frame;
	 * commitAllowingStateLoss lets the swap run even after the activity state has been saved.
	 */
	private void updateAllFragment(BaseFragment mLastFrag) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if (this.mLastFrag != null) {
			fragmentTransaction.remove(this.mLastFrag);
		}
		this.mLastFrag = mLastFrag;
		if (this.mLastFrag != null) {
			// The container id is resolved by name through the static instance, so this only works
			// after onCreate has set it.
			fragmentTransaction.replace(ResUtils.getViewId(getInstance(),"eg_new_account_login_frame"), mLastFrag);
		}
		fragmentTransaction.commitAllowingStateLoss();

	}
	
	//Fixed dialog size
	private void changeDialogSize(){
		LinearLayout dialogsize = findViewById(ResUtils.getViewId(getInstance(),"linear_account_login_all"));
		FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) dialogsize
				.getLayoutParams();
		final float scale = getDensity();
		// Worked example: at density 2.0 the size is 320 * 2.0 + 0.5 = 640.5, truncated to 640 px;
		// the added 0.5 rounds to the nearest pixel. Both orientations get the same width, so the
		// dialog is square.
		int baseWidth = 320;//Base dialog size in dp
		int placementwidth = (int) (baseWidth * scale + 0.5f);
		lParams.height = placementwidth;
		if(isPortrait()){
			lParams.width = placementwidth;
		}else{
			lParams.width = placementwidth;
		}
		
		dialogsize.setLayoutParams(lParams);
	}
	//Gets the density  of screen
	private float getDensity(){
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.density;
	}

	@Override
	public void onDestroy() {
		if (stack != null) {
			stack = null;
		}
		if (mInstance == this) {
			mInstance = null;
		}
		// Fb and Gp are given the SDK context again so they stop holding this destroyed activity.
		Fb.getInstance().setActivity(SbaSdk.getInstance().getContext());
		Gp.getInstance().setActivity(SbaSdk.getInstance().getContext());
		super.onDestroy();
	}
	
	/**
	 * Create Fragment For Dialog
	 * @param str DialogFragment 
	 * @param tab whether to clear the stack first
	 */
	public void createFragmentForDialog(final String str, boolean tab){
		// Passing true clears the stack first, so goBack cannot return to screens shown before
		// this one.
		if(tab){
			stack.clear();
		}
		createFragmentForDialog(str);
	}

	private boolean isPortrait() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setFinishOnTouchOutside(false);
		setContentView(ResUtils.getLayoutId(this, "layout_fragment_all_fragments"));
		mInstance = this;
		SbaBase.getInstance().addActivity(mInstance);
		stack = new Stack<BaseFragment>();
		fragmentManager = getSupportFragmentManager();
		// The frame is sized before parseIntent shows the first fragment in it.
		changeDialogSize();
		BasicUtil.log(TAG, TAG + "------fb and google init ");
		Fb.getInstance().setActivity(mInstance);
		Gp.getInstance().setActivity(mInstance);
		Gp.getInstance().init(mInstance);
		// The action is read only on a fresh launch; when the activity is recreated it is not
		// replayed.
		if (savedInstanceState == null)
			parseIntent(getIntent());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super finishes the activity first, then the SDK reports that the user cancelled.
		SbaSdk.getInstance().setUserCancelCallback();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Gp.getInstance().onStart();
	}

	@Override
	protected void onStop() {
		// Gp is stopped before super.onStop, the reverse of the order used in onStart.
		Gp.getInstance().onStop();
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fb.getInstance().onActivityResult(requestCode, resultCode, data);
		Gp.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	
}
