/*
 * One page of activities the user joined, with total pages, total rows and the rows themselves;
 * the rows are ActivityBean, the same type ActEntity extends.
 */
package com.quadetec.movenow.entity;

import com.quadetec.movenow.bean.ActivityBean;

import java.util.List;

/**
 * 我参加的活动列表数据封装
 */
public class JoinData {

	private int total_page;
	private int total_rows;
	private List<ActivityBean> rows;

	public int getTotal_page() {
		return total_page;
	}

	public int getTotal_rows() {
		return total_rows;
	}

	public List<ActivityBean> getRows() {
		return rows;
	}

}
