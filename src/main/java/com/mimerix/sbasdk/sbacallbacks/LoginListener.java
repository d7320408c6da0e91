package com.mimerix.sbasdk.sbacallbacks;

import com.mimerix.sbasdk.bean.UserInfo;

/**
 * Tells the game how a login ended: 0 logged in, 1 cancelled by the user, 3 logged out.
 */
public interface LoginListener {
	void onLoginResult(int code, UserInfo userInfo);
}
