/*
 * Membership-card order result: order number and amount, both read-only strings.
 */
package com.quadetec.movenow.entity;

/**
 * 会员卡下单结果
 */
public class SecondOrderEnrollResEntity {

	private String order_sn;
	private String amount;

	public String getOrder_sn() {
		return order_sn;
	}

	public String getAmount() {
		return amount;
	}

}
