/*
 * One run record: id, duration, speed, distance, calories and a timestamp, each with a getter and
 * a setter. It is Serializable, so the record can be passed whole where Java serialization is
 * used.
 */
package com.quadetec.movenow.bean;

import java.io.Serializable;

/**
 * 跑步记录Bean
 */
public class RunCalendarBean implements Serializable {

	/**
	 * Unlike the other fields this one is public, so code can bypass getId() and setId(); both
	 * routes touch the same value.
	 */
	public String id;
	private String time_interval;  //用时
	private String speed;
	private String distance;
	private String calorie;
	private String dateline;  //时间（秒）

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime_interval() {
		return time_interval;
	}

	public void setTime_interval(String time_interval) {
		this.time_interval = time_interval;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getCalorie() {
		return calorie;
	}

	public void setCalorie(String calorie) {
		this.calorie = calorie;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

}
