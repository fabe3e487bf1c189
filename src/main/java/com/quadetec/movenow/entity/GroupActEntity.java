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

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getMale_price() {
		return male_price;
	}

	public void setMale_price(String male_price) {
		this.male_price = male_price;
	}

	public String getFemale_price() {
		return female_price;
	}

	public void setFemale_price(String female_price) {
		this.female_price = female_price;
	}

	public String getPeople_num() {
		return people_num;
	}

	public void setPeople_num(String people_num) {
		this.people_num = people_num;
	}

	public String getJoin_num() {
		return join_num;
	}

	public void setJoin_num(String join_num) {
		this.join_num = join_num;
	}

	public String getJoin_status() {
		return join_status;
	}

	public void setJoin_status(String join_status) {
		this.join_status = join_status;
	}

	public String getJoin_status_str() {
		return join_status_str;
	}

	public void setJoin_status_str(String join_status_str) {
		this.join_status_str = join_status_str;
	}

}
