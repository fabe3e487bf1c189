/*
 * Sports category with a numeric type id, a name, one main subcategory and a list of child
 * subcategories, all of type VenueSortChildEntity and read-only.
 */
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

	public String getName() {
		return name;
	}

	public VenueSortChildEntity getMain() {
		return main;
	}

	public List<VenueSortChildEntity> getChild() {
		return child;
	}

}
