/*
 * Read-only holder for one venue comment: its id, author name, content, dateline and avatar, plus
 * the del_right flag, all kept as strings with getters and no setters.
 */
package com.quadetec.movenow.entity;

/**
 * 球场评论
 */
public class VenueComment {

	private String comment_id;
	private String name;
	private String content;
	private String dateline;
	private String avatar;
	private String del_right;  //1.可删除

	public String getComment_id() {
		return comment_id;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getDateline() {
		return dateline;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getDel_right() {
		return del_right;
	}

}
