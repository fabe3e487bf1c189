package com.quadetec.movenow.bean;

/**
 * 收入明细
 */
public class IncomeModel {

	private String msg;
	private String value;
	private String dateline;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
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

}
