/*
 * One page of PartinEntity rows with a total page count; an unset total reads 0.
 */
package com.quadetec.movenow.entity;

import java.util.List;

/**
 * 我的拼一列表数据封装
 */
public class PartinData {

	private List<PartinEntity> rows;
	private int total_page;

	public List<PartinEntity> getRows() {
		return rows;
	}

	public int getTotal_page() {
		return total_page;
	}

}
