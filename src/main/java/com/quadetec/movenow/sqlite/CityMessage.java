/*
 * Mutable city record. The six-argument constructor fills the values stored in the city table,
 * while area_child_id, area_child_name and select are set separately and stay null or false until
 * then. area_region has a getter but no setter, so only the constructor sets it.
 */
package com.quadetec.movenow.sqlite;

/**
 * 城市
 */
public class CityMessage {

	private int area_id;
	private String area_name;
	private String area_parent_id;
	private String area_deep;
	private String letter;  //拼音首字母
	private String area_region;
	private String area_child_id;  //区县ID
	private String area_child_name;  //区县名称
	private boolean select;  //是否选中

	/**
	 * Leaves every field at its default: null strings, area_id 0 and select false.
	 */
	public CityMessage() {
		super();
	}

	/**
	 * The arguments follow the table's column order after _id.
	 */
	public CityMessage(int area_id, String area_name, String area_parent_id,
			String area_deep, String letter, String area_region) {
		super();
		this.area_id = area_id;
		this.area_name = area_name;
		this.area_parent_id = area_parent_id;
		this.area_deep = area_deep;
		this.letter = letter;
		this.area_region = area_region;
	}

	public int getArea_id() {
		return area_id;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getArea_parent_id() {
		return area_parent_id;
	}

	public void setArea_parent_id(String area_parent_id) {
		this.area_parent_id = area_parent_id;
	}

	public String getArea_deep() {
		return area_deep;
	}

	public void setArea_deep(String area_deep) {
		this.area_deep = area_deep;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getArea_region() {
		return area_region;
	}

	public String getArea_child_id() {
		return area_child_id;
	}

	public void setArea_child_id(String area_child_id) {
		this.area_child_id = area_child_id;
	}

	public String getArea_child_name() {
		return area_child_name;
	}

	public void setArea_child_name(String area_child_name) {
		this.area_child_name = area_child_name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

}
