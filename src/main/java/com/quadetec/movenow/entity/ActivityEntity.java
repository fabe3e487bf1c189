/*
 * One activity row: id, title, type, start, end and gathering times, address, per-gender prices,
 * capacity and joined count, status codes with ready-made labels, cover, timeout flag and the
 * user's own sign-up state. All fields have getters only, so an instance is read exactly as it was
 * filled.
 */
package com.quadetec.movenow.entity;

/**
 * 活动列表的行
 */
public class ActivityEntity {

	private String match_id;
	private String title;
	private String type;
	/**
	 * Like the end and gathering times, this is in seconds; a millisecond clock needs it times
	 * 1000, so 3600 becomes 3600000.
	 */
	private String time;  //开始时间（秒）
	private String end_time;  //结束时间（秒）
	private String collection_time;  //集合时间（秒）
	private String address;
	private String male_price;
	private String female_price;
	/**
	 * Capacity and joined count are strings; places left come from parsing both, so "20" and "12"
	 * leave 8.
	 */
	private String people_num;
	private String join_num;
	private String join_status;
	private String join_status_str;
	private String match_status_str;
	private String status_str;
	private String cover;
	private String is_timeout;
	private IsApplyEntity is_apply;  //可能为null

	public String getMatch_id() {
		return match_id;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getTime() {
		return time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getCollection_time() {
		return collection_time;
	}

	public String getAddress() {
		return address;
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

	public String getMatch_status_str() {
		return match_status_str;
	}

	public String getStatus_str() {
		return status_str;
	}

	public String getCover() {
		return cover;
	}

	public String getIs_timeout() {
		return is_timeout;
	}

	public IsApplyEntity getIs_apply() {
		return is_apply;
	}

}
