package com.mimerix.sbasdk.sbacallbacks;

import com.mimerix.sbasdk.bean.UserInfo;

/**
 * Tells the game how a binding ended: 0 bound, 1 closed by the user.
 */
public interface BandListener {
	void onBindResult(int code, UserInfo userInfo);
}
