/*
 * One city-list row with an int id, name, int parent id, pinyin initial and an attached
 * CitiesMessage, all settable. The city can be set but has no getter, so only id, name, parent id
 * and initial can be read back, and unset ints read 0.
 */
package com.quadetec.movenow.entity;

/**
 * 城市列表的行
 */
public class SortMessage {

	private int id;
	private String name;
	private int parent_id;
	private String sortLetters;  //拼音首字母
	private CitiesMessage city;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public void setCity(CitiesMessage city) {
		this.city = city;
	}

}
