/*
 * Details of one joined entry: order number, title, cover, address, start and gathering times,
 * capacity, per-gender prices and head counts, amount, payment state and timeout flag, all
 * read-only strings.
 */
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
	/**
	 * Prices and head counts are all text; parse each before combining them, so 2 times "30" plus
	 * 1 times "20" gives 80.
	 */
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

	public String getCollection_time() {
		return collection_time;
	}

	public String getPeople_num() {
		return people_num;
	}

	public String getMale_price() {
		return male_price;
	}

	public String getFemale_price() {
		return female_price;
	}

	public String getMale_num() {
		return male_num;
	}

	public String getFemale_num() {
		return female_num;
	}

	public String getAmount() {
		return amount;
	}

	public String getPay_status() {
		return pay_status;
	}

	public String getIs_timeout() {
		return is_timeout;
	}

}
