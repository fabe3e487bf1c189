package com.quadetec.movenow.entity;

/**
 * 活动列表的行
 */
public class ActivityEntity {

	private String match_id;
	private String title;
	private String type;
	private String time;  //开始时间（秒）
	private String end_time;  //结束时间（秒）
	private String collection_time;  //集合时间（秒）
	private String address;
	private String male_price;
	private String female_price;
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

	public void setMatch_id(String match_id) {
		this.match_id = match_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getCollection_time() {
		return collection_time;
	}

	public void setCollection_time(String collection_time) {
		this.collection_time = collection_time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getMatch_status_str() {
		return match_status_str;
	}

	public void setMatch_status_str(String match_status_str) {
		this.match_status_str = match_status_str;
	}

	public String getStatus_str() {
		return status_str;
	}

	public void setStatus_str(String status_str) {
		this.status_str = status_str;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getIs_timeout() {
		return is_timeout;
	}

	public void setIs_timeout(String is_timeout) {
		this.is_timeout = is_timeout;
	}

	public IsApplyEntity getIs_apply() {
		return is_apply;
	}

	public void setIs_apply(IsApplyEntity is_apply) {
		this.is_apply = is_apply;
	}

}
