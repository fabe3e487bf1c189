/*
 * A list of group members plus an int total row count; an unset total reads 0 and rows stays null.
 */
package com.quadetec.movenow.entity;

import java.util.List;

/**
 * 群成员列表数据封装
 */
public class GroupMemeberData {

	private int total_rows;
	private List<GroupMemberEntity> rows;

	public int getTotal_rows() {
		return total_rows;
	}

	public List<GroupMemberEntity> getRows() {
		return rows;
	}

}
