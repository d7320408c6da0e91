package com.mimerix.utils;

/**
 * Web pages of the SDK server.
 */
public class Contents {
	public static final String CENTER_HOST_USER_CENTER_URL = StringConfigs.EG_HOST_CENTER_MAIN_URL;
	public static final String CENTER_HOST_H5_PAY_URL = StringConfigs.EG_HOST + "paypage";
}
