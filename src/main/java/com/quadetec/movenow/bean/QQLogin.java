/*
 * Stores a sign-in's uid, openid and access token; it has setters only, so this class gives no way
 * to read them back.
 */
package com.quadetec.movenow.bean;

/**
 * QQ登录信息
 */
public class QQLogin {

	private String uid;
	private String openid;
	private String access_token;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

}
