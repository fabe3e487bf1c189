/*
 * A null-or-zero-length check; whitespace-only strings such as " " do not count as empty.
 */
package com.quadetec.movenow.util;

public class StringUtils {

	/** null 或长度为 0 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
