/*
 * Lists the third-party payment methods held in PayTools and starts the one the user picks.
 * onCreateView inflates the layout and finds the back button and the list view. onActivityCreated
 * then wires the listeners and fills the list, so both steps depend on those views already
 * existing. If no usable pay list is found, the pay listener gets result 2 and the activity
 * finishes. Otherwise each row shows the method's name, an optional discount badge and an icon
 * loaded from a URL. Tapping a row starts the official payment for that type, and the back button
 * reopens the "paythirdone" dialog fragment.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mimerix.sbasdk.activitys.ActivityforFragments;
import com.mimerix.sbasdk.bean.PurchaseType;
import com.mimerix.sbasdk.purcahse.PayPal.sbaOfficialPay;
import com.mimerix.sbasdk.support.IntentWorkUtils;
import com.mimerix.sbasdk.support.PayTools;
import com.mimerix.utils.BasicUtil;
import com.mimerix.utils.ResUtils;

import java.util.ArrayList;

public class sbaPayAllFragment extends BaseFragment {

	private static String TAG = sbaPayAllFragment.class.getSimpleName();
	private View view;
    private Activity mActivity;
    private ListView lvThirdPayList;
	/**
	 * Points at PayTools.paylist, which the adapter reads by position.
	 */
	ArrayList<PurchaseType> list;
	private ImageButton backBtn;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	view = View.inflate(context , ResUtils.getLayoutId(context, "mulayout_fragment_pay_all_chose_types") , null);
    	mActivity = getActivity();
    	backBtn = (ImageButton) findChildView("imgbtn_pay_choose_back_img");
        lvThirdPayList = (ListView) findChildView("lv_list_all_third_pay_mu");
        return view;
    }

	private View findChildView(String string) {
		// Resolves view ids by name through mActivity, so mActivity must be set first.
		// onCreateView sets it before the first call.
		return view.findViewById(ResUtils.getViewId(mActivity, string));
	}

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Listeners are attached before the list is filled, even in the case where initViews
        // finishes the activity.
        initListeners();
        initViews();
	}

    private void initViews() {

		list = PayTools.getInstance().paylist;
		// The list is skipped when payliststr is missing or equals "not", or when the list is null
		// or empty. In that case the pay listener gets 2 and the activity closes.
		if(PayTools.getInstance().mPayInfo.get("payliststr") == null || PayTools.getInstance().mPayInfo.get("payliststr").equals("not") || list == null || list.size() == 0){
			BasicUtil.log(TAG , "not thirdpay list");
			PayTools.getInstance().mPayListener.onPayResult(2);
			context.finish();
    	}else {
			lvThirdPayList.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					return list.size();
				}
	
				@Override
				public Object getItem(int position) {
					// Rows read their data from list by position, so this null never reaches
					// getView.
					return null;
				}
	
				@Override
				public long getItemId(int position) {
					return position;
				}
	
				@Override
				public View getView(int position, View convertView,
									ViewGroup parent) {
					// Inflates a new row on every call instead of reusing convertView.
					View mView = View.inflate(context, ResUtils.getLayoutId(context, "gugeitems_pay_type"), null);
					final ImageView imgbtn_paytype_mu = mView.findViewById(ResUtils.getViewId(context, "imgbtn_paytype_mu"));
					ImageView imgbtn_paytype_sale_mu = mView.findViewById(ResUtils.getViewId(context, "imgbtn_paytype_sale_mu"));
					TextView payNameTextView = mView.findViewById(ResUtils.getViewId(context, "eg_new_btn_one_pay"));
					TextView saleTextView = mView.findViewById(ResUtils.getViewId(context, "tv_sale_now_mu"));
					PurchaseType mItem = list.get(position);
					// The discount is a price multiplier, and exactly 1.0 hides the badge. For
					// example, 0.85 becomes round(85.0) = 85, which shows as "15% OFF".
					if (mItem.getDiscount() == 1.0){
						saleTextView.setVisibility(View.INVISIBLE);
						imgbtn_paytype_sale_mu.setVisibility(View.INVISIBLE);
					}else {
						saleTextView.setVisibility(View.VISIBLE);
						imgbtn_paytype_sale_mu.setVisibility(View.VISIBLE);
						saleTextView.setText(100 - (int) Math.round(mItem.getDiscount() * 100.0) + "% OFF");
					}
					IntentWorkUtils.getInstance().dogetImageforUrl(mItem.images, new IntentWorkUtils.EGImageCallBack() {
						@Override
						public void onResult(final Bitmap mBitmap) {
							// The bitmap is applied on the UI thread, since view changes must
							// happen there.
							context.runOnUiThread(new Runnable(){

								@Override
								public void run() {
									FragmentActivity activity = getActivity();
									// The image can arrive after the fragment is detached, and
									// getResources() would throw IllegalStateException then, so
									// the update is skipped.
									if (!isAdded() || activity == null) {
										return;
									}
									imgbtn_paytype_mu.setBackground(new BitmapDrawable(getResources(),mBitmap));
								}
							});
						}
					});
					payNameTextView.setText(mItem.getPayname());
					return mView;
				}
			});
		}
	}
	
	private void initListeners() {
		lvThirdPayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BasicUtil.log(TAG , "onItemClick-------------------------"); 
				// The type id is turned into a string by concatenating it with "", and the
				// position indexes PayTools.paylist directly.
				sbaOfficialPay.getInstance().officialPay("" + PayTools.getInstance().paylist.get(position).getTypeId());
				context.finish();
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Back does not just close the screen; it opens the "paythirdone" dialog fragment.
				ActivityforFragments.getInstance().createFragmentForDialog("paythirdone");
			}
		});
	}
    
}
