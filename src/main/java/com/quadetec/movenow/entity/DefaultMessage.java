/*
 * Common reply with a code and a message; an unset int code reads 0, which is not the success
 * value.
 */
package com.quadetec.movenow.entity;

import com.quadetec.movenow.http.BaseMessage;

/**
 * 服务器的通用应答：code 和 msg
 */
public class DefaultMessage extends BaseMessage {

	private int code;  //1.成功
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

}
