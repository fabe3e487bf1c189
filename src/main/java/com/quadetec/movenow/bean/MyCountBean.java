/*
 * One wallet-detail row; all five fields are settable, but only message, amount and timestamp have
 * getters.
 */
package com.quadetec.movenow.bean;

/**
 * 钱包明细Bean
 */
public class MyCountBean {

	private String msg;
	private String type;
	/**
	 * The sign is part of the text, such as "-5" or "+5", so parse it as a signed number rather
	 * than stripping the first character.
	 */
	private String value;  //金额，带正负号
	private String dateline;
	private String type_str;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public void setType_str(String type_str) {
		this.type_str = type_str;
	}

}
