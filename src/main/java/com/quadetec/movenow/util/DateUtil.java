/*
 * Static helpers that convert between date strings, epoch times and the current calendar fields.
 * Each call builds its own SimpleDateFormat or Calendar, so results follow the device's default
 * time zone and locale.
 */
package com.quadetec.movenow.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期与时间戳的转换。服务器的时间戳是秒，调用者乘 1000 后传毫秒进来。
 */
public class DateUtil {

	/**
	 * 日期字符串转秒级时间戳，如 ("2016-3-5 9:05:00", "yyyy-MM-dd HH:mm:ss") 转为 "1457139900"。
	 * 无法解析时返回 ""。
	 */
	public static String date2TimeStamp(String date, String format) {
		// Parsing fails with ParseException when the start of the text does not fit the pattern.
		// getTime is in milliseconds, so dividing by 1000 drops the fraction down to whole
		// seconds.
		try {
			return String.valueOf(new SimpleDateFormat(format).parse(date)
					.getTime() / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 当前时间按给定格式 */
	public static String getNowDate(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/** 毫秒转 "yyyy-MM-dd HH:mm" */
	public static String getTime(long time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	/** 同 getTime */
	public static String getTimeyyyyMMddHHmm(long time) {
		return getTime(time);
	}

	/** 毫秒转 "HH:mm" */
	public static String getTimeHHmm(long time) {
		return format(time, "HH:mm");
	}

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 当前月份，1-12 */
	public static int getMonth() {
		// Calendar.MONTH counts from 0, so in March it returns 2 and the +1 turns that into 3.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	private static String format(long time, String format) {
		return new SimpleDateFormat(format).format(new Date(time));
	}
}
