/*
 * One page of groups with an int total page count; an unset count reads 0 and rows stays null.
 */
package com.quadetec.movenow.entity;

import java.util.List;

/**
 * 群列表数据封装
 */
public class GroupData {

	private int total_page;
	private List<GroupEntity> rows;

	public int getTotal_page() {
		return total_page;
	}

	public List<GroupEntity> getRows() {
		return rows;
	}

}
