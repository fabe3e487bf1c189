/*
 * Holds one friend row: two user ids, nickname, signature, avatar, gender code and age. All are
 * read-only strings, so age must be parsed before any numeric comparison.
 */
package com.quadetec.movenow.bean;

/**
 * 好友Bean
 */
public class FriendEnrollBean {

	private String user1;
	private String user2;  //好友的用户ID
	private String nickname;
	private String signature;
	private String avatar;
	private String gender;  //1.女 2.男
	private String age;

	public String getUser1() {
		return user1;
	}

	public String getUser2() {
		return user2;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSignature() {
		return signature;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getGender() {
		return gender;
	}

	public String getAge() {
		return age;
	}

}
