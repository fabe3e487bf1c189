/*
 * One page of posts plus a total page count; rows hold DynEntity items and stay null unless
 * filled.
 */
package com.quadetec.movenow.entity;

import com.quadetec.movenow.adapter.DynEntity;

import java.util.List;

/**
 * 动态列表数据封装
 */
public class DynData {

	private int total_page;
	private List<DynEntity> rows;

	public int getTotal_page() {
		return total_page;
	}

	public List<DynEntity> getRows() {
		return rows;
	}

}
