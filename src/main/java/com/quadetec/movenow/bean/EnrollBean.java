/*
 * Holds one sign-up entry: applicant nickname and avatar, male and female head counts, and review
 * status. Every value is a String, so the counts must be parsed before any sum.
 */
package com.quadetec.movenow.bean;

/**
 * 报名成员Bean
 */
public class EnrollBean {

	private String sp_act_apply_id;  //报名ID
	private String nickname;
	private String avatar;
	private String male_num;
	private String female_num;
	private String status;  //0.待审核 1.审核通过 2.不通过

	public String getSp_act_apply_id() {
		return sp_act_apply_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getMale_num() {
		return male_num;
	}

	public String getFemale_num() {
		return female_num;
	}

	public String getStatus() {
		return status;
	}

}
