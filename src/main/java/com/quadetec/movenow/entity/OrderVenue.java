/*
 * Venue booking result: order number and amount, both read-only strings.
 */
package com.quadetec.movenow.entity;

/**
 * 球场预定结果
 */
public class OrderVenue {

	private String order_sn;
	private String amount;

	public String getOrder_sn() {
		return order_sn;
	}

	public String getAmount() {
		return amount;
	}

}
