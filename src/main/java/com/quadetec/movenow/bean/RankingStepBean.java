/*
 * One step-count leaderboard row of five string fields. User id and dateline have setters only;
 * nickname, step and avatar are both settable and readable, so only those three reach a reader of
 * this class.
 */
package com.quadetec.movenow.bean;

/**
 * 步数排行榜Bean
 */
public class RankingStepBean {

	private String user_id;
	private String nickname;
	private String dateline;
	private String step;
	private String avatar;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}
