/*
 * Builds a payment chooser screen that offers a Google Pay entry and a PayPal entry, driven by the
 * pay info map and pay list shared through the PayTools singleton. onCreateView inflates the
 * layout and finds widgets by resource name, and onActivityCreated then attaches click listeners
 * before initViews reads the shared list. If the "payliststr" value is missing, equals "not", or
 * the list is null or empty, it reports result 2 to the pay listener and finishes the hosting
 * activity. Otherwise the Google Pay button is shown only when an entry with id 1 exists, and that
 * entry is then removed from the shared list.
 */
package com.mimerix.sbasdk.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mimerix.sbasdk.activitys.ActivityforFragments;
import com.mimerix.sbasdk.support.IntentWorkUtils;
import com.mimerix.sbasdk.support.PayTools;
import com.mimerix.utils.BasicUtil;
import com.mimerix.utils.ResUtils;

public class sbaPayChooseFragment extends BaseFragment{

	private static String TAG = sbaPayChooseFragment.class.getSimpleName();
	private Activity mActivity;
	private View view;
	private Button paypalPayButton,googlePayButton;
	private ImageButton backButton,payTypeImageButton;
	private LinearLayout googlePayLayout;
	/**
	 * Resolves an id from a name at runtime, so it works only after onCreateView has set both view
	 * and mActivity.
	 */
	private View findView(String name) {
		return view.findViewById(ResUtils.getViewId(mActivity, name));
	}

	private void initViews() {

		if(PayTools.getInstance().mPayInfo.get("payliststr")!=null){
			if (!PayTools.getInstance().mPayInfo.get("payliststr").equals("not")&&PayTools.getInstance().paylist!=null&&PayTools.getInstance().paylist.size()!=0){

				
				// A result of -1 is treated as "no entry with id 1", which hides the Google Pay
				// button and collapses its layout.
				int indexgooglepay = BasicUtil.isContainsId(PayTools.getInstance().paylist, 1);
				BasicUtil.log(TAG, "indexgooglepay-------" + indexgooglepay);

				if (indexgooglepay == -1) {
					googlePayButton.setVisibility(View.INVISIBLE);
					googlePayLayout.setVisibility(View.GONE);
				} else {

					// The image arrives through a callback, so the update is posted to the UI
					// thread and checks isAdded and the activity first, because getResources on a
					// detached fragment throws.
					IntentWorkUtils.getInstance().dogetImageforUrl(PayTools.getInstance().paylist.get(indexgooglepay).images, new IntentWorkUtils.EGImageCallBack() {
						
						@Override
						public void onResult(final Bitmap bitmap) {
								context.runOnUiThread(new Runnable() {
									public void run() {
										final FragmentActivity activity = getActivity();
										if (isAdded() && activity != null) {
											payTypeImageButton.setBackground(new BitmapDrawable(getResources(), bitmap));
										}
									}
								});
							}
					});

					googlePayButton.setVisibility(View.VISIBLE);
					// This removes the entry from the shared list, so screens opened later and a
					// second run of initViews no longer find id 1.
					PayTools.getInstance().paylist.remove(indexgooglepay);
				}
			}else{
				BasicUtil.log(TAG, "not thirdpay list");
				PayTools.getInstance().mPayListener.onPayResult(2);
				context.finish();
			}
		}else{
			BasicUtil.log(TAG, "not thirdpay list");
			PayTools.getInstance().mPayListener.onPayResult(2);
			context.finish();
		}

	}
	
	private void initListeners() {
		paypalPayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the "paythirdone" fragment through ActivityforFragments without finishing
				// this screen.
				ActivityforFragments.getInstance().createFragmentForDialog("paythirdone");
			}
		});

		// Google Pay
		googlePayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BasicUtil.log(TAG, TAG + "thirdpay ----> google pay");
				// Hands off to PayTools and then closes this screen, so no result code is sent
				// from here.
				PayTools.getInstance().payGoogle();
				context.finish();
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				context.finish();
				
			}
		});

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 // Inflated with a null root, so the top view gets no layout params from a container.
		 view = View.inflate(context, ResUtils.getLayoutId(context, "mulayout_fragment_pay_choose"), null);
		 mActivity = getActivity();

		 googlePayButton = (Button) findView("eg_new_choose_payment_google_pay_btn");
		 paypalPayButton = (Button)findView("eg_new_choose_payment_paypal_btn");
		 backButton = (ImageButton) findView("imgbtn_pay_choose_back_img");
		 payTypeImageButton = (ImageButton) findView("imgbtn_paytype_mu");
		 googlePayLayout = (LinearLayout) findView("eg_new_googlepay"); 
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners are attached before initViews, which may report result 2 and finish the
		// activity at once.
		initListeners();
		initViews();
	}
}
