package com.quadetec.movenow.util;

public class StringUtil {

	/** null 或只有空白 */
	public static boolean empty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 同 empty，另把字符串 "null"（如 null + ""）也算作空 */
	public static boolean emptyAll(String str) {
		return empty(str) || "null".equals(str.trim());
	}
}
