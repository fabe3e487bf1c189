/*
 * One image of a post, held as a single read-only pic string.
 */
package com.quadetec.movenow.entity;

/**
 * 动态的图片
 */
public class PicEntity {

	private String pic;

	public String getPic() {
		return pic;
	}

}
