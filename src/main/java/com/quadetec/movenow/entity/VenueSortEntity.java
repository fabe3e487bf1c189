/*
 * Entry tile for a venue category, with a display name, an image and a url, as read-only strings.
 */
package com.quadetec.movenow.entity;

/**
 * 球场分类入口
 */
public class VenueSortEntity {

	private String name;
	private String img;
	private String url;  //分类ID

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

}
