/*
 * Order detail: order number, logo, company name, type, address, total amount and status, all
 * read-only strings. The amount is text, so totals need parsing, so "120.00" becomes 120.0.
 */
package com.quadetec.movenow.entity;

/**
 * 订单详情
 */
public class MyOrderRows {

	private String order_sn;
	private String logo;
	private String company_name;
	private String type;
	private String address;
	private String order_amount;
	private String status;

	public String getOrder_sn() {
		return order_sn;
	}

	public String getLogo() {
		return logo;
	}

	public String getCompany_name() {
		return company_name;
	}

	public String getType() {
		return type;
	}

	public String getAddress() {
		return address;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getStatus() {
		return status;
	}

}
