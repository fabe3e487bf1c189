/*
 * One group member: user id, nickname, avatar, signature, gender code, age and membership status,
 * all read-only strings, so the status codes are matched as text such as "0".
 */
package com.quadetec.movenow.entity;

/**
 * 群成员
 */
public class GroupMemberEntity {

	private String user_id;
	private String nickname;
	private String avatar;
	private String signature;
	private String gender;  //1.女 2.男
	private String age;
	private String status;  //0.待审核 1.已同意 2.已拒绝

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

	public String getStatus() {
		return status;
	}

}
