package com.mimerix.sbasdk.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mimerix.sbasdk.activitys.ActivityforFragments;
import com.mimerix.sbasdk.bean.BindInfo;
import com.mimerix.sbasdk.bean.UserMsg;
import com.mimerix.sbasdk.external.facebook.Fb;
import com.mimerix.sbasdk.external.google.Gp;
import com.mimerix.sbasdk.instrument.SbaSdk;
import com.mimerix.sbasdk.sbacallbacks.OurUseCallback;
import com.mimerix.utils.BasicUtil;
import com.mimerix.utils.DialogTools;
import com.mimerix.utils.SbaFileTools;
import com.mimerix.utils.StringConfigs;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's calls to its server. Each runs on a worker thread and calls back on that thread with
 * code 0 for success, the server's state code, -1 when the server could not be reached, or 2 when
 * a third-party sign-in did not give an account.
 */
public class IntentWorkUtils {
	private static final String TAG = IntentWorkUtils.class.getSimpleName();
	private static IntentWorkUtils mInstance;

	public interface EGNetCallBack {
		void onResult(int code, NetworkResult result);
	}

	public interface EGImageCallBack {
		void onResult(Bitmap bitmap);
	}

	/** The server's answer: its code and data. */
	public static class NetworkResult {
		public int code = -1;
		public JSONObject data = new JSONObject();
	}

	public static IntentWorkUtils getInstance() {
		if (mInstance == null) {
			mInstance = new IntentWorkUtils();
		}
		return mInstance;
	}

	/** Calls an action of the SDK server with the parameters. */
	private void request(final String action, final Map<String, String> params, final EGNetCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				NetworkResult result = new NetworkResult();
				try {
					String url = HTTPTools.pingGetUrl(StringConfigs.EG_HOST + action, params);
					JSONObject json = new JSONObject(new String(HTTPTools.doGet(url), "UTF-8"));
					result.code = json.getInt("code");
					if (json.optJSONObject("data") != null) {
						result.data = json.getJSONObject("data");
					}
				} catch (Exception e) {
					BasicUtil.log(TAG, action + " failed: " + e);
				}
				callback.onResult(result.code, result);
			}
		}).start();
	}

	/** Calls an action for the logged-in user. */
	public void requestAsUser(String action, Map<String, String> params, EGNetCallBack callback) {
		UserMsg user = LoginTools.getInstance().getUserInfo();
		if (user != null) {
			params.put("uid", user.cp_uid);
			params.put("token", user.token);
		}
		request(action, params, callback);
	}

	private static Map<String, String> params(String... keyValues) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	/** A login action: the user the server accepts becomes the logged-in user. */
	private void loginRequest(String action, Map<String, String> params, final OurUseCallback.LoginCallback callback) {
		request(action, params, new EGNetCallBack() {
			@Override
			public void onResult(int code, NetworkResult result) {
				UserMsg user = null;
				if (code == 0) {
					user = new UserMsg(result.data);
					LoginTools.getInstance().mUserMsg = user;
				}
				callback.onLoginResult(code, user);
			}
		});
	}

	public void doLogin(String account, String pwd, OurUseCallback.LoginCallback callback) {
		loginRequest("login", params("account", account, "pwd", pwd), callback);
	}

	public void doRegister(String account, String pwd, EGNetCallBack callback) {
		request("register", params("account", account, "pwd", pwd), callback);
	}

	/** Gives the logged-in user an own account. */
	public void doBindingRegister(String account, String pwd, EGNetCallBack callback) {
		requestAsUser("bind_account", params("account", account, "pwd", pwd), callback);
	}

	public void doBindingEmail(String email, EGNetCallBack callback) {
		requestAsUser("bind_email", params("email", email), callback);
	}

	public void doGetBindInfo(final OurUseCallback.BindInfoCallback callback) {
		requestAsUser("bind_info", params(), new EGNetCallBack() {
			@Override
			public void onResult(int code, NetworkResult result) {
				BindInfo info = new BindInfo();
				for (Iterator<String> it = result.data.keys(); it.hasNext(); ) {
					String type = it.next();
					info.getMaps().put(type, result.data.optString(type));
				}
				callback.onBindInfoResult(code, info);
			}
		});
	}

	public void doRemoveThirdBind(String type, EGNetCallBack callback) {
		requestAsUser("unbind", params("type", type), callback);
	}

	/** Logs in with a third-party identity, making its user on first use. */
	public void doFastRegister(String thirdUid, String type, String name, boolean showLoading,
			OurUseCallback.LoginCallback callback) {
		if (showLoading) {
			DialogTools.showLoading(ActivityforFragments.getInstance());
		}
		loginRequest("fast", params("third_uid", thirdUid, "type", type, "name", name), callback);
	}

	/** Logs in as this device's guest; the device id is kept by SbaFileTools, else made here. */
	public void loginFastDeviceInternal(OurUseCallback.LoginCallback callback) {
		Context context = SbaSdk.getInstance().getContext();
		String deviceId = SbaFileTools.getString(context, StringConfigs.EG_SDK_DEVICEID);
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString();
		}
		LoginBindTools.getInstance().isGameGuestLogin = true;
		loginRequest("guest", params("device_id", deviceId), callback);
	}

	public void loginFastGoogle(final OurUseCallback.LoginCallback callback) {
		Gp.getInstance().login(false, new Gp.GpLoginCallback() {
			@Override
			public void OnLoginResult(Gp.GpUserInfo userInfo, int result) {
				if (result == 0) {
					doFastRegister(userInfo.getId(), "4", Gp.GpUserInfo.Name, true, callback);
				} else {
					callback.onLoginResult(2, null);
				}
			}
		});
	}

	public void loginFastFbInternal(final OurUseCallback.LoginCallback callback) {
		Fb.getInstance().login(new Fb.FbLoginCallback() {
			@Override
			public void onLoginResult(int code) {
				if (code == 0) {
					doFastRegister(Fb.FbUserInfo.getBtoken(), "2", Fb.FbUserInfo.Name, true, callback);
				} else {
					callback.onLoginResult(2, null);
				}
			}
		});
	}

	/** Binds the Facebook account that the user signs in with to the logged-in user. */
	public void doBindFb(final EGNetCallBack callback) {
		Fb.getInstance().login(new Fb.FbLoginCallback() {
			@Override
			public void onLoginResult(int code) {
				if (code == 0) {
					bindThird("2", Fb.FbUserInfo.getBtoken(), Fb.FbUserInfo.Name, callback);
				} else {
					callback.onResult(2, new NetworkResult());
				}
			}
		});
	}

	/** Binds the Google account that the user signs in with to the logged-in user. */
	public void doBindGp(final EGNetCallBack callback) {
		Gp.getInstance().login(false, new Gp.GpLoginCallback() {
			@Override
			public void OnLoginResult(Gp.GpUserInfo userInfo, int result) {
				if (result == 0) {
					bindThird("4", userInfo.getId(), Gp.GpUserInfo.Name, callback);
				} else {
					callback.onResult(2, new NetworkResult());
				}
			}
		});
	}

	private void bindThird(String type, String thirdUid, String name, EGNetCallBack callback) {
		requestAsUser("bind_third", params("type", type, "third_uid", thirdUid, "name", name), callback);
	}

	/** Downloads an image; the callback gets nothing when it cannot be had. */
	public void dogetImageforUrl(final String url, final EGImageCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] bytes = HTTPTools.doGet(url);
					Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					if (bitmap != null) {
						callback.onResult(bitmap);
					}
				} catch (Exception e) {
					BasicUtil.log(TAG, "image " + url + " failed: " + e);
				}
			}
		}).start();
	}
}
