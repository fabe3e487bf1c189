/*
 * One day's step record: user id, steps, distance, timestamp and calories, all settable strings.
 * User id has no getter, so readers get only the four activity values, and steps and calories must
 * be parsed before any arithmetic.
 */
package com.quadetec.movenow.bean;

/**
 * 每日步数Bean
 */
public class WalkCalendarBean {

	private String user_id;
	private String step;
	private String distance;
	private String dateline;
	private String calorie;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getCalorie() {
		return calorie;
	}

	public void setCalorie(String calorie) {
		this.calorie = calorie;
	}

}
