/*
 * The current user's running rank: distance, user id, modified time, nickname, avatar and rank
 * position, all settable strings. User id, modified time and nickname have setters only, so
 * readers of this class get distance, avatar and rank.
 */
package com.quadetec.movenow.bean;

/**
 * 我的跑步排名
 */
public class RunMyMessage {

	private String distance;
	private String user_id;
	private String modified;
	private String nickname;
	private String avatar;
	private String mingci;  //名次

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMingci() {
		return mingci;
	}

	public void setMingci(String mingci) {
		this.mingci = mingci;
	}

}
