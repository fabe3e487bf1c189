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

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

}
