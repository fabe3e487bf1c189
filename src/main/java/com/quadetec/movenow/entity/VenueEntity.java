/*
 * Groups a venue's notice, one VenueRow, lists of VenueField and VenueComment, and an int
 * is_collection value, each behind a plain get and set pair.
 */
package com.quadetec.movenow.entity;

import java.util.List;

/**
 * 球场的entity
 */
public class VenueEntity {



	private String notice;
	private VenueRow row;
	private List<VenueField> field;
	private List<VenueComment> comment;
	/**
	 * As an int, is_collection reads 0 until set, while the other four fields read null. The list
	 * getters return the stored list itself, not a copy.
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
	public List<VenueField> getField() {
		return field;
	}
	public void setField(List<VenueField> field) {
		this.field = field;
	}
	public List<VenueComment> getComment() {
		return comment;
	}
	public void setComment(List<VenueComment> comment) {
		this.comment = comment;
	}
	public int getIs_collection() {
		return is_collection;
	}
	public void setIs_collection(int is_collection) {
		this.is_collection = is_collection;
	}

}
