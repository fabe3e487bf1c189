/*
 * Converts Chinese text to pinyin one character at a time, using pinyin4j with a fixed output
 * format built on every call.
 */
package com.quadetec.movenow.sqlite;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）
 */
public class PingYinUtil {

	/**
	 * 整串转为小写、不带声调的拼音，如 "全国" 转为 "quanguo"；非汉字原样保留，null 得到 ""。
	 * 多音字取第一个读音。
	 */
	public static String getPingYin(String inputString) {
		if (inputString == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder output = new StringBuilder();
		for (char c : inputString.toCharArray()) {
			String[] pinyins = null;
			// Only the range U+4E00 to U+9FA5 is looked up; every other character, such as digits
			// or Latin letters, is copied unchanged.
			if (Character.toString(c).matches("[\\u4E00-\\u9FA5]")) {
				try {
					pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			}
			// pinyin4j may return null or an empty array for a character with no reading, so this
			// falls back to the original character.
			if (pinyins != null && pinyins.length > 0) {
				output.append(pinyins[0]);
			} else {
				output.append(c);
			}
		}
		return output.toString();
	}
}
