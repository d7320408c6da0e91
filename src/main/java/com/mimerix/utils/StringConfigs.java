package com.mimerix.utils;

/**
 * Addresses of the SDK server and the SDK's storage keys.
 */
public class StringConfigs {
	public static final String EG_HOST = "http://localhost:18923/sdk/";
	public static final String EG_HOST_CENTER_MAIN_URL = EG_HOST + "center/index.html";
	/** Paths of the user centre's index pages, where back closes the centre. */
	public static final String[] indexarray = {"/sdk/center/index.html"};
	public static final String EG_SDK_DEVICEID = "eg_sdk_deviceid";
}
