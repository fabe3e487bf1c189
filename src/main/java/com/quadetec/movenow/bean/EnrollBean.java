package com.quadetec.movenow.bean;

/**
 * 报名成员Bean
 */
public class EnrollBean {

	private String sp_act_apply_id;  //报名ID
	private String user_id;
	private String nickname;
	private String avatar;
	private String male_num;
	private String female_num;
	private String status;  //0.待审核 1.审核通过 2.不通过

	public String getSp_act_apply_id() {
		return sp_act_apply_id;
	}

	public void setSp_act_apply_id(String sp_act_apply_id) {
		this.sp_act_apply_id = sp_act_apply_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNickname() {
		return nickname;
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

	public String getMale_num() {
		return male_num;
	}

	public void setMale_num(String male_num) {
		this.male_num = male_num;
	}

	public String getFemale_num() {
		return female_num;
	}

	public void setFemale_num(String female_num) {
		this.female_num = female_num;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
