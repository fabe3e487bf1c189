/*
 * Mutable sports subcategory with type id, name, parentName, upid and a select flag, each with a
 * setter.
 */
package com.quadetec.movenow.entity;

/**
 * 运动子分类
 */
public class VenueSortChildEntity {

	private int type_id;
	private String name;
	private String parentName;
	/**
	 * upid has a setter but no getter, so this class never reads it back.
	 */
	private int upid;
	/**
	 * select starts as false and changes only through setSelect.
	 */
	private boolean select;

	public int getType_id() {
		return type_id;
	}

	public void setType_id(int type_id) {
		this.type_id = type_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public void setUpid(int upid) {
		this.upid = upid;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

}
