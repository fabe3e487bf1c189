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

	public void setTotal_page(int total_page) {
		this.total_page = total_page;
	}

	public int getTotal_rows() {
		return total_rows;
	}

	public void setTotal_rows(int total_rows) {
		this.total_rows = total_rows;
	}

	public List<ActivityEntity> getRows() {
		return rows;
	}

	public void setRows(List<ActivityEntity> rows) {
		this.rows = rows;
	}

}
