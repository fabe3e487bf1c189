/*
 * List of friend rows as FriendEnrollBean items; rows stay null unless filled.
 */
package com.quadetec.movenow.entity;

import com.quadetec.movenow.bean.FriendEnrollBean;

import java.util.List;

/**
 * 好友列表数据封装
 */
public class FriendEnrollData {

	private List<FriendEnrollBean> rows;

	public List<FriendEnrollBean> getRows() {
		return rows;
	}

}
