/*
 * One comment on a post: id, author name, text and delete-right flag, all read-only strings, so
 * the flag is matched against "1" as text.
 */
package com.quadetec.movenow.entity;

/**
 * 动态的评论
 */
public class CommentEntity {

	private String feed_comment_id;
	private String username;
	private String content;
	private String del_right;  //1.可删除

	public String getFeed_comment_id() {
		return feed_comment_id;
	}

	public String getUsername() {
		return username;
	}

	public String getContent() {
		return content;
	}

	public String getDel_right() {
		return del_right;
	}

}
