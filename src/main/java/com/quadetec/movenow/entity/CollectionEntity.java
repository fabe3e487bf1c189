/*
 * One saved venue: id, logo, name, address, price, unit, count, type and user id, all read-only
 * strings. The venue id here is named cid, while the venue row names it stadium_id.
 */
package com.quadetec.movenow.entity;

/**
 * 收藏的球场
 */
public class CollectionEntity {

	private String cid;  //球场ID
	private String logo;
	private String name;
	private String address;
	private String price;
	private String unit;
	private String count;
	private String type;
	private String user_id;

	public String getCid() {
		return cid;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPrice() {
		return price;
	}

	public String getUnit() {
		return unit;
	}

	public String getCount() {
		return count;
	}

	public String getType() {
		return type;
	}

	public String getUser_id() {
		return user_id;
	}

}
