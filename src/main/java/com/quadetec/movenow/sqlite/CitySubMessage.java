/*
 * Id and name pair, set once by the constructor and only read afterwards.
 */
package com.quadetec.movenow.sqlite;

/**
 * 城市（省份）的编号和名称
 */
public class CitySubMessage {

	private int id;
	private String name;

	public CitySubMessage(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
