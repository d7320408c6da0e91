package com.mimerix.sbasdk.bean;

/**
 * The user as the game sees it.
 */
public class UserInfo {
	public String cp_uid;
	public boolean is_account_bound;
	public boolean is_email_bound;
}
