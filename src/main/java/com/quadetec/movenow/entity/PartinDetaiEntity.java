package com.quadetec.movenow.entity;

/**
 * 我的拼一详情
 */
public class PartinDetaiEntity {

	private String order_sn;
	private String title;
	private String cover;
	private String address;
	private String time;
	private String collection_time;
	private String people_num;
	private String male_price;
	private String female_price;
	private String male_num;
	private String female_num;
	private String amount;
	private String pay_status;  //0.待支付 1.已支付
	private String is_timeout;

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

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

	public String getCollection_time() {
		return collection_time;
	}

	public void setCollection_time(String collection_time) {
		this.collection_time = collection_time;
	}

	public String getPeople_num() {
		return people_num;
	}

	public void setPeople_num(String people_num) {
		this.people_num = people_num;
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

	public String getMale_num() {
		return male_num;
	}

	public void setMale_num(String male_num) {
		this.male_num = male_num;
	}

	public String getFemale_num() {
		return female_num;
	}

	public void setFemale_num(String female_num) {
		this.female_num = female_num;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getIs_timeout() {
		return is_timeout;
	}

	public void setIs_timeout(String is_timeout) {
		this.is_timeout = is_timeout;
	}

}
