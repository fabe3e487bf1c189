/*
 * Eagerly created singleton with a private constructor; getInstance always returns the same
 * object.
 */
package com.quadetec.movenow.sqlite;

/**
 * 汉字转拼音的解析器（单例），转换由 PingYinUtil 完成。
 */
public class CharacterParser {

	private static CharacterParser instance = new CharacterParser();

	private CharacterParser() {
	}

	public static CharacterParser getInstance() {
		return instance;
	}
}
