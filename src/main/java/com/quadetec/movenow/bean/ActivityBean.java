/*
 * Carries one activity, or one comment row, as received from the server, with every value kept as
 * a String and null when absent. Several fields share one meaning under different keys, such as id
 * and match_id, time and activitytime, or join_num and enrollnum. Which of a pair is set depends
 * on the reply that filled the bean, so readers must check the one their source fills. Being
 * Serializable, the whole bean can travel in an Intent extra or a Bundle.
 */
package com.quadetec.movenow.bean;

import com.quadetec.movenow.entity.IsApplyEntity;

import java.io.Serializable;

/**
 * 活动（约练）Bean，也用于评论列表的行
 */
public class ActivityBean implements Serializable {

	private String id;  //活动ID（match_id）
	/**
	 * Same meaning as id under the other key; either may be null depending on the reply.
	 */
	private String match_id;
	private String title;
	private String activity_name;  //活动名称
	private String type;
	private String projectname;  //运动项目
	/**
	 * Values here are seconds, so "60" is 60000 ms once parsed and multiplied for Java time APIs
	 * that expect milliseconds.
	 */
	private String time;  //开始时间（秒）
	private String activitytime;  //开始时间（秒）
	private String end_time;  //结束时间（秒）
	private String off_time;  //报名截止时间（秒）
	private String collection_time;  //集合时间（秒）
	/**
	 * collection_time and gethertime both hold the gathering time, so either may be the one
	 * filled.
	 */
	private String gethertime;  //集合时间（秒）
	private String address;
	private String place;  //地点
	private String venuenum;  //场地数
	/**
	 * Comparing with "0".equals(getBalance_type()) also copes with a missing value without a
	 * separate null check.
	 */
	private String balance_type;  //结算类型 0.免费
	private String male_price;
	private String female_price;
	private String male_fee;  //男性费用
	private String femal_fee;  //女性费用
	private String preditfee;  //预计费用
	private String paytype;  //支付方式
	private String pay_status;  //支付状态
	private String amount;  //总金额
	/**
	 * Counts are text: "3" men and "2" women must be parsed to add up to 5, since string + would
	 * give "32".
	 */
	private String male_num;  //报名男性数
	private String female_num;  //报名女性数
	private String ordersn;  //订单号
	private String sp_act_apply_id;  //报名ID
	private String people_num;  //限定人数
	/**
	 * people_num and maxnum both hold the cap; parsing either with Integer.parseInt throws
	 * NumberFormatException on null or non-numeric text.
	 */
	private String maxnum;  //限定人数
	private String join_num;  //已报名人数
	private String enrollnum;  //已报名人数
	private String join_status;
	private String join_status_str;
	private String apply_status;  //报名状态
	private String status;
	private String status_str;
	private String match_status;  //-1.已取消
	private String match_status_str;
	private String is_timeout;  //0.进行中 1.报名结束 2.活动结束
	private String is_mine;  //1.自己发起的活动
	private String is_provide;  //是否提供器材 0.否
	private String is_verify;  //报名是否需要审核
	/**
	 * IsApplyEntity must be Serializable as well, or writing a bean whose is_apply is non-null
	 * throws NotSerializableException.
	 */
	private IsApplyEntity is_apply;  //当前用户的报名情况
	private String contact;  //发起人
	private String tel;
	private String starter;
	private String group_id;
	private String group_name;
	private String city_id;
	private String province_id;
	private String cover;  //封面图片地址
	private String info;  //活动介绍
	private String introduction;  //活动介绍
	private String comment_id;  //评论ID
	private String user_id;
	private String name;
	private String content;
	private String dateline;
	private String avatar;
	private String del_right;  //1.可删除

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMatch_id() {
		return match_id;
	}

