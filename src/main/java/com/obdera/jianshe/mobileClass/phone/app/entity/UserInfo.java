/*
 * Plain holder for one local user record: id, name and stored password, with no logic of its own.
 */
package com.obdera.jianshe.mobileClass.phone.app.entity;

/**
 * 本地用户（USER 表的一行）
 */
public class UserInfo {
	private String userId;
	private String userName;
	private String userPsw;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPsw() {
		return userPsw;
	}

	public void setUserPsw(String userPsw) {
		this.userPsw = userPsw;
	}
}
