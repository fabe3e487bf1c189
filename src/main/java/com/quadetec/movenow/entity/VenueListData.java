/*
 * One page of a venue list: the total page count, the total row count and this page's VenueBean
 * rows, all read-only.
 */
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

	public int getTotal_rows() {
		return total_rows;
	}

	public List<VenueBean> getRows() {
		return rows;
	}

}
