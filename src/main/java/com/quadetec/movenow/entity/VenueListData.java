package com.quadetec.movenow.entity;

import com.quadetec.movenow.bean.VenueBean;

import java.util.List;

/**
 * 球场列表数据封装
 */
public class VenueListData {

	private int total_page;
	private int total_rows;
	private List<VenueBean> rows;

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

	public List<VenueBean> getRows() {
		return rows;
	}

	public void setRows(List<VenueBean> rows) {
		this.rows = rows;
	}

}
