/*
 * The current user's step-count ranking: steps, user id, modified time, nickname, avatar and rank
 * position, each settable. User id, modified time and nickname have setters only, so this class
 * exposes just steps, avatar and rank to readers.
 */
package com.quadetec.movenow.bean;

/**
 * 我的步数排名
 */
public class MyStepMessage {

	private String step;
	private String user_id;
	private String modified;
	private String nickname;
	private String avatar;
	private String mingci;  //名次

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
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
