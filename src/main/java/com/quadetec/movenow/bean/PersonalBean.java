/*
 * Profile of one user: nickname, avatar, signature, gender code, birthday, hobby, contact details
 * and province, city and district ids. It is Serializable, so an instance can travel whole where
 * Java serialization is used; nothing here writes its fields.
 */
package com.quadetec.movenow.bean;

import java.io.Serializable;

/**
 * 个人资料Bean
 */
public class PersonalBean implements Serializable {

	private String nickname;
	private String avatar;
	private String signature;
	private String gender;  //0.保密 1.女 2.男
	/**
	 * java.util.Date counts milliseconds, so multiply by 1000 first: 86400 becomes 86400000.
	 */
	private String birthday;  //生日（秒）
	private String hobby;
	private String mobile;
	private String email;
	private String address;
	private String province_id;
	private String city_id;
	private String district_id;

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

	public String getBirthday() {
		return birthday;
	}

	public String getHobby() {
		return hobby;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getAddress() {
		return address;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getDistrict_id() {
		return district_id;
	}

}
