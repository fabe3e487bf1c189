/*
 * Sign-up result: pay-type flag, order number and amount, all text, so the flag is matched as the
 * string "1".
 */
package com.quadetec.movenow.entity;

/**
 * 报名结果
 */
public class EnrollResEntity {

	private String pay_type;  //1.需要支付
	private String order_sn;
	private String amount;

	public String getPay_type() {
		return pay_type;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getAmount() {
		return amount;
	}

}
