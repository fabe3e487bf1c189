/*
 * One page of activities with total page and row counts; unset totals read 0 because they are
 * ints.
 */
package com.quadetec.movenow.entity;

import java.util.List;

/**
 * 活动列表数据封装
 */
public class ActListData {

	private int total_page;
	private int total_rows;
	private List<ActivityEntity> rows;

	public int getTotal_page() {
		return total_page;
	}

	public int getTotal_rows() {
		return total_rows;
	}

	public List<ActivityEntity> getRows() {
		return rows;
	}

}
