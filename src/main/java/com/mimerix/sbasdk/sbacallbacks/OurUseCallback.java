package com.mimerix.sbasdk.sbacallbacks;

import com.mimerix.sbasdk.bean.BindInfo;
import com.mimerix.sbasdk.bean.UserMsg;

/**
 * Callbacks between the SDK's network layer and its screens; code 0 is success, else a state code.
 */
public interface OurUseCallback {

	interface LoginCallback {
		void onLoginResult(int code, UserMsg user);
	}

	interface BindInfoCallback {
		void onBindInfoResult(int resultCode, BindInfo info);
	}
}
