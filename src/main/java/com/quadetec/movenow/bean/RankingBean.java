/*
 * One running-leaderboard row of five string fields. User id and modified time have setters only;
 * distance, nickname and avatar can be both set and read, so only those three reach a reader.
 */
package com.quadetec.movenow.bean;

/**
 * 跑步排行榜Bean
 */
public class RankingBean {

	private String user_id;
	private String distance;
	private String nickname;
	private String modified;
	private String avatar;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}
