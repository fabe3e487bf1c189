/*
 * One booked slot of an order: court name, start and end time and price, all read-only strings.
 */
package com.quadetec.movenow.entity;

/**
 * 订单的场地时段
 */
public class MyOrderField {

	private String itemname;  //场地
	private String starttime;
	private String endtime;
	private String price;

	public String getItemname() {
		return itemname;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getPrice() {
		return price;
	}

}
