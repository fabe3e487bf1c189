/*
 * One group activity: title, cover, address, start and end times, per-gender prices, capacity,
 * joined count and join status with its label, all read-only strings. It repeats a subset of the
 * activity row's field names but carries no id, so a row of this type cannot point back to a
 * specific activity.
 */
package com.quadetec.movenow.entity;

/**
 * 群活动
 */
public class GroupActEntity {

	private String title;
	private String cover;
	private String address;
	private String time;
	private String end_time;
	private String male_price;
	private String female_price;
	private String people_num;
	private String join_num;
	private String join_status;
	private String join_status_str;

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}

	public String getAddress() {
		return address;
	}

	public String getTime() {
		return time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getMale_price() {
		return male_price;
	}

	public String getFemale_price() {
		return female_price;
	}

	public String getPeople_num() {
		return people_num;
	}

	public String getJoin_num() {
		return join_num;
	}

	public String getJoin_status() {
		return join_status;
	}

	public String getJoin_status_str() {
		return join_status_str;
	}

}
