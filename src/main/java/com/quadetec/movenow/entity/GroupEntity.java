/*
 * One group row: an int id, name, logo and member count as text; an unset id reads 0.
 */
package com.quadetec.movenow.entity;

/**
 * 群
 */
public class GroupEntity {

	private int group_id;
	private String name;
	private String logo;
	private String member_num;

	public int getGroup_id() {
		return group_id;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getMember_num() {
		return member_num;
	}

}
