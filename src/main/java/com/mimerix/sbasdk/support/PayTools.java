package com.mimerix.sbasdk.support;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.mimerix.sbasdk.bean.PurchaseType;
import com.mimerix.sbasdk.instrument.SbaSdk;
import com.mimerix.sbasdk.sbacallbacks.payListener;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The payment under way: the game's pay parameters and listener, and the pay list the server
 * offers for the goods ("payliststr" is "not" when it offers none).
 */
public class PayTools {
	private static PayTools mInstance;
	public payListener mPayListener;
	public HashMap<String, String> mPayInfo = new HashMap<String, String>();
	public ArrayList<PurchaseType> paylist = new ArrayList<PurchaseType>();

	public static PayTools getInstance() {
		if (mInstance == null) {
			mInstance = new PayTools();
		}
		return mInstance;
	}

	/** Gets the pay list for the goods from the server, then opens the pay dialog. */
	public void getPayList(Map<String, String> params, payListener listener, final String dialog) {
		mPayListener = listener;
		mPayInfo = new HashMap<String, String>(params);
		paylist = new ArrayList<PurchaseType>();
		IntentWorkUtils.getInstance().requestAsUser("paylist", new HashMap<String, String>(params),
				new IntentWorkUtils.EGNetCallBack() {
			@Override
			public void onResult(int code, IntentWorkUtils.NetworkResult result) {
				JSONArray list = result.data.optJSONArray("list");
				if (code == 0 && list != null) {
					mPayInfo.put("payliststr", list.toString());
					mPayInfo.put("pre_goods_price", result.data.optString("price"));
					mPayInfo.put("pre_goods_name", result.data.optString("goods_name"));
					for (int i = 0; i < list.length(); i++) {
						paylist.add(new PurchaseType(list.optJSONObject(i)));
					}
				} else {
					mPayInfo.put("payliststr", "not");
				}
				SbaSdk.getInstance().openDialog(dialog);
			}
		});
	}

	/** Buys the goods through Google Play, then records the purchase on the server. */
	public void payGoogle() {
		Activity activity = SbaSdk.getInstance().getContext();
		new BillingClient(activity, new BillingClient.PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated(int responseCode, String purchaseToken) {
				if (responseCode != BillingClient.OK) {
					mPayListener.onPayResult(2);
					return;
				}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("goods_id", mPayInfo.get("goods_id"));
				params.put("purchase_token", purchaseToken);
				IntentWorkUtils.getInstance().requestAsUser("googlepay", params, new IntentWorkUtils.EGNetCallBack() {
					@Override
					public void onResult(int code, IntentWorkUtils.NetworkResult result) {
						mPayListener.onPayResult(code == 0 ? 0 : 2);
					}
				});
			}
		}).launchBillingFlow(activity, mPayInfo.get("goods_id"));
	}
}
