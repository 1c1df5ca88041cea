package com.norridex.yhglpt.model;

/**
 * The signed-in user, parsed from the "user_info" JSON that sign-in stores.
 */
public class UserInfo {
	// 用户ID
	private String userId;
	// 用户名
	private String userName;

	/**
	 * Both fields stay null if the stored JSON lacks the key.
	 */
	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
