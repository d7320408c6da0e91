/*
 * Places an order on the server for the payment PayTools holds, using the way to pay the user
 * picked. On success it opens h5PayActivity with the order's pay url; on failure it shows the
 * state code's text and reports 2 to the game.
 */
package com.mimerix.sbasdk.purcahse.PayPal;

import android.app.Activity;
import android.content.Intent;

import com.mimerix.sbasdk.activitys.h5PayActivity;
import com.mimerix.sbasdk.instrument.SbaSdk;
import com.mimerix.sbasdk.support.IntentWorkUtils;
import com.mimerix.sbasdk.support.PayTools;
import com.mimerix.utils.DialogTools;
import com.mimerix.utils.StateCodeUtil;

import java.util.HashMap;

/**
 * The official (web) payment: an order on the server, paid on its pay page in h5PayActivity.
 */
public class sbaOfficialPay {
	private static sbaOfficialPay mInstance;

	public static sbaOfficialPay getInstance() {
		if (mInstance == null) {
			mInstance = new sbaOfficialPay();
		}
		return mInstance;
	}

	public void officialPay(final String typeId) {
		// A copy, so removing payliststr and adding pay_type leave PayTools' map as it was; the
		// pay list JSON is not sent with the order.
		HashMap<String, String> params = new HashMap<String, String>(PayTools.getInstance().mPayInfo);
		params.remove("payliststr");
		params.put("pay_type", typeId);
		IntentWorkUtils.getInstance().requestAsUser("order", params, new IntentWorkUtils.EGNetCallBack() {
			@Override
			public void onResult(int code, IntentWorkUtils.NetworkResult result) {
				Activity activity = SbaSdk.getInstance().getContext();
				if (code != 0) {
					DialogTools.showToast(activity, StateCodeUtil.getStringByCode(activity, code));
					PayTools.getInstance().mPayListener.onPayResult(2);
					return;
				}
				// pay_url is an empty string when the order data lacks it, since optString
				// defaults to "".
				activity.startActivity(new Intent(activity, h5PayActivity.class).putExtra("pay_type", typeId)
						.putExtra("pay_url", result.data.optString("pay_url")));
			}
		});
	}
}
