package com.quadetec.movenow.entity;

import java.util.List;

/**
 * 我的拼一列表数据封装
 */
public class PartinData {

	private List<PartinEntity> rows;

	public List<PartinEntity> getRows() {
		return rows;
	}

}
