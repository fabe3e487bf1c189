/*
 * One venue row: venue and user ids, name, logo, address, price with its unit, distance, type,
 * booking flag, remaining court count and coordinates. Most text fields have both accessors, but
 * distance, booking flag, court count, latitude and longitude have getters only, while type id has
 * a setter only.
 */
package com.quadetec.movenow.bean;

/**
 * 球场Bean
 */
public class VenueBean {

	private String stadium_id;
	private String user_id;
	private String name;
	private String logo;
	private String address;
	private String price;
	private String unit;
	/**
	 * Held as text, so "1500" must be parsed and divided by 1000 to give 1.5 km.
	 */
	private String distance;  //距离（米）
	private String type;
	private String type_id;
	private String reserve;  //1.会员卡球场
	private String count;  //剩余场地数
	/**
	 * Latitude and longitude are both strings; parse each with Double.parseDouble before building
	 * a coordinate.
	 */
	private String lat;
	private String lng;

	public String getStadium_id() {
		return stadium_id;
	}

	public void setStadium_id(String stadium_id) {
		this.stadium_id = stadium_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getDistance() {
		return distance;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getReserve() {
		return reserve;
	}

	public String getCount() {
		return count;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

}
