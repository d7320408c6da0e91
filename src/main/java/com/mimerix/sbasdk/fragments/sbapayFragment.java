/*
 * Shows one suggested payment type, the first entry of the shared PayTools pay list, with its
 * price, an optional discount, its icon and its name. onCreateView finds the widgets by resource
 * name, and onActivityCreated attaches listeners before initviews fills them. A missing
 * "payliststr" value, a value of "not", or an empty list reports result 2 and finishes the
 * activity. After display, entries with id 1 and id 110 are removed from the shared list, so the
 * "paythirdAll" screen opened by the more button works from the reduced list.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimerix.sbasdk.activitys.ActivityforFragments;
import com.mimerix.sbasdk.bean.PurchaseType;
import com.mimerix.sbasdk.purcahse.PayPal.sbaOfficialPay;
import com.mimerix.sbasdk.support.IntentWorkUtils;
import com.mimerix.sbasdk.support.PayTools;
import com.mimerix.utils.BasicUtil;
import com.mimerix.utils.ResUtils;

import java.math.BigDecimal;

public class sbapayFragment extends BaseFragment {

	private static String TAG = sbapayFragment.class.getSimpleName();
	private Activity mActivity;
	private View view;
	private Button morePayTypeButton,prePriceButton,paySaleButton,thirdGoodNameButton,preSaleButton;
	private RelativeLayout onePayLayout;
	private TextView onePayTextView;
	private ImageButton backBtn,payTypeImageButton;
	private View viewLine;
	/**
	 * Keeps the displayed entry so the pay click still uses it after the list is changed; it stays
	 * null until initviews reaches the assignment.
	 */
	private PurchaseType shownType;

	private void initviews(){

		if (PayTools.getInstance().mPayInfo.get("payliststr")!=null){
			if (!PayTools.getInstance().mPayInfo.get("payliststr").equals("not")&&PayTools.getInstance().paylist!=null&&PayTools.getInstance().paylist.size()!=0){
				// In the discount branch this string must parse as a BigDecimal; in the other
				// branch it is only shown as text.
				String price = PayTools.getInstance().mPayInfo.get("pre_goods_price");
				final PurchaseType payType= PayTools.getInstance().paylist.get(0);
				shownType = payType;
				// The discount is a price multiplier, so an exact value of 1 means full price and
				// the strike-through widgets are hidden.
				if (payType.getDiscount()==1){

					prePriceButton.setVisibility(View.INVISIBLE);
					preSaleButton.setVisibility(View.INVISIBLE);
					viewLine.setVisibility(View.INVISIBLE);
					paySaleButton.setText("$"+price);

				}else{

					// For example, price "9.99" and discount 0.8 give 7.992, which ROUND_DOWN at
					// scale 2 turns into "7.99". BigDecimal.valueOf takes the double's shortest
					// string, so 0.8 is not widened into a long binary fraction.
					String priceSale = new BigDecimal(price).multiply(BigDecimal.valueOf(payType.getDiscount())).setScale(2, BigDecimal.ROUND_DOWN).toString();
					// Rounding absorbs double error: 0.7*100 is 70.00000000000001, which rounds to
					// 70 and shows "(30% OFF )".
					int saleNum = (int) Math.round(payType.getDiscount()*100);
					prePriceButton.setVisibility(View.VISIBLE);
					preSaleButton.setVisibility(View.VISIBLE);
					viewLine.setVisibility(View.VISIBLE);
					preSaleButton.setText("("+(100-saleNum)+"%"+" OFF )");
					prePriceButton.setText("$"+price);
					paySaleButton.setText("$"+priceSale);
					// The goods name is set only when a discount applies.
					thirdGoodNameButton.setText(PayTools.getInstance().mPayInfo.get("pre_goods_name"));
				}

				 IntentWorkUtils.getInstance().dogetImageforUrl(payType.images, new IntentWorkUtils.EGImageCallBack() {
					 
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

				 onePayTextView.setText(payType.getPayname());
				 // Id 1 is removed before id 110 is searched, because removal shifts later indexes
				 // and an index found earlier could point to the wrong entry.
				 int indexgooglepay = BasicUtil.isContainsId(PayTools.getInstance().paylist, 1);
				 if(indexgooglepay != -1){
					 PayTools.getInstance().paylist.remove(indexgooglepay);
				 }
				 int indexpaypal = BasicUtil.isContainsId(PayTools.getInstance().paylist, 110);
				 if(indexpaypal != -1){
					 PayTools.getInstance().paylist.remove(indexpaypal);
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
		morePayTypeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ActivityforFragments.getInstance().createFragmentForDialog("paythirdAll");
			}
		});

		onePayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Pays with the type shown; initviews has since removed any id 1 and id 110 entries.
				sbaOfficialPay.getInstance().officialPay(""+ shownType.getTypeId());
				context.finish();
			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (PayTools.getInstance().mPayListener != null) {
					// Back reports result 1 only when a listener is set, which differs from the
					// result 2 sent when no list is available.
					PayTools.getInstance().mPayListener.onPayResult(1);
				}
				context.finish();
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 view = View.inflate(context, ResUtils.getLayoutId(context, "mulayout_fragemt_paythird"), null);
		 mActivity = getActivity();

		 backBtn = ((ImageButton) getView("imgbtn_pay_choose_back_img"));
		 payTypeImageButton = ((ImageButton) getView("imgbtn_paytype_mu"));
		 morePayTypeButton = ((Button) getView("btn_pay_more_type_mu"));
		 prePriceButton = ((Button) getView("btn_pre_price_mu"));
		 paySaleButton = ((Button) getView("btn_pay_price_sale_mu"));
		 thirdGoodNameButton = ((Button) getView("btn_pay_third_goodname_mu"));
		 onePayTextView = ((TextView) getView("eg_new_btn_one_pay"));
		 preSaleButton = ((Button) getView("eg_new_pre__sale"));
		 onePayLayout = ((RelativeLayout) getView("eg_new_one_pay"));
		 viewLine = getView("view_line_mu");
		return view;
	}


	/**
	 * This is a private overload taking a name, separate from Fragment's no-argument getView, and
	 * it needs view and mActivity from onCreateView.
	 */
	private View getView(String name) {
		return view.findViewById(ResUtils.getViewId(mActivity, name));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The listeners refer to shownType, which initviews sets. A click before initviews runs
		// would find it null, but both calls happen in this method.
		initListeners();
		initviews();
	}
}
