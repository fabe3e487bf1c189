package com.quadetec.movenow.entity;

import java.util.List;

/**
 * 运动分类
 */
public class VenueGroupEntity {

	private int type_id;
	private String name;
	private VenueSortChildEntity main;
	private List<VenueSortChildEntity> child;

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

	public VenueSortChildEntity getMain() {
		return main;
	}

	public void setMain(VenueSortChildEntity main) {
		this.main = main;
	}

	public List<VenueSortChildEntity> getChild() {
		return child;
	}

	public void setChild(List<VenueSortChildEntity> child) {
		this.child = child;
	}

}
