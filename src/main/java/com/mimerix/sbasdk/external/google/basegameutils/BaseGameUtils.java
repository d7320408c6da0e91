package com.mimerix.sbasdk.external.google.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Helpers for Google sign-in errors.
 */
public class BaseGameUtils {

	/**
	 * Starts the resolution of a failed connection. Returns false, after showing the message when
	 * there is no resolution, when none could be started.
	 */
	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
			ConnectionResult result, int requestCode, String fallbackErrorMessage) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(activity, requestCode);
				return true;
			} catch (IntentSender.SendIntentException e) {
				client.connect();
				return false;
			}
		}
		showAlert(activity, fallbackErrorMessage + " (" + result.getErrorCode() + ")");
		return false;
	}

	/** Shows the error text for a sign-in activity that ended badly; a good result shows nothing. */
	public static void showActivityResultError(Activity activity, int requestCode, int actResp, int errorDescription) {
		if (actResp == Activity.RESULT_OK) {
			return;
		}
		showAlert(activity, activity.getString(errorDescription) + " (" + requestCode + ", " + actResp + ")");
	}

	private static void showAlert(Activity activity, String message) {
		new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
	}
}
