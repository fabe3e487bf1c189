/*
 * Pending friend-request count held as text; parse it before comparing with zero.
 */
package com.quadetec.movenow.entity;

/**
 * 未处理的好友申请数
 */
public class FriendsNumEntity {

	private String friend;

	public String getFriend() {
		return friend;
	}

}
