/*
 * Carries one public string, istoken, through a plain getter and setter.
 */
package com.quadetec.movenow.http;

public class BaseMessage {
	public String istoken;

	public String getIstoken() {
		return istoken;
	}

	public void setIstoken(String istoken) {
		this.istoken = istoken;
	}

}
