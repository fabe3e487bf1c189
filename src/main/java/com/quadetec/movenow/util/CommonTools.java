/*
 * Date formatting helpers that delegate to DateUtil.
 */
package com.quadetec.movenow.util;

public class CommonTools {

	/** 当前时间，精确到毫秒，用作文件名 */
	public static String dataOne() {
		return DateUtil.getNowDate("yyyyMMddHHmmssSSS");
	}

	/** 秒级时间戳（字符串）转 "yyyy-MM-dd HH:mm" */
	public static String currentDateAndTime11(String seconds) {
		// Seconds are multiplied by 1000 to get milliseconds; non-numeric input throws
		// NumberFormatException.
		return DateUtil.getTime(Long.parseLong(seconds) * 1000L);
	}
}
