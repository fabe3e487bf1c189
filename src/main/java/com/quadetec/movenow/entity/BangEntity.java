/*
 * One leaderboard row: int rank and step count, logo and name; no setters exist, so unset ints
 * read 0.
 */
package com.quadetec.movenow.entity;

/**
 * 排行榜的行
 */
public class BangEntity {

	private int index;  //名次
	private String logo;
	private String name;
	private int stepNum;  //步数

	public int getIndex() {
		return index;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public int getStepNum() {
		return stepNum;
	}

}