	public void setMatch_id(String match_id) {
		this.match_id = match_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setProjectname(String projectname) {
		this.projectname = projectname;
	}

	/**
	 * getTime and getActivitytime return the same start time under two keys, and either may be
	 * null depending on the reply.
	 */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getActivitytime() {
		return activitytime;
	}

	public void setActivitytime(String activitytime) {
		this.activitytime = activitytime;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getOff_time() {
		return off_time;
	}

	public void setOff_time(String off_time) {
		this.off_time = off_time;
	}

	public String getCollection_time() {
		return collection_time;
	}

	public void setCollection_time(String collection_time) {
		this.collection_time = collection_time;
	}

	public String getGethertime() {
		return gethertime;
	}

	public void setGethertime(String gethertime) {
		this.gethertime = gethertime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public void setVenuenum(String venuenum) {
		this.venuenum = venuenum;
	}

	public String getBalance_type() {
		return balance_type;
	}

	public void setBalance_type(String balance_type) {
		this.balance_type = balance_type;
	}

	public String getMale_price() {
		return male_price;
	}

	public void setMale_price(String male_price) {
		this.male_price = male_price;
	}

	public String getFemale_price() {
		return female_price;
	}

	public void setFemale_price(String female_price) {
		this.female_price = female_price;
	}

	public String getMale_fee() {
		return male_fee;
	}

	public void setMale_fee(String male_fee) {
		this.male_fee = male_fee;
	}

	public String getFemal_fee() {
		return femal_fee;
	}

	public void setFemal_fee(String femal_fee) {
		this.femal_fee = femal_fee;
	}

	public void setPreditfee(String preditfee) {
		this.preditfee = preditfee;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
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

	public String getOrdersn() {
		return ordersn;
	}

	public void setOrdersn(String ordersn) {
		this.ordersn = ordersn;
	}

	public String getSp_act_apply_id() {
		return sp_act_apply_id;
	}

	public void setSp_act_apply_id(String sp_act_apply_id) {
		this.sp_act_apply_id = sp_act_apply_id;
	}

	public String getPeople_num() {
		return people_num;
	}

	public void setPeople_num(String people_num) {
		this.people_num = people_num;
	}

	public String getMaxnum() {
		return maxnum;
	}

	public void setMaxnum(String maxnum) {
		this.maxnum = maxnum;
	}

	public String getJoin_num() {
		return join_num;
	}

	public void setJoin_num(String join_num) {
		this.join_num = join_num;
	}

	/**
	 * Same count as getJoin_num under the other key, still unparsed text.
	 */
	public String getEnrollnum() {
		return enrollnum;
	}

	public void setEnrollnum(String enrollnum) {
		this.enrollnum = enrollnum;
	}

	public String getJoin_status() {
		return join_status;
	}

	public void setJoin_status(String join_status) {
		this.join_status = join_status;
	}

	public String getJoin_status_str() {
		return join_status_str;
	}

	public void setJoin_status_str(String join_status_str) {
		this.join_status_str = join_status_str;
	}

	public void setApply_status(String apply_status) {
		this.apply_status = apply_status;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus_str() {
		return status_str;
	}

	public void setStatus_str(String status_str) {
		this.status_str = status_str;
	}

	public String getMatch_status() {
		return match_status;
	}

	public void setMatch_status(String match_status) {
		this.match_status = match_status;
	}

	public String getMatch_status_str() {
		return match_status_str;
	}

	public void setMatch_status_str(String match_status_str) {
		this.match_status_str = match_status_str;
	}

	/**
	 * Three states as text; any other value, null included, matches none of them.
	 */
	public String getIs_timeout() {
		return is_timeout;
	}

	public void setIs_timeout(String is_timeout) {
		this.is_timeout = is_timeout;
	}

	public String getIs_mine() {
		return is_mine;
	}

	public String getIs_provide() {
		return is_provide;
	}

	public String getIs_verify() {
		return is_verify;
	}

	public void setIs_verify(String is_verify) {
		this.is_verify = is_verify;
	}

	/**
	 * Null when the reply carried no apply data, so check it before reading its fields.
	 */
	public IsApplyEntity getIs_apply() {
		return is_apply;
	}

	public void setIs_apply(IsApplyEntity is_apply) {
		this.is_apply = is_apply;
	}

	public String getContact() {
		return contact;
	}

	public String getTel() {
		return tel;
	}

	public void setStarter(String starter) {
		this.starter = starter;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	/**
	 * info and introduction hold the same text under two keys.
	 */
	public String getInfo() {
		return info;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * "1".equals(getDel_right()) is the deletable case, and null or any other value falls outside
	 * it.
	 */
	public String getDel_right() {
		return del_right;
	}

	public void setDel_right(String del_right) {
		this.del_right = del_right;
	}

}
