/*
 * The current user's sign-up state as a status and a message, both settable; it is Serializable,
 * so it can travel where Java serialization is used.
 */
package com.quadetec.movenow.entity;

import java.io.Serializable;

/**
 * 当前用户的报名情况
 */
public class IsApplyEntity implements Serializable {

	private String status;
	private String msg;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
