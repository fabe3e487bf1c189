/*
 * One withdrawal record: id, amount, user id, creation timestamp, status and modified time, all
 * settable strings. Id and user id have setters only; amount, both times and status can be read.
 */
package com.quadetec.movenow.bean;

/**
 * 提现记录Bean
 */
public class WithdrawBean {

	private String id;
	private String value;
	private String user_id;
	private String dateline;
	/**
	 * Held as a String, so compare it with "1".equals(...) rather than ==.
	 */
	private String status;  //1.审核中
	private String modified;

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

}
