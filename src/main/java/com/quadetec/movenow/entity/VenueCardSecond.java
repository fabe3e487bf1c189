/*
 * Holds one venue card's id, name, amount, face value and note as strings, exposed through getters
 * only; nothing in the class sets them.
 */
package com.quadetec.movenow.entity;

/**
 * 球场的会员卡
 */
public class VenueCardSecond {

	private String card_id;
	private String name;
	private String amount;
	private String denomination;  //面额
	private String note;

	public String getCard_id() {
		return card_id;
	}

	public String getName() {
		return name;
	}

	public String getAmount() {
		return amount;
	}

	public String getDenomination() {
		return denomination;
	}

	public String getNote() {
		return note;
	}

}
