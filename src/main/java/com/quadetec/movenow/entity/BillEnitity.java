/*
 * A bill line: court name plus time-slot text, both settable.
 */
package com.quadetec.movenow.entity;

/**
 * 账单的行：场地和时段
 */
public class BillEnitity {

	private String area;  //场地
	/**
	 * Splitting on "-" gives start and end, such as "09:00" and "10:00".
	 */
	private String date;  //时段，如 09:00-10:00

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
