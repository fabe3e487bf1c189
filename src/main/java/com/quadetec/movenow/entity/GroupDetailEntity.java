/*
 * Group details: name, logo, founder, group number, type, type id, description, and four int flags
 * for host, membership, approval and whether joining needs review.
 */
package com.quadetec.movenow.entity;

/**
 * 群详情
 */
public class GroupDetailEntity {

	private String name;
	private String logo;
	private String foundername;  //创建者
	private String group_no;
	private String type;
	private String type_id;
	private String description;
	/**
	 * These flags are ints compared with ==; is_member 1 together with is_regular 1 means joined
	 * and approved, and any unset flag reads 0.
	 */
	private int is_host;  //1.群主
	private int is_member;  //0.未加入 1.已加入
	private int is_regular;  //1.审核通过
	private int is_verify;  //加入是否需要审核

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getFoundername() {
		return foundername;
	}

	public String getGroup_no() {
		return group_no;
	}

	public String getType() {
		return type;
	}

	public String getType_id() {
		return type_id;
	}

	public String getDescription() {
		return description;
	}

	public int getIs_host() {
		return is_host;
	}

	public int getIs_member() {
		return is_member;
	}

	public int getIs_regular() {
		return is_regular;
	}

	public int getIs_verify() {
		return is_verify;
	}

}
