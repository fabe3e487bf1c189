/*
 * Holds mutable static base URLs; both model classes reset their path to USED_CAR_URL before
 * building it.
 */
package com.quadetec.movenow.http;

/**
 * <FinalContent> 
 * <网络连接路径>
 */
public class FinalContent {
	/** 服务器路径 */
	public static String USED_CAR_URL = "";
	public static String FinalUrl = "https://www.app-server.example";

}
