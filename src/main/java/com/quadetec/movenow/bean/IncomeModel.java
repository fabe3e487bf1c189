/*
 * One income-detail row: message, amount and timestamp, each a read-only String.
 */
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

	public String getValue() {
		return value;
	}

	public String getDateline() {
		return dateline;
	}

}
