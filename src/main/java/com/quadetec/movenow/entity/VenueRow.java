/*
 * Read-only venue detail with name, address, price, route, facilities, info, phone and
 * coordinates, all held as strings.
 */
package com.quadetec.movenow.entity;

/**
 * 球场详情
 */
public class VenueRow {

	private String name;
	private String address;
	private String price;
	private String route;  //公交路线
	private String facility_str;  //设施
	private String info;
	private String tel;
	/**
	 * lat and lng are strings, so a caller must parse them before using them as numbers.
	 */
	private String lat;
	private String lng;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPrice() {
		return price;
	}

	public String getRoute() {
		return route;
	}

	public String getFacility_str() {
		return facility_str;
	}

	public String getInfo() {
		return info;
	}

	public String getTel() {
		return tel;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

}
