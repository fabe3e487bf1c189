/*
 * Generic server reply with an integer code, a msg text and a data field typed Object; HttpService
 * treats a code above zero as success.
 */
package com.quadetec.movenow.http;

/**
 * 服务器返回的通用消息：code、msg 和 data
 */
public class DefMessage extends BaseMessage {

	private int code;
	private String msg;
	private Object data;  //JSONObject 或 String

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

}
