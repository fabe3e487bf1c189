package com.quadetec.movenow.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonTools {

	/** 当前时间，精确到毫秒，用作文件名 */
	public static String dataOne() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	/** 秒级时间戳（字符串）转 "yyyy-MM-dd HH:mm" */
	public static String currentDateAndTime11(String seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long
				.parseLong(seconds) * 1000L));
	}
}
