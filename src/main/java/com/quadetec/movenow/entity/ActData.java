/*
 * Holds the user's started activities; rows stays null unless something outside fills it.
 */
package com.quadetec.movenow.entity;

import java.util.List;

/**
 * 我发起的活动列表数据封装
 */
public class ActData {

	private List<ActEntity> rows;

	public List<ActEntity> getRows() {
		return rows;
	}

}
