/*
 * Holds one search-history entry: an int id, the searched text and a category. Four constructors
 * build it from whichever of these are known.
 */
package com.quadetec.movenow.entity;

/**
 * 历史搜索
 */
public class HistoryMessage {
	
	private int _id;
	private String historyname;
	private String category;
	public HistoryMessage(int _id, String historyname, String category) {
		super();
		this._id = _id;
		this.historyname = historyname;
		this.category = category;
	}
	/**
	 * Constructors that omit _id leave it at the int default of 0, and those that omit category
	 * leave it null. For example, new HistoryMessage(name) gives _id 0 and category null, and the
	 * no-argument form also leaves historyname null.
	 */
	public HistoryMessage(String historyname) {
		super();
		this.historyname = historyname;
	}
	public HistoryMessage(String historyname, String category) {
		super();
		this.historyname = historyname;
		this.category = category;
	}
	public HistoryMessage() {
		super();
	}
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getHistoryname() {
		return historyname;
	}
	public void setHistoryname(String historyname) {
		this.historyname = historyname;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
}
