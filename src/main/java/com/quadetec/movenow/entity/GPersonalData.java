/*
 * Another user's detail page: profile fields, follow and friend flags, a joined group, a joined
 * activity and a list of posts. Only the two flags have setters, so those two can change in place
 * while every other field stays as it was filled.
 */
package com.quadetec.movenow.entity;

import com.quadetec.movenow.adapter.DynEntity;

import java.util.List;

/**
 * 用户详情
 */
public class GPersonalData {

	private String user_id;
	private String nickname;
	private String avatar;
	private String signature;
	private String gender;  //1.女 2.男
	private String age;
	private String is_follow;  //1.已关注
	private String is_friend;  //1.好友
	/**
	 * A single GroupEntity and a single PartinEntity, not lists, so only one group and one
	 * activity are carried.
	 */
	private GroupEntity group;  //加入的群
	private PartinEntity sp_act_apply;  //参加的活动
	private List<DynEntity> feed;  //动态

	public String getUser_id() {
		return user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getSignature() {
		return signature;
	}

	public String getGender() {
		return gender;
	}

	public String getAge() {
		return age;
	}

	public String getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}

	public String getIs_friend() {
		return is_friend;
	}

	public void setIs_friend(String is_friend) {
		this.is_friend = is_friend;
	}

	public GroupEntity getGroup() {
		return group;
	}

	public PartinEntity getSp_act_apply() {
		return sp_act_apply;
	}

	public List<DynEntity> getFeed() {
		return feed;
	}

}
