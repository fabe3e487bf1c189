/*
 * Has the same shape as VenueEntity and reuses its VenueRow type, but its field and comment lists
 * hold the Second element types, and it adds a list of VenueCardSecond. Values pass through the
 * get and set pairs unchanged.
 */
package com.quadetec.movenow.entity;

import java.util.List;

/**
 * 球场的entity
 */
public class VenueEntitySecond {




	private String notice;
	private VenueRow row;
	private List<VenueFieldSecond> field;
	private List<VenueCommentSecond> comment;
	private List<VenueCardSecond> card;
	/**
	 * is_collection is an int and reads 0 until set, while notice, row and the three lists read
	 * null. Each list getter returns the stored list itself.
	 */
	private int is_collection;

	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
	public VenueRow getRow() {
		return row;
	}
	public void setRow(VenueRow row) {
		this.row = row;
	}
	public List<VenueFieldSecond> getField() {
		return field;
	}
	public void setField(List<VenueFieldSecond> field) {
		this.field = field;
	}
	public List<VenueCommentSecond> getComment() {
		return comment;
	}
	public void setComment(List<VenueCommentSecond> comment) {
		this.comment = comment;
	}
	public int getIs_collection() {
		return is_collection;
	}
	public void setIs_collection(int is_collection) {
		this.is_collection = is_collection;
	}
	public List<VenueCardSecond> getCard() {
		return card;
	}
	public void setCard(List<VenueCardSecond> card) {
		this.card = card;
	}

}
