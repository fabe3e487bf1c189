/*
 * Holds the latest position reported by LocationService as plain strings, plus a located flag that
 * stays false until a usable fix arrives; fields not yet filled are null.
 */
package com.quadetec.movenow.baidu;

/**
 * 当前位置：坐标、省市区名称和对应的省、市、区 id，均为字符串。
 */
public class LocationEntity {

	/**
	 * Latitude and longitude hold String.valueOf of the fix's doubles, so callers must parse them
	 * back to use them as numbers.
	 */
	private String latitude;
	private String longitude;
	private String province;
	private String city;
	private String district;
	private String street;
	private String addr;
	private String pro_id;
	private String city_id;
	/**
	 * Set only when the local database finds the district, so it can still hold the value from an
	 * earlier fix.
	 */
	private String area_id;
	/** 定位服务是否已给出真实位置 */
	private boolean located;

	public boolean isLocated() {
		return located;
	}

	/**
	 * Package-private, so only code in this package, such as the location listener, can mark the
	 * entity as located.
	 */
	void setLocated(boolean located) {
		this.located = located;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setPro_id(String pro_id) {
		this.pro_id = pro_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

}
