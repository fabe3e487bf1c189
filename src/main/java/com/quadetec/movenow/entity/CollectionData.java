/*
 * Holds the user's saved venues; rows stays null unless something outside fills it.
 */
package com.quadetec.movenow.entity;

import java.util.List;

/**
 * 我的收藏数据封装
 */
public class CollectionData {

	private List<CollectionEntity> rows;

	public List<CollectionEntity> getRows() {
		return rows;
	}

}
