package com.mimerix.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts and dialogs of the SDK; each may be called from any thread and runs on the main thread.
 */
public class DialogTools {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static ProgressDialog loading;

	public static void showToast(final Context context, final String msg) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showLoading(Context context) {
		showLoading(context, ResUtils.getString(context, "loading_mu"));
	}

	public static void showLoading(final Context context, final String text) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (loading != null) {
					loading.dismiss();
				}
				loading = new ProgressDialog(context);
				loading.setMessage(text);
				loading.setCancelable(false);
				loading.show();
			}
		});
	}

	public static void dissmissLoading(Context context) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (loading != null) {
					loading.dismiss();
					loading = null;
				}
			}
		});
	}

	/** Tells a guest that the account is bound, with an OK button. */
	public static void showTipsGuestBound(final Context context, final String msg) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context).setMessage(msg)
						.setPositiveButton(ResUtils.getString(context, "ok_mu"), null).show();
			}
		});
	}
}
