package com.mimerix.sbasdk.bean;

import org.json.JSONObject;

/**
 * The user as the SDK server returns it; thirdAccountType is the login type ("0" account, "1" guest,
 * "2" Facebook, "4" Google) and thirdUid the id of that login.
 */
public class UserMsg extends UserInfo {
	public String name;
	public String thirdAccountType;
	public String thirdUid;
	public String token;
	private boolean visitor;

	public UserMsg(JSONObject json) {
		cp_uid = json.optString("uid");
		token = json.optString("token");
		name = json.optString("name");
		thirdAccountType = json.optString("thirdAccountType");
		thirdUid = json.optString("thirdUid");
		visitor = json.optBoolean("is_visitor");
		is_account_bound = json.optBoolean("is_account_bound");
		is_email_bound = json.optBoolean("is_email_bound");
	}

	/** A guest with nothing bound yet. */
	public boolean isVisitor() {
		return visitor;
	}
}
