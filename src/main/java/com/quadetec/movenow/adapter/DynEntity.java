/*
 * Holds one feed post: author, text, time, counts, flags, pictures and comments. It has getters
 * only and no setters or constructor, so nothing in this class writes the fields. The snake_case
 * names are the keys the values are read under.
 */
package com.quadetec.movenow.adapter;

import com.quadetec.movenow.entity.CommentEntity;
import com.quadetec.movenow.entity.PicEntity;

import java.util.List;

/**
 * 动态
 */
public class DynEntity {

	private String feed_id;
	private String user_id;
	private String user_name;
	private String avatar;
	private String content;
	private String dateline;  //发布时间（秒）
	/**
	 * The counts are strings and need parsing before any arithmetic.
	 */
	private String praise_count;
	private String comment_count;
	/**
	 * The int flags default to 0 when unset, which reads as not praised and not one's own post.
	 */
	private int is_praise;  //0.未点赞
	private int is_mine;  //1.自己的动态
	private String group_name;
	/**
	 * pics and comment stay null when not filled, so callers check before iterating.
	 */
	private List<PicEntity> pics;
	private List<CommentEntity> comment;  //评论，动态详情才有

	public String getFeed_id() {
		return feed_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getDateline() {
		return dateline;
	}

	public String getPraise_count() {
		return praise_count;
	}

	public String getComment_count() {
		return comment_count;
	}

	public int getIs_praise() {
		return is_praise;
	}

	public int getIs_mine() {
		return is_mine;
	}

	public String getGroup_name() {
		return group_name;
	}

	public List<PicEntity> getPics() {
		return pics;
	}

	public List<CommentEntity> getComment() {
		return comment;
	}

}
