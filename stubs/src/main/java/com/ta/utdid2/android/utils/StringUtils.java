package com.ta.utdid2.android.utils;

/** Replacement for the utdid library's StringUtils: isEmpty is true for null or "". */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
