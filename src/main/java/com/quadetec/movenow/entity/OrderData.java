/*
 * One page of orders as OrderEntity rows with a total page count; an unset total reads 0.
 */
package com.quadetec.movenow.entity;

import java.util.List;

/**
 * 订单列表数据封装
 */
public class OrderData {

	private List<OrderEntity> rows;
	private int total_page;

	public List<OrderEntity> getRows() {
		return rows;
	}

	public int getTotal_page() {
		return total_page;
	}

}
