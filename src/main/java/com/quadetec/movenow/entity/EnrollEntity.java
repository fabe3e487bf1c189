/*
 * Carries eight text values with plain get and set pairs and has no logic of its own. Every field
 * starts null and keeps whatever its setter last stored, with no checks or conversion.
 */
package com.quadetec.movenow.entity;

/**
 * 报名
 */
public class EnrollEntity {

	/**
	 * Although named like arrays, the four *Arr fields are single Strings. This class never splits
	 * or joins them, so any grouping of several values inside one string is up to the code that
	 * sets and reads it.
	 */
	private String itemidArr;
	private String itemnameArr;
	private String starttimeArr;
	private String endtimeArr;
	private String totalprice;
	private String bookdate;
	private String name;
	private String stadiumtype;

	public String getItemidArr() {
		return itemidArr;
	}

	public void setItemidArr(String itemidArr) {
		this.itemidArr = itemidArr;
	}

	public String getItemnameArr() {
		return itemnameArr;
	}

	public void setItemnameArr(String itemnameArr) {
		this.itemnameArr = itemnameArr;
	}

	public String getStarttimeArr() {
		return starttimeArr;
	}

	public void setStarttimeArr(String starttimeArr) {
		this.starttimeArr = starttimeArr;
	}

	public String getEndtimeArr() {
		return endtimeArr;
	}

	public void setEndtimeArr(String endtimeArr) {
		this.endtimeArr = endtimeArr;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}

	public String getBookdate() {
		return bookdate;
	}

	public void setBookdate(String bookdate) {
		this.bookdate = bookdate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStadiumtype() {
		return stadiumtype;
	}

	public void setStadiumtype(String stadiumtype) {
		this.stadiumtype = stadiumtype;
	}

}
